package com.lanrilor.net;

/**
 * A connection to a management server; HttpServerConnection is its HTTP form.
 */
public class ServerConnection {
}

package com.lanrilor.net.securechannel;

/**
 * A message that may travel over the secure channel; its envelop key tells the server which
 * message it is.
 */
public interface ISecurable {

    String getEnvelopKey();
}

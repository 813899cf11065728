package com.lanrilor.net;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Scheme, host, optional port and path of an HTTP server address.
 */
public class HttpServerConnection extends ServerConnection {
    private final String mScheme;
    private final String mHost;
    private final int mPort;
    private final String mPath;

    private HttpServerConnection(String scheme, String host, int port, String path) {
        mScheme = scheme;
        mHost = host;
        mPort = port;
        mPath = path;
    }

    /**
     * Parses a full URL.
     *
     * @param url      the URL, with its scheme
     * @param keepPath true to keep the URL's path and query, false for the server alone
     * @return the connection, or null when the URL is malformed
     */
    public static HttpServerConnection parse(String url, boolean keepPath) {
        try {
            URL parsed = new URL(url);
            return new HttpServerConnection(parsed.getProtocol(), parsed.getHost(), parsed.getPort(),
                    keepPath ? parsed.getFile() : "");
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Scheme and host, with ":port" only where the URL gives a port.
     */
    public String getSchemeHostAndCustomPort() {
        return mScheme + "://" + mHost + (mPort == -1 ? "" : ":" + mPort);
    }

    @Override
    public String toString() {
        return getSchemeHostAndCustomPort() + mPath;
    }
}

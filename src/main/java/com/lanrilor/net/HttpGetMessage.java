/*
 * Sends one HTTP request with HttpURLConnection and hands the body to the subclass. Subclasses
 * give the address and onResponse and may override the method, content type, body and timeouts.
 * send calls these hooks on each call, then records the status before onResponse, so onResponse
 * can read getResponseStatusCode.
 */
package com.lanrilor.net;

import com.lanrilor.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * An HTTP request to getServerAddress(); send() hands the response body to onResponse.
 * HttpPostMessage adds a body.
 */
public abstract class HttpGetMessage {
    /**
     * Milliseconds, used for both the connect and the read timeout, so one minute each.
     */
    private static final int DEFAULT_TIMEOUT = 60000;

    private final String mUserAgent;
    /**
     * -1 means no status yet: before any send, or after a send that failed.
     */
    private int mResponseStatusCode = -1;

    public HttpGetMessage(String userAgent) {
        mUserAgent = userAgent;
    }

    public String getRequestMethod() {
        return "GET";
    }

    public abstract HttpServerConnection getServerAddress();

    public String getContentType() {
        return null;
    }

    public byte[] getPostData() {
        return null;
    }

    public abstract void onResponse(byte[] response);

    protected int getConnectionTimeout() {
        return DEFAULT_TIMEOUT;
    }

    protected int getSoTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public int getResponseStatusCode() {
        return mResponseStatusCode;
    }

    /**
     * Sends the request and hands the body to onResponse, for error statuses too. When the server
     * can't be reached the status stays -1 and onResponse is not called.
     */
    public void send() throws MalformedURLException {
        // Reset first, so a failed resend doesn't leave the previous request's status behind.
        mResponseStatusCode = -1;
        // A null address becomes the string "null", which has no protocol, so new URL throws
        // MalformedURLException before any connection is made.
        URL url = new URL(String.valueOf(getServerAddress()));
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(getRequestMethod());
            connection.setConnectTimeout(getConnectionTimeout());
            connection.setReadTimeout(getSoTimeout());
            connection.setRequestProperty("User-Agent", mUserAgent);
            if (getContentType() != null) {
                connection.setRequestProperty("Content-Type", getContentType());
            }
            byte[] postData = getPostData();
            // Only a non-null body turns on output; a GET sends no body, since getPostData returns
            // null here.
            if (postData != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(postData);
                out.close();
            }
            int status = connection.getResponseCode();
            // Statuses of 400 and up carry their body in the error stream, which may be null; the
            // body then stays empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            // Set only after the whole body is read, so a read failure leaves -1 and skips
            // onResponse.
            mResponseStatusCode = status;
            onResponse(body.toByteArray());
        } catch (IOException e) {
            Logger.e("HTTP request to " + url + " failed.", e);
        }
    }
}

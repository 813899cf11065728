package com.lanrilor.net;

/**
 * An HTTP POST of getPostData() to getServerAddress().
 */
public abstract class HttpPostMessage extends HttpGetMessage {

    public HttpPostMessage(String userAgent) {
        super(userAgent);
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}

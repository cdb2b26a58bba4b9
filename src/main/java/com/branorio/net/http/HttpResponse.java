package com.branorio.net.http;

import java.io.InputStream;

/**
 * The answer to an {@link HttpRequest}, as a provider received it.
 */
public abstract class HttpResponse<R extends HttpRequest> {

    private final R request;
    private volatile boolean closed;

    public HttpResponse(R request) {
        this.request = request;
    }

    public R getRequest() {
        return request;
    }

    public abstract int httpCode();

    /**
     * The body as text; it can be read once.
     */
    public abstract String getString();

    public abstract InputStream getRawInputStream();

    public boolean isSuccessful() {
        int code = httpCode();
        return code >= 200 && code < 300;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}

package com.branorio.v2.net.http;

/**
 * The answer to a v2 request: HTTP code and body (read once, kept).
 */
public class HttpResponse<R> {

    private final HttpRequest request;
    private final int code;
    private final byte[] bytes;
    private String string;

    public HttpResponse(HttpRequest request, int code, byte[] bytes) {
        this.request = request;
        this.code = code;
        this.bytes = bytes;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * The body as UTF-8 text, null when there was none.
     */
    public synchronized String getString() {
        if (string == null && bytes != null) {
            string = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        }
        return string;
    }
}

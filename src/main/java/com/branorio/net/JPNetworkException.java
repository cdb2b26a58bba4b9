package com.branorio.net;

import java.io.IOException;

/**
 * The server answered with an HTTP error code, or the exchange failed on the way.
 */
public class JPNetworkException extends IOException {

    private final int httpCode;

    public JPNetworkException(String message) {
        this(-1, message);
    }

    public JPNetworkException(int httpCode, String message) {
        super(message);
        this.httpCode = httpCode;
    }

    public JPNetworkException(String message, Throwable cause) {
        super(message, cause);
        this.httpCode = -1;
    }

    public int getHttpCode() {
        return httpCode;
    }
}

package com.jd.jrapp.library.libnetworkbase.exception;

/**
 * Thrown by a response processor to fail a request with its own status, message and cause.
 */
public class InterceptorException extends RuntimeException {
    public final int statusCode;
    public final String message;
    public final Exception e;

    public InterceptorException(int statusCode, String message, Exception e) {
        super(message, e);
        this.statusCode = statusCode;
        this.message = message;
        this.e = e;
    }
}

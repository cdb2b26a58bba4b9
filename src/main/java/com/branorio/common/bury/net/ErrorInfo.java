/*
 * Says why a bury report failed: an HTTP status as text, or no code at all after a
 * RuntimeException in post, plus a message.
 */
package com.branorio.common.bury.net;

/**
 * A failed report: error code and message.
 */
public class ErrorInfo {

    private String errorCode;
    private String message;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

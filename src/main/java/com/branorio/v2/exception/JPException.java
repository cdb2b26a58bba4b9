package com.branorio.v2.exception;

/**
 * The v2 name of {@link com.branorio.exception.JPException}: the same unchecked SDK error.
 */
public class JPException extends com.branorio.exception.JPException {

    public JPException() {
    }

    public JPException(String message) {
        super(message);
    }

    public JPException(String message, Throwable cause) {
        super(message, cause);
    }

    public JPException(Throwable cause) {
        super(cause);
    }
}

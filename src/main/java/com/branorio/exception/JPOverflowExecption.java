/*
 * Second unchecked exception type, separate from JPException. Their only shared parent is
 * RuntimeException, so catching one does not catch the other.
 */
package com.branorio.exception;

public class JPOverflowExecption extends RuntimeException {

    public JPOverflowExecption() {
    }

    public JPOverflowExecption(String message) {
        super(message);
    }

    public JPOverflowExecption(String message, Throwable cause) {
        super(message, cause);
    }

    public JPOverflowExecption(Throwable cause) {
        super(cause);
    }

    public JPOverflowExecption(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}

package com.talrinor.maframe;

import java.io.Serializable;

/** The result of an operation: a code (0 success), the data, a message, or the error that stopped it. */
public class Result<T> implements Serializable {
    public int code;
    public T obj;
    public String message;
    /** Set when the operation failed inside (an exception), not by its answer. */
    public transient Throwable error;

    public boolean existInternalError() {
        return error != null;
    }
}

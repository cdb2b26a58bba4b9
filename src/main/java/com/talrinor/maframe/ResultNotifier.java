package com.talrinor.maframe;

/** Hears the outcome of a result: a failure (code, message), a verify failure, the end. */
public interface ResultNotifier<DataType> {
    void notifyFailure(int code, String message);

    void notifyVerifyFailure(String message);

    void notifyFinish();
}

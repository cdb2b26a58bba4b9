package com.talrinor.maframe.concurrent;

/** Hears that the user cancelled a running operation (the cancel code the caller gave). */
public interface CancelListener {
    void onCancel(int code);
}

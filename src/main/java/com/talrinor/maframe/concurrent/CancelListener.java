package com.talrinor.maframe.concurrent;

/**
 * Told when the user cancels a running task (e.g. a progress dialog), with the cancel code the
 * task was started with.
 */
public interface CancelListener {
    void onCancel(int code);
}

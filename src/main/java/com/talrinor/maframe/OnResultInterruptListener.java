package com.talrinor.maframe;

/**
 * Told when a running request's result is interrupted (e.g. the host went away) with a code and a
 * message.
 */
public interface OnResultInterruptListener {
    void onResultInterrupt(int code, String message);
}

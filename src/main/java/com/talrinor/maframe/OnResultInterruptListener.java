package com.talrinor.maframe;

/** Hears that the results a screen waited for were interrupted (cancelled), with a code and message. */
public interface OnResultInterruptListener {
    void onResultInterrupt(int code, String message);
}

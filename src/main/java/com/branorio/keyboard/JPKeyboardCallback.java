package com.branorio.keyboard;

import android.view.View;

/**
 * The keyboard callback the screens implement. The keyboards call it under several names for the
 * same two events; each name hands on to the next, down to onInput and onComplete, so a screen
 * overrides whichever name it listens to.
 */
public interface JPKeyboardCallback extends JPPKeyboardCallback {

    default void onInput(View view, int code, String text) {
    }

    default void onKeyInput(View view, int code, String text) {
        onInput(view, code, text);
    }

    default void onTextChanged(View view, int length, String text) {
        onKeyInput(view, length, text);
    }

    @Override
    default void onValueChanged(View view, int length, String value) {
        onTextChanged(view, length, value);
    }

    default void onComplete() {
    }

    @Override
    default void onConfirm() {
        onComplete();
    }

    default void onFinish() {
        onConfirm();
    }

    default void onHide() {
    }
}

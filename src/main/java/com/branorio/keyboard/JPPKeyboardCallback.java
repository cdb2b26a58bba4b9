package com.branorio.keyboard;

import android.view.View;

/**
 * Keyboard events as the keyboards report them: the value of a view changed (length and value or
 * cipher result), or the confirm key was pressed.
 */
public interface JPPKeyboardCallback {

    void onValueChanged(View view, int length, String value);

    void onConfirm();
}

package com.branorio.keyboard;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

/**
 * A keyboard for input views, by view id. Two implementations: KeyboardControllerImpl (secure
 * keyboard, cipher results, JPPKeyboardCallback) and CustomKeyboardManager (own key panel, plain
 * text, JPKeyboardCallback). What only one of them has does nothing (or gives null) on the other.
 */
public interface KeyboardController {

    void bindEditText(EditText editText);

    void hideKeyboard(Activity activity, View view);

    void hideAllKeyboards(Activity activity);

    void unbindView(View view);

    void clearAll();

    // secure keyboard (KeyboardControllerImpl)

    default void setCallback(JPPKeyboardCallback callback) {
    }

    default void setViewMode(View view, int keyboardMode) {
    }

    default void resetViewMode(View view, int keyboardMode, String hint) {
    }

    default void showPureNumberKeyboard(Activity activity, View view) {
    }

    default void showPureNumberKeyboardAlt(Activity activity, View view) {
    }

    default void showXNumberKeyboard(Activity activity, View view) {
    }

    default void showTotalKeyboard(Activity activity, View view) {
    }

    default String getCipherResult(View view) {
        return null;
    }

    default void clearInput(View view) {
    }

    // own key panel (CustomKeyboardManager)

    default void setListener(JPKeyboardCallback listener) {
    }

    default void bindKeyboardType(View view, int type) {
    }

    default void bindKeyboardTypeWithText(View view, int type, String existingText) {
    }

    default void showNumXKeyboard(Activity activity, View view) {
    }

    default void showPureNumCanFinish(Activity activity, View view) {
    }

    default void showPureNumNoFinish(Activity activity, View view) {
    }

    default void showFullKeyboard(Activity activity, View view) {
    }

    default String getText(View view) {
        return null;
    }

    default void clearText(View view) {
    }

    default void prepareWindow(Activity activity, View view) {
    }

    // the short names the screens use

    default void bind(View view, int type) {
        bindKeyboardType(view, type);
    }

    default void bind(View view, int type, String existingText) {
        bindKeyboardTypeWithText(view, type, existingText);
    }

    default void hide(Activity activity) {
        hideAllKeyboards(activity);
    }

    default void release() {
        clearAll();
    }
}

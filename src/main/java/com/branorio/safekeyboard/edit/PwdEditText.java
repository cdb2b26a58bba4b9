/*
 * Password EditText that never opens the system soft keyboard; instead it lazily builds a
 * KeyboardController of SAFEKEYBOARD type that is bound to itself. The controller's callback keeps
 * keyboardShowing and lastInput current. It also turns input changes into listener events: the
 * finish key gives onFinish, a shorter value gives onInputDelete, and a drop to empty gives
 * onDeleteAll. The controller exists only after setFinishCallback or showKeyboard has found an
 * Activity in the context chain. Until then, hide, clear and release only reset local state, and
 * getEncryptContent returns an empty string.
 */
package com.branorio.safekeyboard.edit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.EditText;

import com.branorio.safekeyboard.keyboard.BaseKeyboard;
import com.branorio.safekeyboard.keyboard.KeyboardController;
import com.branorio.safekeyboard.keyboard.KeyboardListener;

/**
 * The six-digit password box of the safe keyboard: the system keyboard never opens, the safe key
 * pad types into it, and the password leaves it only encrypted (getEncryptContent). The finish
 * listener hears the finished input, a delete and a clear.
 */
public class PwdEditText extends EditText {

    private KeyboardController controller;
    private KeyboardListener finishListener;
    private boolean keyboardShowing = false;
    /**
     * Last value reported by onInput, used both to tell a delete from a typed key and to tell
     * whether anything has been typed.
     */
    private String lastInput = "";

    public PwdEditText(Context context) {
        super(context);
        // Focus alone must not raise the system keyboard; input arrives only through the
        // controller.
        setShowSoftInputOnFocus(false);
    }

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
    }

    /**
     * Builds the controller once, on first need; it returns null while no Activity can be found,
     * so callers must check, and a later call tries again.
     */
    private KeyboardController controller() {
        if (controller == null) {
            Activity activity = findActivity(getContext());
            if (activity == null) {
                return null;
            }
            controller = new KeyboardController(activity, KeyboardController.KeyboardType.SAFEKEYBOARD, 1);
            controller.bindEditText(this);
            controller.setCallback(new BaseKeyboard.KeyboardCallback() {
                @Override
                public void onCheck(String value) {
                    if (finishListener != null) {
                        finishListener.onFinish(value);
                    }
                }

                @Override
                public void onShow() {
                    keyboardShowing = true;
                }

                @Override
                public void onHide() {
                    keyboardShowing = false;
                }

                @Override
                public void onCancel() {
                    keyboardShowing = false;
                }

                @Override
                public void onInput(String value) {
                    String input = value == null ? "" : value;
                    if (finishListener != null) {
                        // Going from non-empty to empty counts as clearing all, even when one key
                        // removed the last digit; a shorter non-empty value is a single delete;
                        // growth fires nothing here.
                        if (input.isEmpty() && !lastInput.isEmpty()) {
                            finishListener.onDeleteAll();
                        } else if (input.length() < lastInput.length()) {
                            finishListener.onInputDelete();
                        }
                    }
                    lastInput = input;
                }
            });
        }
        return controller;
    }

    /**
     * Unwraps ContextWrapper layers, such as a themed context, until an Activity appears; an
     * application context ends the loop and yields null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setFinishCallback(KeyboardListener listener) {
        finishListener = listener;
        // Building the controller here binds the field and wires the callbacks before the first
        // show.
        controller();
    }

    public void showKeyboard() {
        KeyboardController c = controller();
        if (c != null) {
            c.show();
            keyboardShowing = true;
        }
    }

    public void hideKeyboard() {
        if (controller != null) {
            controller.hide();
        }
        // Cleared even without a controller, so the flag cannot stay true after hide.
        keyboardShowing = false;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    /** Clears the typed password (the pad and the dots). */
    public void clearPassword() {
        if (controller != null) {
            controller.reset();
        }
        // Resetting lastInput makes getEncryptContent return an empty string until new input
        // arrives.
        lastInput = "";
        setText("");
    }

    public void clearContent() {
        clearPassword();
    }

    public void release() {
        if (controller != null) {
            controller.release();
        }
        keyboardShowing = false;
    }

    /** The typed password encrypted by the safe key pad, Base64; "" when nothing is typed. */
    public String getEncryptContent() {
        if (controller == null || lastInput.isEmpty()) {
            return "";
        }
        // NO_WRAP keeps the Base64 on one line, so a first and a second entry can be compared as
        // plain strings.
        byte[] value = controller.getEncryptedValue();
        return value == null ? "" : Base64.encodeToString(value, Base64.NO_WRAP);
    }

    /** The cipher text of the password typed so far (compared between a first and a second entry). */
    public String getTempCipherText() {
        return getEncryptContent();
    }
}

/*
 * Wraps one concrete keyboard chosen at construction and forwards each BaseKeyboard method to it
 * unchanged, so callers deal with a single type. The constructor picks the implementation from
 * KeyboardType and configures it through SafeKeyboard.Builder. All later behaviour, including
 * callbacks, validation and the encrypted value, comes from that inner keyboard.
 */
package com.branorio.safekeyboard.keyboard;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.selroza.generalKeyboard.common.JDJRResultMessage;

import java.lang.ref.WeakReference;

/**
 * 根据需求创建相应的键盘控制类，外部和各个键盘之间的交互都通过这个控制类完成
 */
public class KeyboardController extends BaseKeyboard {
    /**
     * Assigned only in the constructor, and every delegating method below calls through it.
     */
    private BaseKeyboard keyboard;
    /**
     * Held weakly so the controller does not by itself keep the activity alive; it is read right
     * away in the constructor, while the caller's own reference still holds the activity.
     */
    private WeakReference<Activity> activityRef;
    private KeyboardListener listener;
    private KeyboardCallback callback;

    public KeyboardController(Activity activity, KeyboardType type, int keyMode) {
        activityRef = new WeakReference<>(activity);
        switch (type) {
            case SAFEKEYBOARD:
                // The caller's keyMode is used only in this branch; style 2, the red theme,
                // KEY_TYPE_6 and encryption are fixed.
                keyboard = new SafeKeyboard.Builder(activityRef.get()).setStyle(2)
                        .setTheme("red").setKeyMode(keyMode).setKeyType(KEY_TYPE_6).setEncrypted(true).build();
                break;
            case OTHERKEYBOARD:
                break;
            default:
                // Any other type gets the same setup, but key mode is forced to 1 whatever keyMode
                // was passed.
                keyboard = new SafeKeyboard.Builder(activityRef.get()).setStyle(2)
                        .setTheme("red").setKeyMode(1).setKeyType(KEY_TYPE_6).setEncrypted(true).build();
                break;
        }
    }

    @Override
    public void show() {
        keyboard.show();
    }

    @Override
    public void hide() {
        keyboard.hide();
    }

    @Override
    public void reset() {
        keyboard.reset();
    }

    @Override
    public void destroy() {
        keyboard.destroy();
    }

    @Override
    public void release() {
        keyboard.release();
    }

    @Override
    public void appendText(String text) {
        keyboard.appendText(text);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return keyboard.handleKeyEvent(event);
    }

    @Override
    public float getScale() {
        return keyboard.getScale();
    }

    @Override
    public int getKeyboardHeight() {
        return keyboard.getKeyboardHeight();
    }

    @Override
    public byte[] getEncryptedValue() {
        return keyboard.getEncryptedValue();
    }

    @Override
    public JDJRResultMessage getResultMessage() {
        return keyboard.getResultMessage();
    }

    @Override
    public void bindEditText(EditText editText) {
        keyboard.bindEditText(editText);
    }

    @Override
    public boolean isValidInput(String str) {
        return keyboard.isValidInput(str);
    }

    @Override
    public boolean isValidPassword(String str) {
        return keyboard.isValidPassword(str);
    }

    @Override
    public void setCallback(KeyboardCallback callback) {
        // Passed straight to the wrapped keyboard, so that keyboard, not the controller, holds the
        // callback.
        keyboard.setCallback(callback);
    }

    @Override
    public String getValue() {
        return keyboard.getValue();
    }

    @Override
    public Object getInputData() {
        return keyboard.getInputData();
    }

    @Override
    public void refresh() {
        keyboard.refresh();

    }

    /**
     * Public here although package-private in BaseKeyboard, so code outside the package can ask
     * the controller.
     */
    @Override
    public boolean isEnabled() {
        return keyboard.isEnabled();
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 键盘类型，创建那种键盘
     */
    public enum KeyboardType {
        /**
         * Selects which implementation the constructor builds.
         */
        SAFEKEYBOARD, OTHERKEYBOARD
    }
}

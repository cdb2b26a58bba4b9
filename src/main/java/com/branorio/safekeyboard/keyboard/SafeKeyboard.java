/*
 * Key pad that wraps a GeneralBasicKeyboard from the keyboard SDK and keeps the typed characters
 * itself in value. Each change to value, whether from the SDK callbacks, handleKeyEvent or
 * appendText, ends in mirror. mirror writes one dot per character into the bound EditText and
 * reports the plain value to the KeyboardCallback. The SDK's finish key hands the plain value to
 * onCheck, while getEncryptedValue and getInputData give bytes that are hashed only when the
 * builder turned encryption on. bindEditText and setCallback must come before input for the dots
 * and events to appear.
 */
package com.branorio.safekeyboard.keyboard;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.selroza.generalKeyboard.GeneralBasicKeyboard;
import com.selroza.generalKeyboard.common.BasicKeyboardCallback;
import com.selroza.generalKeyboard.common.JDJRResultMessage;
import com.selroza.generalKeyboard.views.GeneralKeyboard.KeyboardModeBasic;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The safe keyboard built by KeyboardController: the secure key pad of the keyboard SDK, its input
 * mirrored as dots into the bound EditText. Key modes: 1 pure number with finish key, 2 number
 * and X, 3 full keyboard, anything else pure number without finish key. With encryption on,
 * getEncryptedValue gives the SHA-256 of the input instead of the input.
 */
public class SafeKeyboard extends BaseKeyboard {

    private final GeneralBasicKeyboard keyboard;
    private final Activity activity;
    private final boolean encrypted;
    private final int keyType;
    /**
     * Plain typed characters, the single source for the dots, getValue and getEncryptedValue.
     */
    private final StringBuilder value = new StringBuilder();
    private EditText editText;
    private KeyboardCallback callback;
    private boolean enabled = true;

    private SafeKeyboard(Builder builder) {
        this.activity = builder.activity;
        this.encrypted = builder.encrypted;
        this.keyType = builder.keyType;
        KeyboardModeBasic mode;
        // keyMode picks the SDK layout; for example, setKeyMode(2) gives digits plus X with a
        // finish key, while 0, the builder default, falls through to pure digits without a finish
        // key.
        switch (builder.keyMode) {
            case 1:
                mode = KeyboardModeBasic.BASE_NUMBER_PURE_CAN_FINISH;
                break;
            case 2:
                mode = KeyboardModeBasic.BASE_NUMBER_X_CAN_FINISH;
                break;
            case 3:
                mode = KeyboardModeBasic.BASE_TOTAL;
                break;
            default:
                mode = KeyboardModeBasic.BASE_NUMBER_PURE_NO_FINISH;
                break;
        }
        keyboard = new GeneralBasicKeyboard(activity, mode);
        // The SDK's cipher mode follows the builder's encrypted choice: 1 when on, 0 when off.
        keyboard.setIsCipherMode(encrypted ? 1 : 0);
        keyboard.setBasicKeyboardCallback(new BasicKeyboardCallback() {
            @Override
            public void onInputAppend(String text) {
                appendText(text);
            }

            @Override
            public void onInputDelete() {
                // Guarded so that a delete on empty input leaves value empty but still refreshes
                // the dots and reports onInput.
                if (value.length() > 0) {
                    value.setLength(value.length() - 1);
                }
                mirror();
            }

            @Override
            public void onDeleteAll() {
                value.setLength(0);
                mirror();
            }

            @Override
            public void onSure(String text) {
                if (callback != null) {
                    callback.onCheck(getValue());
                }
            }

            @Override
            public void onHide() {
                if (callback != null) {
                    callback.onHide();
                }
            }
        });
    }

    /**
     * Redraws the field as dots, so value "1234" becomes "••••", then reports the plain value to
     * onInput, which PwdEditText uses to detect deletes.
     */
    private void mirror() {
        if (editText != null) {
            char[] dots = new char[value.length()];
            java.util.Arrays.fill(dots, '•');
            editText.setText(new String(dots));
        }
        if (callback != null) {
            callback.onInput(getValue());
        }
    }

    @Override
    public void show() {
        // The SDK pad opens, and onShow is reported, only while enabled.
        if (enabled) {
            keyboard.show(activity);
            if (callback != null) {
                callback.onShow();
            }
        }
    }

    @Override
    public void hide() {
        keyboard.hide();
    }

    @Override
    public void reset() {
        keyboard.clearShownInput();
    }

    @Override
    public void destroy() {
        keyboard.hide();
        // Drops the typed characters and the field link but keeps the callback.
        value.setLength(0);
        editText = null;
    }

    @Override
    public void release() {
        destroy();
        // Unlike destroy, this also drops the callback, so no further events reach the owner.
        callback = null;
    }

    @Override
    public void appendText(String str) {
        if (str != null && isValidInput(str)) {
            value.append(str);
            mirror();
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only key-down counts, so a press and its release do not act twice.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // Delete consumes the event even on empty input, and then neither redraws nor reports
        // onInput.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            if (value.length() > 0) {
                value.setLength(value.length() - 1);
                mirror();
            }
            return true;
        }
        // Back reports onCancel before hiding and consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (callback != null) {
                callback.onCancel();
            }
            hide();
            return true;
        }
        // Any other key with a Unicode value goes through appendText and its checks and is
        // consumed even if refused; keys whose getUnicodeChar is 0 are left to the caller.
        int c = event.getUnicodeChar();
        if (c > 0) {
            appendText(String.valueOf((char) c));
            return true;
        }
        return false;
    }

    @Override
    public float getScale() {
        return activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getKeyboardHeight() {
        // Four rows of 48 dp each: at density 2.0 this gives 4 * 48 * 2 = 384 px.
        return (int) (4 * 48 * getScale());
    }

    @Override
    public byte[] getEncryptedValue() {
        // Plain UTF-8 bytes of the typed characters, returned as they are when encryption is off.
        byte[] plain = value.toString().getBytes(StandardCharsets.UTF_8);
        if (!encrypted) {
            return plain;
        }
        try {
            // With encryption on, the result is a 32-byte SHA-256 digest, so equal inputs give
            // equal bytes; any failure yields null, which PwdEditText turns into an empty string.
            return MessageDigest.getInstance("SHA-256").digest(plain);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public JDJRResultMessage getResultMessage() {
        return new JDJRResultMessage(isValidPassword(value.toString()) ? "00000" : "00001", null);
    }

    @Override
    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean isValidInput(String keyBuffer) {
        if (TextUtils.isEmpty(keyBuffer)) {
            return false;
        }
        for (char c : keyBuffer.toCharArray()) {
            if (Character.isISOControl(c)) {
                return false;
            }
        }
        // Rejects empty keys and any control character; for KEY_TYPE_6 it also caps the total at
        // 20, so with 19 characters typed one more passes and a twenty-first is refused.
        return keyType != KEY_TYPE_6 || keyBuffer.length() + value.length() <= 20;
    }

    /** A pay password: six digits, not all the same. */
    @Override
    public boolean isValidPassword(String str) {
        if (str == null || !str.matches("\\d{6}")) {
            return false;
        }
        // The backreference rejects six equal digits such as 111111, while 123456 passes.
        return !str.matches("(\\d)\\1{5}");
    }

    @Override
    public void setCallback(KeyboardCallback callback) {
        this.callback = callback;
    }

    @Override
    boolean isEnabled() {
        return enabled;
    }

    @Override
    public String getValue() {
        return value.toString();
    }

    @Override
    public Object getInputData() {
        return getEncryptedValue();
    }

    @Override
    public void refresh() {
        mirror();
    }

    public static class Builder {
        private final Activity activity;
        private int style;
        private String theme;
        private int keyMode;
        private int keyType;
        /**
         * encrypted defaults to false, so without setEncrypted(true) getEncryptedValue returns the
         * plain bytes.
         */
        private boolean encrypted;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setTheme(String theme) {
            this.theme = theme;
            return this;
        }

        public Builder setKeyMode(int keyMode) {
            this.keyMode = keyMode;
            return this;
        }

        public Builder setKeyType(int keyType) {
            this.keyType = keyType;
            return this;
        }

        public Builder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public BaseKeyboard build() {
            return new SafeKeyboard(this);
        }
    }
}

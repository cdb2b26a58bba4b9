/*
 * Each constructor adds a text watcher that calls the listener after a text change once isComplete
 * holds. The password is read back through the base input's getCvvText.
 */
package com.talrinor.payment.quanotor.widget.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.quanotor.payment.generalflow.widget.input.CPMobilePwdSmallInput;

/**
 * The six-digit mobile pay password box: drawn as dots, and the listener hears as soon as the
 * sixth digit is typed.
 */
public class CPMobilePwdInput extends CPMobilePwdSmallInput {

    private TextInputListener mTextInputListener;

    public interface TextInputListener {
        void onTextInputFinished();
    }

    public CPMobilePwdInput(Context context) {
        super(context);
        init();
    }

    public CPMobilePwdInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every change after which isComplete is true, not just once, so the
                // listener can hear it again if the text changes while it stays complete.
                if (mTextInputListener != null && isComplete()) {
                    mTextInputListener.onTextInputFinished();
                }
            }
        });
    }

    /**
     * Null removes the listener, because the watcher checks for it at each change.
     */
    public void setTextInputListener(TextInputListener listener) {
        mTextInputListener = listener;
    }

    public String getMobilePwd() {
        return getCvvText();
    }
}

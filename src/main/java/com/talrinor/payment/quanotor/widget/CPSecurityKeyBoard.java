package com.talrinor.payment.quanotor.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quanotor.payment.generalflow.widget.edit.CPEdit;

/**
 * The secure keyboard panel of the password and SMS pages: a key pad driven by KeyboardUtil with
 * the counter's number, letter and symbol layouts. It shows when a registered edit asks for it,
 * hides on close or done, and done tells the finish listener.
 */
public class CPSecurityKeyBoard extends LinearLayout {

    private final KeyboardView mKeyboardView;
    private KeyboardUtil mKeyboardUtil;
    private OnKeyBordFinishLisener mFinishListener;

    public interface OnKeyBordFinishLisener {
        void onKeyFinish();
    }

    public CPSecurityKeyBoard(Context context) {
        this(context, null);
    }

    public CPSecurityKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mKeyboardView = new KeyboardView(context, null);
        // hidden until a registered edit asks for it (KeyboardUtil shows only a pad that is not visible)
        mKeyboardView.setVisibility(GONE);
        addView(mKeyboardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void init(Activity activity) {
        mKeyboardUtil = new KeyboardUtil(activity, mKeyboardView);
        mKeyboardUtil.setOnKeyBordStatusLisener(new KeyboardUtil.OnKeyBordStatusLisener() {
            @Override
            public void onShow() {
                mKeyboardView.setEnabled(true);
                mKeyboardView.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
            }

            @Override
            public void onHide() {
                setVisibility(GONE);
            }

            @Override
            public void onKeyFinish() {
                if (mFinishListener != null) {
                    mFinishListener.onKeyFinish();
                }
            }
        });
    }

    public void setOnKeyBordFinishLisener(OnKeyBordFinishLisener listener) {
        mFinishListener = listener;
    }

    public void registerEditText(CPEdit edit, KeyboardUtil.KeyMode mode) {
        if (mKeyboardUtil != null) {
            mKeyboardUtil.registerEditText(edit, mode);
        }
    }

    public void registerEditText(CPEdit edit) {
        if (mKeyboardUtil != null) {
            mKeyboardUtil.registerEditText(edit);
        }
    }

    public void showCustomKeyboard(EditText edit) {
        if (mKeyboardUtil != null) {
            mKeyboardUtil.showCustomKeyboard(edit);
        }
    }

    public void hideCustomKeyboard() {
        if (mKeyboardUtil != null) {
            mKeyboardUtil.hideCustomKeyboard();
        } else {
            setVisibility(GONE);
        }
    }

    public boolean isCustomKeyboardVisible() {
        return getVisibility() == VISIBLE;
    }
}

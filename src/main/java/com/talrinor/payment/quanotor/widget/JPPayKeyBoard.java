/*
 * Hosts a key pad view that starts hidden and is only usable after init, which builds the
 * KeyboardUtil around that view and listens to it. Every other public method forwards to that
 * KeyboardUtil and does nothing before init, except hideCustomKeyboard, which then just hides the
 * panel. The visibility of this panel, not of the key pad, is what isCustomKeyboardVisible
 * reports. It changes only in the onShow and onHide callbacks or in the fallback hide.
 */
package com.talrinor.payment.quanotor.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.quanotor.payment.generalflow.widget.edit.CPEdit;

/**
 * The pay pages' keyboard panel: a JPPayKeyboardView driven by KeyboardUtil. Registered edits
 * bring it up (KeyboardUtil asks through onShow), the done key hides it and tells the finish
 * listener, and the host's status listener hears each show and hide.
 */
public class JPPayKeyBoard extends LinearLayout {

    /**
     * Created once in the constructor and handed to KeyboardUtil, so both work on the same key
     * pad.
     */
    private final JPPayKeyboardView mKeyboardView;
    private KeyboardUtil mKeyboardUtil;
    /**
     * Read at each show, so a change takes effect from the next show.
     */
    private boolean mNeedAnim = true;
    private OnKeyBordFinishLisener mFinishListener;

    public interface OnKeyBordFinishLisener {
        void onKeyFinish();
    }

    public JPPayKeyBoard(Context context) {
        this(context, null);
    }

    public JPPayKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The key pad and the panel both start GONE, and onShow makes both visible.
        mKeyboardView = new JPPayKeyboardView(context, null);
        mKeyboardView.setVisibility(GONE);
        addView(mKeyboardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * Binds the key pad to the activity's window; statusListener hears each show, hide and done.
     */
    public void init(Activity activity, final KeyboardUtil.OnKeyBordStatusLisener statusListener) {
        // Must run before registerEditText, resetRegisterEditText and showCustomKeyboard, which do
        // nothing while this field is null.
        mKeyboardUtil = new KeyboardUtil(activity, mKeyboardView);
        mKeyboardUtil.setOnKeyBordStatusLisener(new KeyboardUtil.OnKeyBordStatusLisener() {
            @Override
            public void onShow() {
                setVisibility(VISIBLE);
                mKeyboardView.setEnabled(true);
                mKeyboardView.setVisibility(VISIBLE);
                if (mNeedAnim) {
                    // Slides in from one full own height below (fromY 1 relative to self) to its
                    // resting place over 200 ms.
                    TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    anim.setDuration(200);
                    startAnimation(anim);
                }
                if (statusListener != null) {
                    statusListener.onShow();
                }
            }

            @Override
            public void onHide() {
                // Only the panel is hidden; the key pad inside keeps VISIBLE, and hiding the panel
                // is enough to take it off screen.
                setVisibility(GONE);
                if (statusListener != null) {
                    statusListener.onHide();
                }
            }

            @Override
            public void onKeyFinish() {
                // The host's status listener hears the done key before the finish listener does.
                if (statusListener != null) {
                    statusListener.onKeyFinish();
                }
                if (mFinishListener != null) {
                    mFinishListener.onKeyFinish();
                }
            }
        });
    }

    public void setNeedAnim(boolean needAnim) {
        mNeedAnim = needAnim;
    }

    public void setOnKeyBordFinishLisener(OnKeyBordFinishLisener listener) {
        mFinishListener = listener;
    }

    public void registerEditText(CPEdit edit, KeyboardUtil.KeyMode mode) {
        if (mKeyboardUtil != null) {
            mKeyboardUtil.registerEditText(edit, mode);
        }
    }

    public void resetRegisterEditText(CPEdit edit, KeyboardUtil.KeyMode mode) {
        if (mKeyboardUtil != null) {
            mKeyboardUtil.resetRegisterEditText(edit, mode);
        }
    }

    public void showCustomKeyboard(CPEdit edit) {
        if (mKeyboardUtil != null) {
            mKeyboardUtil.showCustomKeyboard(edit);
        }
    }

    public void hideCustomKeyboard() {
        if (mKeyboardUtil != null) {
            mKeyboardUtil.hideCustomKeyboard();
        } else {
            // Without init there is no KeyboardUtil to ask, so the panel is hidden directly and no
            // listener hears of it.
            setVisibility(GONE);
        }
    }

    public boolean isCustomKeyboardVisible() {
        // True from onShow until onHide or the fallback hide, whatever the key pad's own
        // visibility.
        return getVisibility() == View.VISIBLE;
    }
}

/*
 * Bottom-gravity FrameLayout that hosts a KeyboardView driven by a KeyboardLayoutHelper for one
 * fixed keyboard mode. The constructor inflates the panel layout and builds the helper.
 * setKeyboardActionListener sets the target view that show later passes to the helper, and the
 * target stays null until then. show attaches the panel to the activity's content view and slides
 * it in. hidePanel slides it out through KeyboardAnimator, and panelShown stops either step from
 * repeating.
 */
package com.branorio.keyboard.custom;

import android.app.Activity;
import android.content.res.Resources;
import android.inputmethodservice.KeyboardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.branorio.keyboard.JPPKeyboardCallback;
import com.branorio.pay.R;

import java.lang.ref.WeakReference;

public class JPPCustomKeyboardPanel extends FrameLayout {

    private View targetView;
    private int keyboardMode;
    private JPPKeyboardCallback callback;
    private KeyboardView keyboardView;
    private KeyboardLayoutHelper keyboardHelper;
    private WeakReference<Activity> activityRef;
    /**
     * Guards showPanel and hidePanel so repeated calls don't re-add or re-animate the panel.
     */
    private boolean panelShown = false;

    public JPPCustomKeyboardPanel(Activity activity, int keyboardMode) {
        super(activity);
        this.keyboardMode = keyboardMode;
        this.activityRef = new WeakReference<>(activity);
        setupPanel();
    }

    private void setupPanel() {
        // If the activity has already been collected, the panel stays empty and keyboardView and
        // keyboardHelper stay null.
        if (activityRef.get() == null) return;
        View panelView = LayoutInflater.from(activityRef.get()).inflate(R.layout.jpp_widget_keyboard_panel, this, true);
        keyboardView = panelView.findViewById(R.id.jpp_widget_keyboard_view);

        Resources resources = activityRef.get().getResources();
        int verticalPadding = resources.getDimensionPixelSize(R.dimen.jp_widget_gap_06);
        int horizontalPadding = resources.getDimensionPixelSize(R.dimen.jp_widget_gap_02);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(layoutParams);

        setBackgroundResource(R.color.jpp_custom_keyboard_panel_color);

        keyboardHelper = new KeyboardLayoutHelper(activityRef.get(), keyboardView, keyboardMode);
    }

    public void setJPKeyboardCallback(JPPKeyboardCallback callback) {
        this.callback = callback;
    }

    public void show() {
        showPanel(keyboardMode);
    }

    /**
     * Only notifies the callback with length 0 and an empty string for the target view; the
     * helper's input is not touched here.
     */
    public void clearInput() {
        if (callback != null) {
            callback.onValueChanged(targetView, 0, "");
        }
    }

    public void setKeyboardActionListener(View view, KeyboardLayoutHelper.KeyboardActionListener listener) {
        targetView = view;
        keyboardHelper.registerListener(view, listener);
    }

    private void showPanel(int mode) {
        if (activityRef.get() == null) return;
        if (!panelShown) {
            keyboardHelper.showKeyboard(targetView, mode);
            View contentView = activityRef.get().getWindow().findViewById(android.R.id.content);
            // A view can have only one parent and addView throws if it already has one, so the
            // panel is detached first.
            removeFromParent(this);
            addToParent(contentView, this);
            KeyboardAnimator.animateIn(this, getResources().getDimension(R.dimen.jpp_keyboard_panel_trans_y));
            panelShown = true;
        }
    }

    public void hidePanel() {
        if (panelShown) {
            KeyboardAnimator.animateOut(this, this.getRootView(), getResources().getDimension(R.dimen.jpp_keyboard_panel_trans_y));
            // Cleared at once rather than at the animation's end, so show can run again while the
            // slide-out is still playing.
            panelShown = false;
        }
    }

    private void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    private void addToParent(View parent, View child) {
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(child);
        }
    }
}

/*
 * A number pad kept in the activity's content view that types into the registered edit tapped
 * last. registerEdit stores each edit's mode and hooks its touch release to showKeyboard, which
 * makes that edit current, rebuilds the keys for its mode and reveals the pad. Keys go through
 * press, which edits the current edit at its selection. The done key goes through hide, the only
 * caller of the finish listener.
 */
package com.quanotor.payment.generalflow.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quanotor.payment.generalflow.widget.edit.CPEdit;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-app keyboard for card, date and certificate numbers: registered edits do not open the
 * system keyboard; a tap shows this pad with the keys of the edit's mode (digits, digits and X,
 * or for OTHER the system keyboard), and "done" hides it and tells the finish listener.
 */
public class CPSecurityKeyBoard extends LinearLayout {

    /**
     * Mode per registered edit; an edit never registered has no entry, which showKeyboard treats
     * like OTHER.
     */
    private final Map<CPEdit, KeyboardMode.InputMode> modes = new HashMap<>();
    /**
     * Null until the first show; press does nothing then.
     */
    private CPEdit current;
    private boolean needAnim = true;
    private KeyboardFinishListener finishListener;

    public CPSecurityKeyBoard(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public CPSecurityKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    /** Puts the keyboard at the bottom of the activity's content, hidden. */
    public void attach(Activity activity) {
        // A view with a parent cannot be added again, so a second call does nothing.
        if (getParent() != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(this, lp);
    }

    public void init(Activity activity) {
        attach(activity);
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    public void setOnKeyBordFinishLisener(KeyboardFinishListener listener) {
        this.finishListener = listener;
    }

    public void registerEdit(final CPEdit edit, KeyboardMode.InputMode mode) {
        modes.put(edit, mode);
        // Only OTHER edits may raise the system keyboard on focus; the rest rely on this pad.
        edit.setShowSoftInputOnFocus(mode == KeyboardMode.InputMode.OTHER);
        // a touch, not a click: the tap that moves the focus to the edit clicks nothing
        edit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showKeyboard(edit);
                }
                // Returning false leaves the touch to the edit itself, so focus and caret
                // placement still happen.
                return false;
            }
        });
    }

    public void showKeyboard(CPEdit edit) {
        current = edit;
        edit.requestFocus();
        KeyboardMode.InputMode mode = modes.get(edit);
        // Unregistered edits and OTHER edits hide the pad, leaving input to the system keyboard.
        if (mode == null || mode == KeyboardMode.InputMode.OTHER) {
            hide();
            return;
        }
        // Keys are rebuilt on every show, so moving from an ID-card edit to a numeric one drops
        // the X key.
        buildKeys(mode);
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (needAnim) {
                AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                anim.setDuration(150);
                startAnimation(anim);
            }
        }
    }

    public void hide() {
        // The listener hears only a real close; hiding an already hidden pad tells nobody.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    }

    /** The edit the keys type into now. */
    public CPEdit getCurrentEdit() {
        return current;
    }

    private void buildKeys(KeyboardMode.InputMode mode) {
        removeAllViews();
        String[][] rows = {
                {"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"},
                {mode == KeyboardMode.InputMode.ID_CARD ? "X" : "", "0", "\u232b"}, {"确定"}};
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(getContext());
            for (final String key : row) {
                Button b = new Button(getContext());
                b.setText(key);
                b.setEnabled(key.length() > 0);
                b.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                line.addView(b, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Types one key into the current edit at its caret. */
    public void press(String key) {
        // Done is checked before the current edit, so it closes the pad even with no edit yet.
        if ("确定".equals(key)) {
            hide();
            return;
        }
        if (current == null) {
            return;
        }
        Editable text = current.getText();
        // Selection indexes are -1 when the edit has none, so they are clamped to 0.
        int start = Math.max(0, current.getSelectionStart());
        int end = Math.max(0, current.getSelectionEnd());
        if ("\u232b".equals(key)) {
            if (start != end) {
                text.delete(Math.min(start, end), Math.max(start, end));
            } else if (start > 0) {
                // With a bare caret one char before it goes, e.g. "1234" with the caret at 2
                // becomes "134"; at 0 nothing happens.
                text.delete(start - 1, start);
            }
        } else {
            // Typing replaces any selection, e.g. "1234" with the caret at 2 and key 5 gives
            // "12534".
            text.replace(Math.min(start, end), Math.max(start, end), key);
        }
    }

    public interface KeyboardFinishListener {
        void onFinish();
    }
}

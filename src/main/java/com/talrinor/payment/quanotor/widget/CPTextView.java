/*
 * Text view that sends a finger lift over its right-hand compound drawable to a separate listener
 * and consumes it; all other touches take the normal text view path.
 */
package com.talrinor.payment.quanotor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The SDK's text view; a listener may be set for touches on its right-hand drawable.
 */
public class CPTextView extends AppCompatTextView {

    private View.OnClickListener mRightClickListener;

    public CPTextView(Context context) {
        super(context);
    }

    public CPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift is checked, so presses and moves always reach the normal handling, and
        // with no listener set every event does.
        if (mRightClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Compound drawables come in the order left, top, right, bottom, so index 2 is the
            // right one.
            Drawable right = getCompoundDrawables()[2];
            // The hit zone starts at width minus right padding minus drawable width and runs to
            // the view's edge; with width 300, padding 20 and a 40 px drawable, any x of 240 or
            // more counts.
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                mRightClickListener.onClick(this);
                // Returning true consumes the lift, so the view's ordinary click listener does not
                // fire for that touch.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

/*
 * Turns a rightward drag that starts at the left edge into finishing the activity.
 * onInterceptTouchEvent records the start x if the touch lands within edgeSize of the left. It
 * takes the gesture from the children once the finger moves right by more than the touch slop, and
 * onTouchEvent then waits for the finger to lift. downX holds the start x, with -1 meaning no edge
 * touch is tracked.
 */
package com.brivira.pro.base;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content: a swipe that starts within edgeSize of the left edge and travels
 * a third of the width to the right finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {

    private final Activity activity;
    private boolean enabled = true;
    private int edgeSize;
    private float downX = -1f;
    private final int touchSlop;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
        // The edge is 20 dp wide, so density 3 gives 60 px.
        this.edgeSize = (int) (20 * activity.getResources().getDisplayMetrics().density);
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public int getEdgeSize() {
        return edgeSize;
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public boolean isEnableGesture() {
        return enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX() <= edgeSize ? ev.getX() : -1f;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only rightward motion counts. With a slop of 24, x going from 10 to 40
                // intercepts, while moving left never does.
                if (downX >= 0 && ev.getX() - downX > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no edge touch tracked, the layout acts like a plain FrameLayout. Otherwise it
        // consumes every event of the gesture.
        if (!enabled || downX < 0) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            // The finger must lift more than a third of the width to the right of the start. On a
            // 1080 px wide layout starting at 10, a release beyond 370 finishes the activity.
            if (ev.getX() - downX > getWidth() / 3f) {
                activity.finish();
            }
            // Reset after up or cancel so that the next gesture starts untracked.
            downX = -1f;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            downX = -1f;
        }
        return true;
    }

    static SwipeBackLayout of(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        return new SwipeBackLayout((Activity) context);
    }
}

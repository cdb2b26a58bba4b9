/*
 * Shows the adapter's item at currentItem and its neighbours as equal-height rows, rebuilding all
 * child views whenever the adapter or the current item changes. setCurrentItem clamps the index
 * and is the only place listeners are told of a change. Touch drags are turned into whole rows and
 * go through setCurrentItem. setViewAdapter resets to item 0 without telling the listeners.
 */
package com.talrinor.payment.quanotor.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import com.talrinor.payment.quanotor.widget.picker.adapter.WheelViewAdapter;
import com.talrinor.payment.quanotor.widget.picker.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the current item sits in the middle of VISIBLE_ITEMS rows; dragging up or
 * down by one row height moves the current item by one, and each change is reported to the
 * changing listeners.
 */
public class WheelView extends LinearLayout {

    /**
     * With 3 rows, one sits above and one below the current item.
     */
    private static final int VISIBLE_ITEMS = 3;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float lastTouchY;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        // This reset is silent: the changing listeners do not hear of it.
        currentItem = 0;
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index, clamped to the adapter's items; the listeners hear of it when it differs
     * from the current item.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // With count 5, an index of 7 becomes 4 and an index of -2 becomes 0.
        int item = Math.max(0, Math.min(count - 1, index));
        if (item == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = item;
        rebuildItems();
        // A copy is iterated so a listener may add or remove listeners while being called.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, item);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = VISIBLE_ITEMS / 2;
        // For item 0 this asks for rows -1, 0 and 1. An adapter may return null outside its items,
        // as AbstractWheelTextAdapter does, and a Space then fills that row so the current item
        // stays in the middle.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = viewAdapter.getItem(i, null, this);
            if (item == null) {
                item = new Space(getContext());
            }
            // Neighbours are drawn at 40% alpha and the current item at full alpha.
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            // Height 0 with weight 1 gives each row an equal third of the wheel's height.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    private int rowHeight() {
        // The height is 0 before layout, and the floor of 1 keeps onTouchEvent from dividing by
        // zero.
        int height = getHeight() / VISIBLE_ITEMS;
        return height > 0 ? height : 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Stops a parent such as a scroll view from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes lastTouchY minus y positive, so later items come in.
                // The cast truncates toward zero, so a partial row waits: with 50 px rows, a drag
                // up of 120 px gives 2 steps.
                int steps = (int) ((lastTouchY - event.getY()) / rowHeight());
                if (steps != 0) {
                    // Only the whole rows used are taken off, so in that example the 20 px left
                    // over count toward the next step.
                    lastTouchY -= steps * rowHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands touch interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

// Stand-in for the bottom sheet library (com.flipboard.bottomsheet): a layout that shows one sheet view over its content, pinned to the bottom, and tells its state.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the library, this layout has no touch handling, so the sheet can't be dragged or swiped
 * away and is never PEEKED. Only a tap on the dim view or a call to dismissSheet hides it.
 */
public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN,
        PREPARING,
        PEEKED,
        EXPANDED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final CopyOnWriteArrayList<OnSheetStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private View sheetView;
    private View dim;
    private State state = State.HIDDEN;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The sheet appears at once and fully expanded, with no slide-in animation. The library
     * animates the sheet in instead.
     */
    public void showWithSheetView(View view) {
        if (sheetView != null) {
            removeView(sheetView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setState(State.PREPARING);
        if (dim == null) {
            dim = new View(getContext());
            dim.setBackgroundColor(0x66000000);
            dim.setOnClickListener(v -> dismissSheet());
        }
        if (dim.getParent() == null) {
            addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        sheetView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setState(State.EXPANDED);
    }

    /**
     * The views are removed at once with no slide-out animation, unlike the library.
     */
    public void dismissSheet() {
        if (sheetView != null) {
            removeView(sheetView);
            sheetView = null;
        }
        if (dim != null) {
            removeView(dim);
        }
        setState(State.HIDDEN);
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public State getState() {
        return state;
    }

    public View getSheetView() {
        return sheetView;
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void setState(State newState) {
        if (state != newState) {
            state = newState;
            for (OnSheetStateChangeListener l : listeners) {
                l.onSheetStateChanged(newState);
            }
        }
    }
}

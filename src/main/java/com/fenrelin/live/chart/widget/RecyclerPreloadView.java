/*
 * After each scroll it converts the last visible position and the last item into row numbers using
 * the grid's span. It calls the listener while the gap is below reachBottomRow. This can fire on
 * many scroll events in a row, so the caller must guard against repeated loads, for example by
 * turning load-more off while a page is loading.
 */
package com.fenrelin.live.chart.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrelin.live.chart.listener.OnRecyclerViewPreloadMoreListener;

/**
 * A list that asks for the next page once the last visible row is within reachBottomRow rows of the end.
 */
public class RecyclerPreloadView extends RecyclerView {
    /**
     * Kept at 1 or more by its setter. With 1 the call fires only when the last row is visible.
     */
    private int reachBottomRow = 1;
    private boolean enabledLoadMore;
    private OnRecyclerViewPreloadMoreListener preloadListener;

    public RecyclerPreloadView(Context context) {
        this(context, null);
    }

    public RecyclerPreloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReachBottomRow(int reachBottomRow) {
        this.reachBottomRow = Math.max(1, reachBottomRow);
    }

    public void setEnabledLoadMore(boolean enabledLoadMore) {
        this.enabledLoadMore = enabledLoadMore;
    }

    public void setOnRecyclerViewPreloadListener(OnRecyclerViewPreloadMoreListener listener) {
        this.preloadListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LayoutManager manager = getLayoutManager();
        Adapter<?> adapter = getAdapter();
        // GridLayoutManager extends LinearLayoutManager, so both pass. Other layout managers never
        // preload.
        if (!enabledLoadMore || preloadListener == null || adapter == null || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int span = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // For 100 items in 4 columns, lastRow is 24. Last visible position 92 is row 23, so the
        // gap is 1, which fires with reachBottomRow 2 but not with 1. An empty adapter gives 0
        // here, but then lastVisible is NO_POSITION and nothing fires.
        int lastRow = (adapter.getItemCount() - 1) / span;
        if (lastVisible != NO_POSITION && lastRow - lastVisible / span < reachBottomRow) {
            preloadListener.onRecyclerViewPreloadMore();
        }
    }
}

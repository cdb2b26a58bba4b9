/*
 * A no-argument signal to load more data into a RecyclerView.
 */
package com.fenrelin.live.chart.listener;

public interface OnRecyclerViewPreloadMoreListener {
    void onRecyclerViewPreloadMore();
}

package com.fenrelin.live.chart.listener;

import java.util.List;

/**
 * A page of local media (or the folder list); isAppend tells whether more pages follow.
 */
public interface OnQueryDataResultListener<T> {
    void onComplete(List<T> result, int currentPage, boolean isAppend);
}

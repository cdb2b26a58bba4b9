/*
 * Reports a tap on a list row with its view and position.
 */
package com.fenrelin.live.chart.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}

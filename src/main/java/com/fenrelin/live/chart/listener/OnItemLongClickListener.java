/*
 * Reports a long press on a row with its holder, position and view.
 */
package com.fenrelin.live.chart.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
}

/*
 * Plain view holder that only wraps an item view for RecyclerView adapters.
 */
package com.fenrelin.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }
}

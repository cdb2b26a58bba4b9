package com.branorio.v2.widget.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a {@link JPAbsRecyclerAdapter}: {@link #update(Object, int, int)} shows the item at a
 * position of a list of that many items.
 */
public abstract class JPAbsViewHolder<T> extends RecyclerView.ViewHolder {

    public JPAbsViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates the layout as the row.
     */
    public JPAbsViewHolder(Context context, int layout) {
        this(LayoutInflater.from(context).inflate(layout, null, false));
    }

    public abstract void update(T item, int position, int itemCount);

    /**
     * The row's width and height (layout params values or px).
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        itemView.setLayoutParams(lp);
    }
}

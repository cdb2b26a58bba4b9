/*
 * Holds a list of items and builds a view for each one on demand for a TagFlowLayout. A change
 * only reaches the layout when notifyDataChanged() is called, through the single listener that
 * TagFlowLayout registers.
 */
package com.brivira.pro.business.search.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives a TagFlowLayout one view per item; notifyDataChanged() makes the layout rebuild its tags.
 */
public abstract class TagAdapter<T> {

    interface OnDataChangedListener {
        void onChanged();
    }

    /**
     * Never null: a null list given in is replaced by an empty one. A non-null list is kept as
     * given, not copied.
     */
    private List<T> data;
    private OnDataChangedListener listener;

    public TagAdapter(List<T> data) {
        this.data = data != null ? data : new ArrayList<>();
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setData(List<T> data) {
        // Replacing the data does not notify the layout by itself; notifyDataChanged() has to
        // follow.
        this.data = data != null ? data : new ArrayList<>();
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Does nothing until a layout has taken this adapter.
     */
    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    /**
     * Package-private and single-valued, so the last TagFlowLayout to call setAdapter is the one
     * that is notified.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }
}

/*
 * Supplies the item count, items and child views for a FlowLayout. attachTo records that layout so
 * notifyDataChanged can ask it for a new layout pass, which rebuilds every child.
 */
package com.brivira.pro.view.flowlayout;

import android.content.Context;
import android.view.View;

public abstract class FlowAdapter {
    private FlowLayout parent;
    public abstract int getCount();
    public abstract Object getItem(int index);
    protected abstract View getView(Context context, FlowLayout parent, int index);

    protected void attachTo(FlowLayout parent) {
        this.parent = parent;
    }

    /**
     * This relies on setAdapter having called attachTo first, because that call sets parent.
     */
    public void notifyDataChanged() {
        this.parent.requestLayout();
    }

}

/*
 * Items come from the given array, held by reference; null entries show as empty text, and a null
 * array counts as no items.
 */
package com.talrinor.payment.quanotor.widget.picker.adapter;

import android.content.Context;

/**
 * Wheel items taken from an array, shown by their toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items, int itemLayoutId, int itemTextId) {
        super(context, itemLayoutId, itemTextId);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? "" : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }
}

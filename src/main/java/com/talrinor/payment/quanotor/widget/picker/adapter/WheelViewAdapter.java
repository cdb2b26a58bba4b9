package com.talrinor.payment.quanotor.widget.picker.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a wheel: how many there are and the view of each.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View cachedView, ViewGroup parent);
}

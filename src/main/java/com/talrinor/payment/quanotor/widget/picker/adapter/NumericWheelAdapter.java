/*
 * Maps index i to the number minValue + i; min 2020 and max 2030 give 11 items, with index 3
 * showing "2023".
 */
package com.talrinor.payment.quanotor.widget.picker.adapter;

import android.content.Context;

/**
 * Wheel items for the whole numbers minValue..maxValue, both included.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int itemLayoutId, int itemTextId) {
        super(context, itemLayoutId, itemTextId);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // There is no range check here because getItem only asks for 0..count-1.
        return Integer.toString(minValue + index);
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}

package com.talrinor.payment.quanotor.widget.picker.listener;

import com.talrinor.payment.quanotor.widget.picker.WheelView;

/**
 * Called when the current item of a wheel changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}

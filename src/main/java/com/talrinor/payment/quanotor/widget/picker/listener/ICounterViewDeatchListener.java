package com.talrinor.payment.quanotor.widget.picker.listener;

/**
 * Called when a counter view is detached from its window.
 */
public interface ICounterViewDeatchListener {

    void onDetache();
}

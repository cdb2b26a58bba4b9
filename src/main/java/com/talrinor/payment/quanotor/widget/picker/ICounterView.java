package com.talrinor.payment.quanotor.widget.picker;

import com.talrinor.payment.quanotor.widget.picker.listener.ICounterViewDeatchListener;

/**
 * A counter text view a picker writes into: it takes the picked text and tells when it leaves the
 * window, so the picker's popup can close with it.
 */
public interface ICounterView {

    void setString(String text);

    void setDetacheListener(ICounterViewDeatchListener listener);
}

package com.talrinor.payment.quanotor.counter.ui.pay;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

/** Hears the end of a digital currency pay: its answer, or that the page should close. */
public interface DigitalCurrencyPayListener {
    void finish(CPPayResponse response);

    void dismiss();
}

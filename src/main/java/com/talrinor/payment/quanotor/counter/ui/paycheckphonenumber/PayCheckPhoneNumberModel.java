package com.talrinor.payment.quanotor.counter.ui.paycheckphonenumber;

import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/** The page that asks for the card's new phone number: the pay it goes on with. */
public class PayCheckPhoneNumberModel implements Serializable {
    private PayData payData;
    private CPPayInfo payInfo;

    /** False when the page cannot be shown (no order or no pay). */
    public boolean init(PayData data, CPPayInfo info) {
        if (data == null || info == null || info.getPayChannel() == null) {
            return false;
        }
        payData = data;
        payInfo = info;
        return true;
    }

    public CPPayInfo getPayInfo() { return payInfo; }

    public String getBottomDesc() {
        return payData == null || payData.getPayConfig() == null ? null : payData.getPayConfig().getNewBottomDesc();
    }
}

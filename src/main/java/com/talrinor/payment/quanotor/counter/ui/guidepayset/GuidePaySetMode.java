/*
 * Holds an order's data and a pay setting as one value, declared Serializable, which a guide
 * page's presenter reads; getBottomDesc takes the bottom text from the order's pay config.
 */
package com.talrinor.payment.quanotor.counter.ui.guidepayset;

import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/** The order and the setting a guide page offers. */
public class GuidePaySetMode implements Serializable {
    private final PayData payData;
    private final PaySetInfo paySetInfo;

    public GuidePaySetMode(PayData payData, PaySetInfo paySetInfo) {
        this.payData = payData;
        this.paySetInfo = paySetInfo;
    }

    public PayData getPayData() { return payData; }
    public PaySetInfo getPaySetInfo() { return paySetInfo; }

    /**
     * Null when either the order data or its pay config is absent.
     */
    public String getBottomDesc() {
        return payData == null || payData.getPayConfig() == null ? null : payData.getPayConfig().getNewBottomDesc();
    }
}

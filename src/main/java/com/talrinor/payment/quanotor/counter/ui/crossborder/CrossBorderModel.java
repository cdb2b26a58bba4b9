/*
 * Holds the pay data and pay config that the real-name page works from, as a Serializable value.
 * Its two protocol queries read from the config and tolerate nulls: with a null config,
 * isNeedCheckProtocol gives false and getProtocolUrl gives null.
 */
package com.talrinor.payment.quanotor.counter.ui.crossborder;

import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/** The cross-border real name page: the order that needs it. */
public class CrossBorderModel implements Serializable {
    private final PayData payData;
    private final CPPayConfig payConfig;

    public CrossBorderModel(PayData payData, CPPayConfig payConfig) {
        this.payData = payData;
        this.payConfig = payConfig;
    }

    public PayData getPayData() { return payData; }
    public CPPayConfig getPayConfig() { return payConfig; }

    public boolean isNeedCheckProtocol() {
        return payConfig != null && payConfig.isCrossBorderNeedCheckProtocol();
    }

    public String getProtocolUrl() {
        // Null when either the config or its URL holder is missing, so callers must check before
        // opening it.
        return payConfig == null || payConfig.getUrl() == null ? null : payConfig.getUrl().getCrossBorderProtocol();
    }
}

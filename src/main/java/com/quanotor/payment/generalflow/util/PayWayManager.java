package com.quanotor.payment.generalflow.util;

import java.io.Serializable;

/**
 * The pay way of the running flow: its type code and whether the host called in timer mode (a
 * periodic query whose result code is 3000).
 */
public class PayWayManager implements Serializable {

    private static final long serialVersionUID = 1L;

    private String payType;
    private boolean timerMode;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public boolean isTimerMode() {
        return timerMode;
    }

    public void setTimerMode(boolean timerMode) {
        this.timerMode = timerMode;
    }
}

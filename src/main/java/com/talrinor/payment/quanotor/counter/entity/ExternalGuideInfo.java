package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** What the guide pages after a pay read from the order's pay config (account and bottom text). */
public class ExternalGuideInfo implements Serializable {
    public final AccountInfo accountInfo;
    public final String newBottomDesc;

    public ExternalGuideInfo(CPPayConfig config) {
        this.accountInfo = config == null ? null : config.getAccountInfo();
        this.newBottomDesc = config == null ? null : config.getNewBottomDesc();
    }
}

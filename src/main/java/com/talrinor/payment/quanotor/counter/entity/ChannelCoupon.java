package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class ChannelCoupon implements Serializable {
    public String info;
    public String pid;
    public boolean canUse;
    public String couponPayInfo;
    private boolean needAsk;
    public boolean hasAvailableInfo() { return false; }
    public boolean isNeedAsk() { return needAsk; }
    public String getInfo() { return info; }
}

/*
 * Describes one coupon of a pay channel: its id, text, pay info, whether it can be used, and the
 * plans it applies to.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class ChannelCoupon implements Serializable {
    public String info;
    public String pid;
    public boolean canUse;
    public String couponPayInfo;
    /** The plans this coupon goes with; empty: all. */
    public List<String> applyPlanIds;
    private boolean needAsk;
    /**
     * True only when canUse is set and info is neither null nor empty.
     */
    public boolean hasAvailableInfo() { return canUse && info != null && !info.isEmpty(); }
    public boolean isNeedAsk() { return needAsk; }
    public String getInfo() { return info; }
}

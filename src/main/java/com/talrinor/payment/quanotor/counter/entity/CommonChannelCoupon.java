/*
 * Describes one common coupon as read-only data: its id, whether it can be used, the real amount,
 * the top discount and should-pay texts, its pay info and its display text. CommonCouponInfo finds
 * a coupon by getPid and then shows that coupon's getInfo and getCouponPayInfo texts.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CommonChannelCoupon implements Serializable {
    private boolean canUse;
    private String pid;
    private String realAmount;
    private String topDiscountDesc;
    private String shouldPayDesc;
    private String couponPayInfo;
    private String info;
    public boolean isCanUse() { return canUse; }
    public String getPid() { return pid; }
    public String getRealAmount() { return realAmount; }
    public String getTopDiscountDesc() { return topDiscountDesc; }
    public String getShouldPayDesc() { return shouldPayDesc; }
    public String getCouponPayInfo() { return couponPayInfo; }
    public String getInfo() { return info; }
}

package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CommonCouponInfo implements Serializable {
    private String defaultCouponId;
    private String couponLabel;
    private String canUseCouponDesc;
    private boolean doNotUseNow;
    private CommonChannelCoupon defaultCommonCoupon;
    private String defaultCouponDesc;
    private String defaultCouponPayInfo;
    public String getDefaultCouponId() { return defaultCouponId; }
    public void setDefaultCouponId(String defaultCouponId) { this.defaultCouponId = defaultCouponId; }
    public boolean hasCouponLabel() { return false; }
    public String getCouponLabel() { return couponLabel; }
    public boolean hasAvailableCouponNumberDesc() { return false; }
    public String getCanUseCouponDesc() { return canUseCouponDesc; }
    public boolean hasAvailableDefaultCouponId() { return false; }
    public boolean isDoNotUseNow() { return doNotUseNow; }
    public boolean hasAvailableCoupon() { return false; }
    public CommonChannelCoupon getDefaultCommonCoupon() { return defaultCommonCoupon; }
    public String getDefaultCouponDesc() { return defaultCouponDesc; }
    public String getDefaultCouponPayInfo() { return defaultCouponPayInfo; }
}

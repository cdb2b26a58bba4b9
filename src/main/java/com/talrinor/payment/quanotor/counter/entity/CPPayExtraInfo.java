/*
 * Holds a pay's extras: the plan id and plan pay info, the coupon id and coupon pay info, the
 * combined channel id and the business type. CPPayInfo fills these fields and copies them field by
 * field.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPPayExtraInfo implements Serializable {
    public String planId;
    public String planPayInfo;
    public String couponId;
    public String combinId;
    public String businessType;
    private String couponPayInfo;
    public String getCouponPayInfo() { return couponPayInfo; }
    public void setCouponPayInfo(String couponPayInfo) { this.couponPayInfo = couponPayInfo; }
    public String getBusinessType() { return businessType; }
}

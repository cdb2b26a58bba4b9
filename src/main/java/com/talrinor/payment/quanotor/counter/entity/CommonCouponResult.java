package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/** The common coupons of a channel as the server lists them. */
public class CommonCouponResult implements Serializable {
    private List<CommonChannelCoupon> commonCouponList;
    public List<CommonChannelCoupon> getCommonCouponList() { return commonCouponList; }
}

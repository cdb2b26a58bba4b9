/*
 * Wraps a channel's coupons in one public list field, which may be null.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class ChannelCouponList implements Serializable {
    public List<ChannelCoupon> couponList;
}

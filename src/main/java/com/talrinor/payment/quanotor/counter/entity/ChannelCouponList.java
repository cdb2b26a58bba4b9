package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class ChannelCouponList implements Serializable {
    public String couponList;
}

package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** One bank's offer for binding a new card. */
public class BindCardDiscount implements Serializable {
    public String bankName;
    public String logo;
    public String desc;
}

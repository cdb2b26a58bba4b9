package com.talrinor.payment.quanotor.bury;

import java.io.Serializable;

/** A coupon the user chose, as a bury event value (its id and text). */
public class Coupon implements Serializable {
    public final String id;
    public final String desc;

    public Coupon(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "{\"id\":\"" + id + "\",\"desc\":\"" + desc + "\"}";
    }
}

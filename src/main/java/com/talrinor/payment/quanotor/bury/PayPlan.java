package com.talrinor.payment.quanotor.bury;

import java.io.Serializable;

/** An installment plan the user chose, as a bury event value (its id and text). */
public class PayPlan implements Serializable {
    public final String id;
    public final String desc;

    public PayPlan(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "{\"id\":\"" + id + "\",\"desc\":\"" + desc + "\"}";
    }
}

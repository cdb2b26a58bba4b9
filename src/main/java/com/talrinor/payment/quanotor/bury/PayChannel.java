package com.talrinor.payment.quanotor.bury;

import java.io.Serializable;

/** A pay channel the user chose, as a bury event value (its code and text). */
public class PayChannel implements Serializable {
    public final String code;
    public final String desc;

    public PayChannel(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "{\"code\":\"" + code + "\",\"desc\":\"" + desc + "\"}";
    }
}

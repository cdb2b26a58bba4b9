/*
 * Carries one business type string, read through its getter.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class ExtendInfo implements Serializable {
    private String businessType;
    public String getBusinessType() { return businessType; }
}

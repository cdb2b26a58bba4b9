/*
 * One part of a combined pay result: its logo, success flag, text and remark.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CombinPaySingleResult implements Serializable {
    public String logo;
    public boolean success;
    public String info;
    public String remark;
}

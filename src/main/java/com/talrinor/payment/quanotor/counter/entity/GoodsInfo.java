/*
 * One goods line, shown as a label and a description.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
    public String label;
    public String desc;
}

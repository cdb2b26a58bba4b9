package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CheckErrorInfo implements Serializable {
    public String btnLink;
    public boolean isControlEmpty() { return false; }
}

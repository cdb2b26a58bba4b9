package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** One password-free amount the user can choose. */
public class SmallFreeInfo implements Serializable {
    private String pid;
    private String desc;
    public String getPid() { return pid; }
    public String getDesc() { return desc; }
}

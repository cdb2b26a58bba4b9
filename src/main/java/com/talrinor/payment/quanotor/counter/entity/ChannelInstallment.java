package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** One installment plan of a channel (pid, text, whether it can be chosen). */
public class ChannelInstallment implements Serializable {
    public String pid;
    public String info;
    public String remark;
    public String logo;
    public String selectInfo;
    public boolean canUse;
    public String planPayInfo;
}

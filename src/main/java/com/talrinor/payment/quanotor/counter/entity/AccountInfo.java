package com.talrinor.payment.quanotor.counter.entity;

public class AccountInfo {
    public String isShowPaySet;
    public String hasMobilePwd;
    public String hasPcPwd;
}

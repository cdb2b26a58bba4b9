package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** The user's account facts of the prepared order. */
public class AccountInfo implements Serializable {
    public boolean isShowPaySet;
    public boolean hasMobilePwd;
    public boolean hasPcPwd;
}

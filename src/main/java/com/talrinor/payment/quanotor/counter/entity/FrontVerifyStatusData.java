/*
 * Holds the suggested verify way, a safe keyboard flag, a description and a password change link,
 * all read-only. FrontVerifyResultData carries the same four fields.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class FrontVerifyStatusData implements Serializable {
    private String commendVerifyWay;
    private boolean safeKeyboard;
    private String verifyDesc;
    private String modifyPwdUrl;
    public String getCommendVerifyWay() { return commendVerifyWay; }
    public boolean isSafeKeyboard() { return safeKeyboard; }
    public String getVerifyDesc() { return verifyDesc; }
    public String getModifyPwdUrl() { return modifyPwdUrl; }
}

/*
 * Holds the result of a front verification: the verify type and its data, a pay parameter timeout
 * and a settle token, whether it passed, and the suggested verify way, keyboard flag, description
 * and password change link. All of it is read-only through getters.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class FrontVerifyResultData implements Serializable {
    private String verifyType;
    private String tdVerifyData;
    private String payParamTimeOut;
    private String settleToken;
    private boolean verifyResult;
    private String commendVerifyWay;
    private boolean safeKeyboard;
    private String verifyDesc;
    private String modifyPwdUrl;
    public String getVerifyType() { return verifyType; }
    public String getTdVerifyData() { return tdVerifyData; }
    public String getPayParamTimeOut() { return payParamTimeOut; }
    public String getSettleToken() { return settleToken; }
    public boolean isVerifyResult() { return verifyResult; }
    public String getCommendVerifyWay() { return commendVerifyWay; }
    public boolean isSafeKeyboard() { return safeKeyboard; }
    public String getVerifyDesc() { return verifyDesc; }
    public String getModifyPwdUrl() { return modifyPwdUrl; }
}

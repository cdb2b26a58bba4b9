/*
 * Request to set the mobile pay password for an order, with its bizTokenKey and a safeKeyboard
 * flag that is false until set.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPSetMobilePayPwdParam extends CPRequestParam {
    public String mobilePwd;
    public String appId;
    public String payParam;
    public String bizTokenKey;
    private boolean safeKeyboard;
    public void setSafeKeyboard(boolean safeKeyboard) { this.safeKeyboard = safeKeyboard; }
}

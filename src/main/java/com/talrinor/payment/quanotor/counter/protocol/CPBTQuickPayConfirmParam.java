package com.talrinor.payment.quanotor.counter.protocol;

/** Confirms a credit quick pay with its SMS code. */
public class CPBTQuickPayConfirmParam extends CPPayParam {
    public String activeCode;
    private String authOrderInfo;
    private String btQuickCode;
    public void setAuthOrderInfo(String authOrderInfo) { this.authOrderInfo = authOrderInfo; }
    public void setBtQuickCode(String btQuickCode) { this.btQuickCode = btQuickCode; }
}

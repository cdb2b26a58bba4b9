/*
 * Holds the settings for choosing how quick-pay setup is verified. The quick-pay-set info string
 * and the downgrade flag are fixed when the object is built, while the suggested verify way,
 * description text, modify-password address and screen height are filled in later through setters.
 * The screen-height field defaults to 0 until set.
 */
package com.talrinor.payment.quanotor.counter.ui.frontverifypassword;

import com.talrinor.payment.quanotor.BaseDataModel;

public class QuickPaySetVerifyMode extends BaseDataModel {

    private String commendVerifyWay;
    private String verifyDesc;
    private String modifyPwdUrl;
    private float screenHeight;
    private String mQuickPaySetInfo;
    private boolean isDowngrading;

    /**
     * The other fields stay null, or 0 for the height, until their setters are called.
     */
    public QuickPaySetVerifyMode(String quickPaySetInfo, boolean isDowngrading){
        mQuickPaySetInfo = quickPaySetInfo;
        this.isDowngrading = isDowngrading;
    }
    public String getmQuickPaySetInfo() {
        return mQuickPaySetInfo;
    }
    public boolean isDowngrading() {
        return isDowngrading;
    }
    public String getCommendVerifyWay() {
        return commendVerifyWay;
    }
    public void setCommendVerifyWay(String commendVerifyWay) {
        this.commendVerifyWay = commendVerifyWay;
    }
    public String getVerifyDesc() {
        return verifyDesc;
    }
    public void setVerifyDesc(String verifyDesc) {
        this.verifyDesc = verifyDesc;
    }
    public String getModifyPwdUrl() {
        return modifyPwdUrl;
    }
    public void setModifyPwdUrl(String modifyPwdUrl) {
        this.modifyPwdUrl = modifyPwdUrl;
    }
    public float getScreenHeight() {
        return screenHeight;
    }
    public void setScreenHeight(float screenHeight) {
        this.screenHeight = screenHeight;
    }
}

/*
 * Holds the texts, two logos, URLs, face token and business id, account param, set type, check
 * type and guide flag of one pay setting. Every field has a getter and none has a setter, so each
 * one stays null, or false for needGuide, unless the object is filled from outside.
 * isButtonTextNonEmpty is the only value this class derives rather than returns as stored.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PaySetInfo implements Serializable {
    private String title;
    private String notSetInfo;
    private String darkModeLogo;
    private String brightModeLogo;
    private String buttonText;
    private String mainDesc;
    private String subDesc;
    private String desc;
    private String protocalUrl;
    private String showDesc;
    private String faceToken;
    private String faceBusinessId;
    private String accountParam;
    private String setType;
    private String remark;
    private String needCheckType;
    private String modifyPcPwdUrl;
    private boolean needGuide;
    public String getTitle() { return title; }
    public String getNotSetInfo() { return notSetInfo; }
    public String getDarkModeLogo() { return darkModeLogo; }
    public String getBrightModeLogo() { return brightModeLogo; }
    public String getButtonText() { return buttonText; }
    public String getMainDesc() { return mainDesc; }
    public String getSubDesc() { return subDesc; }
    public String getDesc() { return desc; }
    public String getProtocalUrl() { return protocalUrl; }
    public String getShowDesc() { return showDesc; }
    public String getFaceToken() { return faceToken; }
    public String getFaceBusinessId() { return faceBusinessId; }
    public String getAccountParam() { return accountParam; }
    public String getSetType() { return setType; }
    public String getRemark() { return remark; }
    public String getNeedCheckType() { return needCheckType; }
    public String getModifyPcPwdUrl() { return modifyPcPwdUrl; }
    public boolean isNeedGuide() { return needGuide; }
    /**
     * Uses Android's TextUtils.isEmpty, which is true for null and for a zero-length string. So a
     * null buttonText and "" both give false here, while a single space gives true.
     */
    public boolean isButtonTextNonEmpty() { return !android.text.TextUtils.isEmpty(buttonText); }
}

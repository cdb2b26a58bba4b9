/*
 * A request body: the setters fill what the request sends, and Gson writes each field under its
 * name, with originBizData as a nested object of its own fields.
 */
package com.talrinor.payment.quanotor.netnew.bean.request.impl;

import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import java.io.Serializable;

public class CPPayPrepareParam implements Serializable {
    private String nonceStr;
    private String timeStamp;
    private String appId;
    private String payParam;
    private String topChannelId;
    private String tdSignedData;
    private String payWayType;
    private String bizParam;
    private String sessionKey;
    /**
     * This is a primitive, so it is always written, as false until set. String fields that are
     * never set are left out of a default Gson's JSON.
     */
    private boolean androidFingerCanUse;
    private String settleToken;
    private String oneKeyBindCardToken;
    private PayBizData originBizData;
    private String sdkToken;
    /**
     * nonceStr and timeStamp are the only fields with getters and the only ones without setters;
     * nothing in this class assigns them.
     */
    public String getNonceStr() { return nonceStr; }
    public String getTimeStamp() { return timeStamp; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setPayParam(String payParam) { this.payParam = payParam; }
    public void setTopChannelId(String topChannelId) { this.topChannelId = topChannelId; }
    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
    public void setPayWayType(String payWayType) { this.payWayType = payWayType; }
    public void setBizParam(String bizParam) { this.bizParam = bizParam; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setAndroidFingerCanUse(boolean androidFingerCanUse) { this.androidFingerCanUse = androidFingerCanUse; }
    public void setSettleToken(String settleToken) { this.settleToken = settleToken; }
    public void setOneKeyBindCardToken(String oneKeyBindCardToken) { this.oneKeyBindCardToken = oneKeyBindCardToken; }
    public void setOriginBizData(PayBizData originBizData) { this.originBizData = originBizData; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
}

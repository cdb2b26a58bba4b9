/*
 * A request body of ten write-only String fields, read only by serialization. Unset fields are
 * left out of a default Gson's JSON, and when GsonRequestConverter has keys it adds the sealed key
 * as "data".
 */
package com.talrinor.payment.quanotor.netnew.bean.request.impl;

import java.io.Serializable;

public class CPSmallFreeParam implements Serializable {
    private String payWayType;
    private String tdSignedData;
    private String pin;
    private String sessionKey;
    private String mode;
    private String source;
    private String appSource;
    private String accountParam;
    private String sdkToken;
    private String bizId;
    /**
     * Each setter replaces the value, so the last call before GsonRequestConverter.convert runs is
     * the one that is sent.
     */
    public void setPayWayType(String payWayType) { this.payWayType = payWayType; }
    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
    public void setPin(String pin) { this.pin = pin; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setMode(String mode) { this.mode = mode; }
    public void setSource(String source) { this.source = source; }
    public void setAppSource(String appSource) { this.appSource = appSource; }
    public void setAccountParam(String accountParam) { this.accountParam = accountParam; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
    public void setBizId(String bizId) { this.bizId = bizId; }
}

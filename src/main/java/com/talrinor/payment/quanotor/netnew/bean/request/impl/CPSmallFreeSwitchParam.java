/*
 * A request body of nineteen write-only fields that Gson writes under their own names. It has
 * every field of CPSmallFreeParam (payWayType, tdSignedData, pin, sessionKey, mode, source,
 * appSource, accountParam, sdkToken, bizId) and adds its own.
 */
package com.talrinor.payment.quanotor.netnew.bean.request.impl;

import java.io.Serializable;

public class CPSmallFreeSwitchParam implements Serializable {
    private String sdkToken;
    /**
     * The one primitive field: it is always written, false until set, while null String fields are
     * left out by a default Gson.
     */
    private boolean safeKeyboard;
    private String accountParam;
    private String bizId;
    private String payWayType;
    private String tdSignedData;
    private String fidoSignedData;
    private String openSmallFreeId;
    private String opType;
    /**
     * pcPwd and mobilePwd are plain Strings that this class never transforms, so whatever the
     * caller sets is written into the JSON unchanged.
     */
    private String pcPwd;
    private String mobilePwd;
    private String pin;
    private String sessionKey;
    private String mode;
    private String source;
    private String appSource;
    private String bizTokenKey;
    private String faceVerifyToken;
    private String faceBusinessId;
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
    public void setSafeKeyboard(boolean safeKeyboard) { this.safeKeyboard = safeKeyboard; }
    public void setAccountParam(String accountParam) { this.accountParam = accountParam; }
    public void setBizId(String bizId) { this.bizId = bizId; }
    public void setPayWayType(String payWayType) { this.payWayType = payWayType; }
    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
    public void setFidoSignedData(String fidoSignedData) { this.fidoSignedData = fidoSignedData; }
    public void setOpenSmallFreeId(String openSmallFreeId) { this.openSmallFreeId = openSmallFreeId; }
    public void setOpType(String opType) { this.opType = opType; }
    public void setPcPwd(String pcPwd) { this.pcPwd = pcPwd; }
    public void setMobilePwd(String mobilePwd) { this.mobilePwd = mobilePwd; }
    public void setPin(String pin) { this.pin = pin; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setMode(String mode) { this.mode = mode; }
    public void setSource(String source) { this.source = source; }
    public void setAppSource(String appSource) { this.appSource = appSource; }
    public void setBizTokenKey(String bizTokenKey) { this.bizTokenKey = bizTokenKey; }
    public void setFaceVerifyToken(String faceVerifyToken) { this.faceVerifyToken = faceVerifyToken; }
    public void setFaceBusinessId(String faceBusinessId) { this.faceBusinessId = faceBusinessId; }
}

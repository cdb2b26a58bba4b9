/*
 * Adds a biz token key, a session key, and a face SDK name and version to CPRequestParam. All four
 * are set through setters and have no getters, so any value left unset stays null.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPFacePayVerifyRequestParam extends CPRequestParam {
    private String bizTokenKey;
    private String sessionKey;
    private String faceSDK;
    private String faceSDKVersion;
    public void setBizTokenKey(String bizTokenKey) { this.bizTokenKey = bizTokenKey; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setFaceSDK(String faceSDK) { this.faceSDK = faceSDK; }
    public void setFaceSDKVersion(String faceSDKVersion) { this.faceSDKVersion = faceSDKVersion; }
}

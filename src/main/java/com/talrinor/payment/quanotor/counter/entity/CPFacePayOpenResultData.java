/*
 * Carries the server's answer to opening face pay: a common tip, a back SMS parameter, a business
 * token key, and the name and version of the face SDK. All of them are read-only through getters.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPFacePayOpenResultData implements Serializable {
    private String commonTip;
    private String backSmsParam;
    private String bizTokenKey;
    private String faceSDK;
    private String faceSDKVersion;
    public String getCommonTip() { return commonTip; }
    public String getBackSmsParam() { return backSmsParam; }
    public String getBizTokenKey() { return bizTokenKey; }
    public String getFaceSDK() { return faceSDK; }
    public String getFaceSDKVersion() { return faceSDKVersion; }
}

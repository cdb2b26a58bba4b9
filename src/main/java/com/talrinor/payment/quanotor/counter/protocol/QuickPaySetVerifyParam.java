/*
 * Request to verify a quick pay setting: session key, mode, the quick pay set info, FIDO and TD
 * signed data and the SDK token. Unlike the query variant it has no source and no fingerprint
 * flag. All fields can only be set.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public class QuickPaySetVerifyParam extends CPRequestParam {
    private String sessionKey;
    private String mode;
    private String quickPaySetInfo;
    private String fidoSignedData;
    private String tdSignedData;
    private String sdkToken;
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setMode(String mode) { this.mode = mode; }
    public void setQuickPaySetInfo(String quickPaySetInfo) { this.quickPaySetInfo = quickPaySetInfo; }
    public void setFidoSignedData(String fidoSignedData) { this.fidoSignedData = fidoSignedData; }
    public void setTdSignedData(String tdSignedData) { this.tdSignedData = tdSignedData; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
}

/*
 * Request for the quick-pay-set verify query. It carries the session key, mode, source, the quick
 * pay set info, the SDK token and whether the Android fingerprint can be used. Every field is
 * private and write-only.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;

public class QueryQuickPaySetVerifyParam extends CPRequestParam {
    private String sessionKey;
    private String mode;
    private String source;
    private String quickPaySetInfo;
    /**
     * A primitive flag, so it reads false rather than null when the setter is never called.
     */
    private boolean androidFingerCanUse;
    private String sdkToken;
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setMode(String mode) { this.mode = mode; }
    public void setSource(String source) { this.source = source; }
    public void setQuickPaySetInfo(String quickPaySetInfo) { this.quickPaySetInfo = quickPaySetInfo; }
    public void setAndroidFingerCanUse(boolean androidFingerCanUse) { this.androidFingerCanUse = androidFingerCanUse; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
}

/*
 * Holds the app and SDK identity: app id, app version, browser id and SDK version. It has setters
 * but no getters, so its values leave the object only when it is serialized.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class BasicSDKInfo implements Serializable {
    private String appId;
    private String appVersion;
    private String browserId;
    private String sdkVersion;
    public void setAppId(String appId) { this.appId = appId; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setBrowserId(String browserId) { this.browserId = browserId; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
}

/*
 * Collects the queryConfig fields through setters and renders them as one JSON string; deviceInfo
 * and extra become nested objects only when set.
 */
package com.fenrelin.biz.models;

import org.json.JSONException;
import org.json.JSONObject;

/** Body of queryConfig. */
public class BankCardConfigRequest {
    private DeviceInfo deviceInfo;
    private Extra extra;
    private String configType;
    private String appName;
    private String appAuthorityKey;
    private String businessId;

    public void setDeviceInfo(DeviceInfo deviceInfo) { this.deviceInfo = deviceInfo; }
    public void setExtra(Extra extra) { this.extra = extra; }
    public void setConfigType(String configType) { this.configType = configType; }
    public void setAppName(String appName) { this.appName = appName; }
    public void setAppAuthorityKey(String appAuthorityKey) { this.appAuthorityKey = appAuthorityKey; }
    public void setBusinessId(String businessId) { this.businessId = businessId; }

    public String toJson() {
        try {
            // JSONObject.put with a null value removes the key, so unset string fields are left
            // out of the body rather than sent as null.
            JSONObject json = new JSONObject().put("configType", configType).put("appName", appName)
                    .put("appAuthorityKey", appAuthorityKey).put("businessId", businessId);
            if (deviceInfo != null) {
                json.put("deviceInfo", deviceInfo.toJsonObject());
            }
            if (extra != null) {
                json.put("extra", extra.toJsonObject());
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}

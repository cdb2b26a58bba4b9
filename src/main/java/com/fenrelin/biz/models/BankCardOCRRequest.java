/*
 * Collects the recognition call's credentials, token and one image, and renders them as a JSON
 * string with imageItem nested only when set.
 */
package com.fenrelin.biz.models;

import org.json.JSONException;
import org.json.JSONObject;

/** Body of the bank-card recognition call. */
public class BankCardOCRRequest {
    private String appName;
    private String appAuthorityKey;
    private String businessId;
    private String token;
    private ImageItem imageItem;

    public void setAppName(String appName) { this.appName = appName; }
    public void setAppAuthorityKey(String appAuthorityKey) { this.appAuthorityKey = appAuthorityKey; }
    public void setBusinessId(String businessId) { this.businessId = businessId; }
    public void setToken(String token) { this.token = token; }
    public void setImageItem(ImageItem imageItem) { this.imageItem = imageItem; }

    public String toJson() {
        try {
            // put drops null values, so an unset token is simply absent from the body.
            JSONObject json = new JSONObject().put("appName", appName).put("appAuthorityKey", appAuthorityKey)
                    .put("businessId", businessId).put("token", token);
            if (imageItem != null) {
                json.put("imageItem", imageItem.toJsonObject());
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}

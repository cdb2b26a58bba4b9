/*
 * Holds the device model and renders it as the object nested under deviceInfo in the config
 * request.
 */
package com.fenrelin.biz.models;

import org.json.JSONException;
import org.json.JSONObject;

/** Device part of the config request. */
public class DeviceInfo {
    private String model;

    public void setModel(String model) { this.model = model; }

    JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("model", model);
    }
}

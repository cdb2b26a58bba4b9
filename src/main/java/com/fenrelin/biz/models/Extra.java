package com.fenrelin.biz.models;

import org.json.JSONException;
import org.json.JSONObject;

/** Extra part of the config request: the caller's token. */
public class Extra {
    private String token;

    public void setToken(String token) { this.token = token; }

    JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put("token", token);
    }
}

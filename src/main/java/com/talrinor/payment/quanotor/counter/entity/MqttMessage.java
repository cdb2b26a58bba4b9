package com.talrinor.payment.quanotor.counter.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pay status push, read from its JSON text: whether the status should be queried now
 * ("needQuery") and when it was pushed ("pushTime", ms).
 */
public class MqttMessage implements Serializable {
    private final boolean needQuery;
    private final long pushTime;

    public MqttMessage(String message) {
        boolean query = false;
        long time = 0;
        try {
            JSONObject json = new JSONObject(message);
            query = json.optBoolean("needQuery", false);
            time = json.optLong("pushTime", 0);
        } catch (Exception ignore) {
            // not a status message
        }
        needQuery = query;
        pushTime = time;
    }

    public boolean needQuery() { return needQuery; }
    public long getPushTime() { return pushTime; }
}

// Stand-in for the FireEye install-attribution SDK (vendor, no registry): keeps the events it was
// given (the attribution server is not reachable from this host), in order.
package com.jd.fireeye.common;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();
    private final List<JSONObject> events = new ArrayList<>();
    private Context context;

    public static DataManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void add(JSONObject event) {
        events.add(event);
        LogUtils.d("event " + event);
    }

    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }
}

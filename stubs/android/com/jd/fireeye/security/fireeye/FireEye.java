// Stand-in for the FireEye install-attribution SDK (vendor, no registry): events are kept in
// DataManager; an activation report has no attribution service to answer it, so it fails.
package com.jd.fireeye.security.fireeye;

import com.jd.fireeye.common.DataManager;

import org.json.JSONObject;

public class FireEye {

    public static void reportFireEyeEvent(JSONObject event) {
        if (event != null) {
            DataManager.getInstance().add(event);
        }
    }

    public static void reportFireEye(JSONObject activation, DeepLinkFireEyeCallback callback) {
        if (activation != null) {
            DataManager.getInstance().add(activation);
        }
        if (callback != null) {
            callback.onFail();
        }
    }
}

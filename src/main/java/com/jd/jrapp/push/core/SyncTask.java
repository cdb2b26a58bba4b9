/*
 * Reports whether notifications are enabled to the push server: one JSON body (app name, device
 * id, switch "1" or "0") is posted until a post returns non-null or the tries run out.
 */
package com.jd.jrapp.push.core;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.jd.jrapp.push.PushManager;

import org.json.JSONObject;

/**
 * Tells the push server whether the app's notifications are on (pushSystemSwitchUrl), trying up
 * to the given number of times.
 */
public class SyncTask implements Runnable {
    private final int tries;

    public SyncTask(int tries) {
        this.tries = tries;
    }

    @Override
    public void run() {
        if (PushManager.getPush() == null) {
            return;
        }
        Context context = PushManager.getPush().getApplication();
        try {
            JSONObject body = new JSONObject();
            body.put("appName", PushManager.getPush().appId());
            body.put("deviceId", PushManager.getPush().deviceId());
            body.put("switch", NotificationManagerCompat.from(context).areNotificationsEnabled() ? "1" : "0");
            // Waits grow by a second each time: 1 s, 2 s, 3 s. Three failed tries wait 6 s in all,
            // the last wait included. Zero or fewer tries post nothing.
            for (int i = 0; i < tries; i++) {
                if (PushHttp.postJson(PushApiClient.pushSystemSwitchUrl, body.toString()) != null) {
                    return;
                }
                Thread.sleep(1000L * (i + 1));
            }
        } catch (Exception e) {
            // A JSON error or an interrupted sleep ends the retries here and is only logged.
            Logger2.info("SyncTask", String.valueOf(e));
        }
    }
}

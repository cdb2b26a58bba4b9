/*
 * Every report goes through send. send saves the token under the channel's name, then queues a
 * JSON body on PushApiClient's single worker and posts it with PushHttp; a failed or throwing post
 * is recorded with PushErrorReporter. initReporter must run first for tokens to be saved, though
 * reports are sent without it. The public methods only choose the endpoint, channel name, token,
 * pin and extra text.
 */
package com.jd.jrapp.push.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.jrapp.push.PushManager;

import org.json.JSONObject;

/**
 * Sends the push tokens, the user's pin and the clicks to the push server (collectTokenPinUrl,
 * pushClickTaskbarUrl) in the background. The last token of each channel is kept.
 */
public class PushTokenReporter {
    private static SharedPreferences prefs;

    public static void initReporter(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("jr_push_tokens", Context.MODE_PRIVATE);
    }

    private static void send(final String url, final String channel, final String token, final String pin, final String extra) {
        // When PushManager.getPush() is null, nothing is saved or sent.
        if (PushManager.getPush() == null) {
            return;
        }
        // The token is saved on the caller's thread before the post is queued; a null or empty
        // token leaves the stored value as it was.
        if (prefs != null && !TextUtils.isEmpty(token)) {
            prefs.edit().putString(channel, token).apply();
        }
        PushApiClient.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    // The body is built on the worker thread, so appId, deviceId and type are read
                    // when the task runs, not when it was queued.
                    body.put("appName", PushManager.getPush().appId());
                    body.put("deviceId", PushManager.getPush().deviceId());
                    body.put("channel", channel);
                    body.put("token", token == null ? "" : token);
                    body.put("pin", pin == null ? "" : pin);
                    body.put("type", PushManager.getType());
                    if (extra != null) {
                        body.put("extra", extra);
                    }
                    String reply = PushHttp.postJson(url, body.toString());
                    // A null reply covers both network failures and non-2xx statuses.
                    if (reply == null) {
                        PushErrorReporter.report(channel + " report failed", PushErrorReporter.getTimestamp(), PushErrorReporter.TYPE_TOKEN);
                    }
                } catch (Exception e) {
                    PushErrorReporter.report(String.valueOf(e), PushErrorReporter.getTimestamp(), PushErrorReporter.TYPE_TOKEN);
                }
            }
        });
    }

    /** The user's pin with the token of the channel in use ("" after a logout). */
    public static void reportPin(String token, String pin, String channel) {
        // A null channel is sent and saved as pin.
        send(PushApiClient.collectTokenPinUrl, channel == null ? "pin" : channel, token, pin, null);
    }

    public static void reportDeviceId(String deviceId) {
        send(PushApiClient.collectTokenPinUrl, "device", deviceId, PushManager.getPush() == null ? "" : PushManager.getPush().jdPin(), null);
    }

    public static void reportOppoToken(String token) {
        send(PushApiClient.collectTokenPinUrl, "oppo", token, pin(), null);
    }

    public static void reportXiaomiToken(String token) {
        send(PushApiClient.collectTokenPinUrl, "xiaomi", token, pin(), null);
    }

    public static void reportHuaweiToken(String token) {
        send(PushApiClient.collectTokenPinUrl, "huawei", token, pin(), null);
    }

    public static void reportVivoToken(String token) {
        send(PushApiClient.collectTokenPinUrl, "vivo", token, pin(), null);
    }

    public static void reportMeizuToken(String token) {
        send(PushApiClient.collectTokenPinUrl, "meizu", token, pin(), null);
    }

    /** The token of the channel this phone uses. */
    public static void reportToken(String token) {
        // The channel comes from the phone's brand, e.g. a Redmi phone reports under xiaomi and an
        // unmatched one under default.
        send(PushApiClient.collectTokenPinUrl, DeviceBrandChecker.getFactorySource(), token, pin(), null);
    }

    /**
     * A notification click: the message's id, the channel token, the channel code ("2" = vivo)
     * and the message id.
     */
    public static void reportClick(String id, String token, String channel, String msgId) {
        // The ids travel as one comma-joined extra, e.g. id 12 and message id m1 give "12,m1".
        send(PushApiClient.pushClickTaskbarUrl, channel, token, pin(), id + "," + msgId);
    }

    private static String pin() {
        // Empty when PushManager.getPush() is null.
        return PushManager.getPush() == null ? "" : PushManager.getPush().jdPin();
    }
}

// Stand-in for the vendor FIDO fingerprint SDK (no fingerprint hardware here): a device id, registrations per session kept on the device, signed challenges; a deregistration is also told to its server.
package com.fenrelin.fido.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Codes: 0 done, 101 not registered on this device, 102 bad request. Bundle keys: "deviceId",
 * "A2" (session) or "eytPin" with its key "visa" (the user's pin as the pay server handed it),
 * "challenge" (Base64 HMAC of the session or pin with this device's key). The server (setting
 * fenrelin.fido.baseUrl) learns of a deregistration; its answer comes back on the main thread
 * (210 when the server did not take it).
 */
public class FidoService {

    /** Stops the running fingerprint prompt; the stand-in shows none, so there is nothing to stop. */
    public static void interrupt() {
    }

    public void getDeviceId(Context context, Bundle request, IFidoCallback callback) {
        Bundle out = new Bundle();
        out.putString("deviceId", prefs(context).getString("deviceId", null));
        callback.response(0, out);
    }

    public void regist(Context context, Bundle request, IFidoCallback callback) {
        String session = user(request);
        if (session == null) {
            callback.response(102, null);
            return;
        }
        prefs(context).edit().putBoolean("registered", true).apply();
        callback.response(0, challenge(context, session));
    }

    public void unRegist(Context context, Bundle request, IFidoCallback callback) {
        prefs(context).edit().putBoolean("registered", false).apply();
        Bundle out = user(request) == null ? null : challenge(context, user(request));
        String deviceId = prefs(context).getString("deviceId", "");
        String user = String.valueOf(user(request));
        new Thread(() -> {
            int code = 210;
            try {
                String form = "deviceId=" + URLEncoder.encode(deviceId, "UTF-8") + "&user=" + URLEncoder.encode(user, "UTF-8");
                HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("fenrelin.fido.baseUrl", "https://fido.example/") + "unRegist").openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream o = c.getOutputStream()) {
                    o.write(form.getBytes("UTF-8"));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                code = new JSONObject(body.toString("UTF-8")).optInt("resultCode", 1) == 0 ? 0 : 210;
            } catch (Exception e) {
                // the server can't be reached: code 210
            }
            int result = code;
            new Handler(Looper.getMainLooper()).post(() -> callback.response(result, out));
        }).start();
    }

    public void transport(Context context, Bundle request, IFidoCallback callback) {
        String session = user(request);
        if (session == null) {
            callback.response(102, null);
        } else if (!prefs(context).getBoolean("registered", false)) {
            callback.response(101, null);
        } else {
            callback.response(0, challenge(context, session));
        }
    }

    /** Who asks: the session ("A2"), or the pin the pay server handed ("eytPin") with its key ("visa"). */
    private static String user(Bundle request) {
        if (request == null) {
            return null;
        }
        if (request.getString("A2") != null) {
            return request.getString("A2");
        }
        return request.getString("visa") == null ? null : request.getString("eytPin");
    }

    private static SharedPreferences prefs(Context context) {
        SharedPreferences p = context.getApplicationContext().getSharedPreferences("fido_stand_in", Context.MODE_PRIVATE);
        if (!p.contains("deviceId")) {
            p.edit().putString("deviceId", UUID.randomUUID().toString())
                    .putString("key", UUID.randomUUID().toString()).apply();
        }
        return p;
    }

    private static Bundle challenge(Context context, String session) {
        Bundle out = new Bundle();
        SharedPreferences p = prefs(context);
        out.putString("deviceId", p.getString("deviceId", null));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(p.getString("key", "").getBytes("UTF-8"), "HmacSHA256"));
            out.putString("challenge", Base64.encodeToString(mac.doFinal(session.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (Exception e) {
            out.putString("challenge", null);
        }
        return out;
    }
}

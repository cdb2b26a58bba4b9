// Stand-in for the mall analytics SDK (com.weltetia.jdma, not served by any registry): sends click, exposure and page-view events.
package com.weltetia.jdma;

import android.content.Context;

import com.weltetia.jdma.minterface.BaseInterfaceParam;
import com.weltetia.jdma.minterface.ClickInterfaceParam;
import com.weltetia.jdma.minterface.ExposureInterfaceParam;
import com.weltetia.jdma.minterface.PvInterfaceParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each event becomes one JSON report POSTed, off the caller's thread, to the report URL (setting
 * jdma.reportUrl); without that setting nothing is sent.
 */
public final class JDMA {
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private JDMA() {
    }

    public static void sendClickData(Context context, ClickInterfaceParam param) {
        send("click", param, param.event_id, null);
    }

    public static void sendExposureData(Context context, ExposureInterfaceParam param) {
        send("exposure", param, param.eventId, null);
    }

    public static void sendPvData(Context context, PvInterfaceParam param) {
        send("pv", param, null, param.ref_event_id);
    }

    private static void send(String type, BaseInterfaceParam param, String eventId, String refEventId) {
        final String url = System.getProperty("jdma.reportUrl");
        if (url == null || param == null) {
            return;
        }
        final JSONObject report = new JSONObject();
        try {
            report.put("type", type);
            report.put("pin", param.pin);
            report.put("event_id", eventId);
            report.put("ref_event_id", refEventId);
            report.put("sku", param.sku);
            report.put("page_id", param.page_id);
            report.put("page_name", param.page_name);
            report.put("json_param", param.jsonParam);
            report.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        SENDER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(report.toString().getBytes(StandardCharsets.UTF_8));
                }
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception ignored) {
                // a lost report is dropped, as analytics reports are
            }
        });
    }
}

/*
 * Checks the path from the live SDK's log listener to the stub live log collector. With a
 * connected Wi-Fi link, a push session's static settings and one log record in place, the track
 * the collector receives must carry the record's extras, the push URL and a signal value.
 */
package com.fenrelin.live.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.quanorio.mt.log.LogManager;
import com.quanorio.mt.log.LogRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.HashMap;
import java.util.Map;

import stubs.live.LiveLogServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JDCNLiveSDKTest {
    @Test
    public void mediaLogOfAPushSessionReachesTheCollectorEncrypted() throws Exception {
        LiveLogServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The connectivity and Wi-Fi shadows report an active, connected Wi-Fi link with RSSI -70.
        // The netSignal assertion at the end depends on this reading.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-70);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        JDCNLiveSDK.getInstance().initLiveSDK(RuntimeEnvironment.getApplication());
        // WealthConstant fields are static, so the push type and URL set here stay visible to the
        // log path checked below, and to later tests in the same process.
        WealthConstant.liveType = WealthConstant.TYPE_LIVE_PUSH;
        WealthConstant.liveUrl = "rtmp://127.0.0.1/live/room-1";

        LogRecord record = new LogRecord();
        record.setCategory("jdlive_connectSuccess");
        Map<String, Object> extras = new HashMap<>();
        extras.put("connectTime", 42);
        record.setExtras(extras);
        // The record goes straight into the listener registered on LogManager.INSTANCE, with no
        // media engine involved. Its category names the track, and its extras are expected under
        // xdata.
        LogManager.INSTANCE.getListener().onLog(record);

        // Waits up to 5000 ms for the stub collector to receive a track with this category; null
        // means none arrived in time.
        JsonObject info = LiveLogServer.awaitTrack("jdlive_connectSuccess", 5000);
        assertNotNull(info);
        assertEquals(42, info.getAsJsonObject("xdata").get("connectTime").getAsInt());
        assertEquals("rtmp://127.0.0.1/live/room-1", info.get("pushUrl").getAsString());
        // With RSSI -70 set above, the collector must see netSignal "2".
        assertEquals("2", info.get("netSignal").getAsString());
    }
}

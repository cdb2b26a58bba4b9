package com.fenrelin.live.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.JsonObject;
import com.quanorio.mt.log.LogManager;
import com.quanorio.mt.log.LogRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubs.live.LiveLogServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JDCNLiveSDKTest {
    @Test
    public void mediaLogOfAPushSessionReachesTheCollectorEncrypted() throws Exception {
        LiveLogServer.start();
        JDCNLiveSDK.getInstance().initLiveSDK(RuntimeEnvironment.getApplication());
        WealthConstant.liveType = WealthConstant.TYPE_LIVE_PUSH;
        WealthConstant.liveUrl = "rtmp://127.0.0.1/live/room-1";

        LogRecord record = new LogRecord();
        record.setCategory("jdlive_connectSuccess");
        Map<String, Object> extras = new HashMap<>();
        extras.put("connectTime", 42);
        record.setExtras(extras);
        LogManager.INSTANCE.getListener().onLog(record);

        JsonObject info = LiveLogServer.awaitTrack("jdlive_connectSuccess", 5000);
        assertNotNull(info);
        assertEquals(42, info.getAsJsonObject("xdata").get("connectTime").getAsInt());
        assertEquals("rtmp://127.0.0.1/live/room-1", info.get("pushUrl").getAsString());
    }
}

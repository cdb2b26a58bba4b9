package com.jd.jr.autodata.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubs.StubServers;
import stubs.qidian.QidianCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QidianAnalysisTest {

    private static JsonObject find(String key, String value) {
        for (JsonObject r : QidianCollector.records()) {
            if (r.has(key) && value.equals(r.get(key).getAsString())) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void pageViewAndEventReachTheCollector() throws Exception {
        StubServers.startAll();
        final Application app = RuntimeEnvironment.getApplication();
        QidianAnalysis.getInstance(app).startTrace("brivira", null);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // as the app's reporters do: a page view and an event through converters
        QidianAnalysis.getInstance(app).reportPVDataWithConverter(activity, new QidianAnalysis.QiDianDataConverter() {
            @Override
            public PVReportInfo converPVData() {
                PVReportInfo pv = new PVReportInfo(activity, 7);
                pv.business_id = "bid-pv";
                pv.pageName = "GoodsDetail";
                pv.param_json = "{\"skuid\":\"42\"}";
                return pv;
            }

            @Override
            public EventReportInfo converEventData() {
                return null;
            }
        });
        QidianAnalysis.getInstance(app).reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                EventReportInfo e = new EventReportInfo(app, 5);
                e.business_id = "bid-event";
                e.pageName = "MXXQMainActivity";
                e.param_json = "{\"eventNumber\":\"E1\"}";
                return e;
            }

            @Override
            public PVReportInfo converPVData() {
                return null;
            }
        });

        // the periodic report sends what was cached
        for (int i = 0; i < 100 && (find("bid", "bid-pv") == null || find("bid", "bid-event") == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Thread.sleep(100);
        }
        JsonObject pv = find("bid", "bid-pv");
        JsonObject event = find("bid", "bid-event");
        assertNotNull("page view at the collector: " + QidianCollector.records(), pv);
        assertNotNull("event at the collector: " + QidianCollector.records(), event);
        assertEquals("7", pv.get("typ").getAsString());
        assertEquals("GoodsDetail", pv.get("ctp").getAsString());
        assertEquals("5", event.get("typ").getAsString());
        assertEquals("{\"eventNumber\":\"E1\"}", event.get("param_json").getAsString());
        List<JsonObject> all = QidianCollector.records();
        assertEquals(all.size(), all.stream().distinct().count());
    }
}

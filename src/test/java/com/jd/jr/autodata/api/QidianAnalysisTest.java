/*
 * Exercises the analytics entry point QidianAnalysis against a collector stub. Page views, events,
 * stay time on leaving a page, the DAU record and the network type each have to arrive as JSON
 * records with the expected fields. Each test starts the stub servers and calls startTrace before
 * reporting. Reports go out later, so waitFor and the first test's loop push the paused main
 * looper forward 31 s at a time while sleeping real time for network threads. find picks a test's
 * record out of everything the collector holds by matching string-valued keys.
 */
package com.jd.jr.autodata.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.jd.jr.autodata.Utils.DeviceUtils2;
import com.jd.jr.autodata.core.QidianLifecycleCallbacks;
import com.jd.jr.autodata.core.tracking.ListenerWrapperFactory;
import com.jd.jr.autodata.storage.reportbean.DAUInfo;
import com.jd.jr.autodata.storage.reportbean.EventReportInfo;
import com.jd.jr.autodata.storage.reportbean.PVReportInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

import stubs.StubServers;
import stubs.qidian.QidianCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QidianAnalysisTest {

    /**
     * A subclass of its own so its class name, StayPage, can be matched in the stay record's ctp
     * field.
     */
    static class StayPage extends Activity {
    }

    /** The app's environment as the analytics SDK reads it (a signed-in user). */
    private static QidianAnalysis.IRunningEnvironmentProxy user() {
        // Fixed values: pin-8 and eid-8 are asserted later in the DAU record, and reportNum
        // ignores the counts it is given.
        return new QidianAnalysis.IRunningEnvironmentProxy() {
            public String getPin() { return "pin-8"; }
            public String getChannel() { return "test"; }
            public String getReleaseVersion() { return "1"; }
            public String getAndroidId() { return "and-8"; }
            public String getToken() { return "eid-8"; }
            public String getOaId() { return ""; }
            public String getMmkvPath() { return null; }
            public String getApv() { return "1.0"; }
            public String getDeviceId() { return "dev-8"; }
            public void reportNum(int waitRetryNum, int failPermanentNum, int failDAUNum, int failPVNum) { }
        };
    }

    /**
     * Up to 100 rounds, each advancing the main looper 31 s and sleeping 100 ms. The failure
     * message prints every record held, to show what did arrive.
     */
    private static JsonObject waitFor(String... pairs) throws InterruptedException {
        for (int i = 0; i < 100 && find(pairs) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Thread.sleep(100);
        }
        assertNotNull(java.util.Arrays.toString(pairs) + " at the collector: " + QidianCollector.records(), find(pairs));
        return find(pairs);
    }

    /** The first record with all the given key, value pairs. */
    private static JsonObject find(String... pairs) {
        // The label lets a mismatch on any pair skip straight to the next record.
        next:
        for (JsonObject r : QidianCollector.records()) {
            // pairs alternates key and value, so it must have even length. A record is rejected if
            // a key is missing or its value as a string differs; for example, find("typ", "701",
            // "ctp", "StayPage") checks typ and then ctp.
            for (int i = 0; i < pairs.length; i += 2) {
                if (!r.has(pairs[i]) || !pairs[i + 1].equals(r.get(pairs[i]).getAsString())) {
                    continue next;
                }
            }
            return r;
        }
        // Returns null rather than throwing when nothing matches, so callers can poll.
        return null;
    }

    @Test
    public void pageViewAndEventReachTheCollector() throws Exception {
        StubServers.startAll();
        final Application app = RuntimeEnvironment.getApplication();
        // No environment proxy here; the page view and event asserted below need none.
        QidianAnalysis.getInstance(app).startTrace("brivira", null);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // as the app's reporters do: a page view and an event through converters
        QidianAnalysis.getInstance(app).reportPVDataWithConverter(activity, new QidianAnalysis.QiDianDataConverter() {
            @Override
            public PVReportInfo converPVData() {
                // The 7 passed here is what the record's typ field shows.
                PVReportInfo pv = new PVReportInfo(activity, 7);
                pv.business_id = "bid-pv";
                pv.pageName = "GoodsDetail";
                pv.param_json = "{\"skuid\":\"42\"}";
                return pv;
            }

            @Override
            public EventReportInfo converEventData() {
                // This converter is used for a page view, so its event side returns null.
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
            // Waits until both bids are present, with the same limits as waitFor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Thread.sleep(100);
        }
        JsonObject pv = find("bid", "bid-pv");
        JsonObject event = find("bid", "bid-event");
        assertNotNull("page view at the collector: " + QidianCollector.records(), pv);
        assertNotNull("event at the collector: " + QidianCollector.records(), event);
        // As asserted, typ comes from the report's type, ctp from pageName, and param_json is kept
        // as given.
        assertEquals("7", pv.get("typ").getAsString());
        assertEquals("GoodsDetail", pv.get("ctp").getAsString());
        assertEquals("5", event.get("typ").getAsString());
        assertEquals("{\"eventNumber\":\"E1\"}", event.get("param_json").getAsString());
        List<JsonObject> all = QidianCollector.records();
        // distinct compares JsonObjects with equals, so two identical records would shrink the
        // count; the assertion fails if any record arrived twice.
        assertEquals(all.size(), all.stream().distinct().count());
    }

    @Test
    public void leavingAPageReportsItsStayTime() throws Exception {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        QidianAnalysis.getInstance(app).startTrace("brivira", user());
        // The lifecycle callbacks are registered by hand so that starting and stopping the
        // activity reaches the analytics.
        app.registerActivityLifecycleCallbacks(new QidianLifecycleCallbacks(new Handler(app.getMainLooper()), new ListenerWrapperFactory()));

        org.robolectric.android.controller.ActivityController<StayPage> page = Robolectric.buildActivity(StayPage.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the page view goes out
        Thread.sleep(300);   // the stay is timed by the wall clock
        // Pausing and then stopping the page ends its stay.
        page.pause().stop();
        // typ 701 together with ctp StayPage picks out the stay record.
        JsonObject stay = waitFor("typ", "701", "ctp", "StayPage");
        // sty holds a number as a string and must be at least the 300 ms slept.
        assertTrue(stay.toString(), Long.parseLong(stay.get("sty").getAsString()) >= 300);
    }

    @Test
    public void theDauRecordCarriesTheUser() throws Exception {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        // as on the first start: the record is made while the analytics know nothing of the user yet
        QidianAnalysis.getInstance(app).startTrace("brivira", null);
        // The record is built between the two startTrace calls, so at that point no user is known;
        // reportDAUData must use the proxy set afterwards.
        DAUInfo dau = new DAUInfo("", "2", "1.0", "", "dau-test", "", "YOUR_APP_ID");
        QidianAnalysis.getInstance(app).startTrace("brivira", user());
        QidianAnalysis.getInstance(app).reportDAUData(dau);

        // typ 8 and refer dau-test, the fifth constructor argument, identify the record.
        JsonObject record = waitFor("typ", "8", "refer", "dau-test");
        // Both uid and deviceid must equal the id DeviceUtils2 gives for this app, not the proxy's
        // dev-8.
        assertEquals(DeviceUtils2.getDeviceId2(app), record.get("uid").getAsString());
        assertEquals(DeviceUtils2.getDeviceId2(app), record.get("deviceid").getAsString());
        // pin and token_eid come from the proxy given to the second startTrace.
        assertEquals("pin-8", record.get("pin").getAsString());
        assertEquals("eid-8", record.get("token_eid").getAsString());
    }

    @Test
    public void anEventSentOverAnUnknownNetworkSaysSo() throws Exception {
        StubServers.startAll();
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);   // a normal permission the manifest asks for
        // With an ethernet connection active, the event's net field must read UNKNOWN.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        QidianAnalysis.getInstance(app).startTrace("brivira", user());
        QidianAnalysis.getInstance(app).reportEventDataWithConverter(new QidianAnalysis.QiDianDataConverter() {
            @Override
            public EventReportInfo converEventData() {
                EventReportInfo e = new EventReportInfo(app, 5);
                // Only business_id is set, so the record can be found by it.
                e.business_id = "bid-ethernet";
                return e;
            }

            @Override
            public PVReportInfo converPVData() {
                return null;
            }
        });

        assertEquals("UNKNOWN", waitFor("bid", "bid-ethernet").get("net").getAsString());
    }
}

/*
 * Checks that AppInit.init brings up the app's SDKs against the local servers started by
 * StubServers. The QidianCollector must receive a page view and a click from an activity shown
 * after init. The push server must hold a token for the device, and the long-connection broker
 * must list the device as a client. The device id read before init is the identity every check
 * compares against, including the gateway partner and FireEyeConfig's base data. Uploads finish
 * asynchronously, so the test polls in a bounded loop before asserting.
 */
package com.brivira.pro.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Button;

import com.brivira.pro.utils.DeviceUtils2;
import com.google.gson.JsonObject;
import com.jd.fireeye.security.FireEyeConfig;
import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;
import com.jd.jrapp.library.longconnection.core.JDDCSService;
import com.jd.jrapp.library.longconnection.internal.JDDCSManagerImpl;
import com.jd.jrapp.push.core.DeviceBrandChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.StubServers;
import stubs.jddcs.JddcsStubServer;
import stubs.jdpush.PushStubServer;
import stubs.qidian.QidianCollector;

@RunWith(RobolectricTestRunner.class)
public class AppInitTest {

    /**
     * Minimal activity whose whole content is one button. A click only sets the tag "bought", so
     * the test can confirm the click reached the view while the SDK reports it.
     */
    static class ShopPage extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Button buy = new Button(this);
            buy.setText("加入购物车");
            buy.setOnClickListener(v -> v.setTag("bought"));
            setContentView(buy);
        }
    }

    /**
     * Returns the first collected record whose key holds exactly value and whose "ctp" field
     * contains page, or null when none matches yet. Records lacking either field are skipped.
     * QidianCollector.records() is reread on each call, so later uploads are seen.
     */
    private static JsonObject record(String key, String value, String page) {
        for (JsonObject r : QidianCollector.records()) {
            if (r.has(key) && value.equals(r.get(key).getAsString())
                    && r.has("ctp") && r.get("ctp").getAsString().contains(page)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void initStartsTheSdksAgainstTheStandIns() throws Exception {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        // the long connection's service runs in-process: hand Robolectric its binder
        IBinder binder = Robolectric.setupService(JDDCSService.class).onBind(null);
        // Registers that binder so a bindService to JDDCSService's component during init gets it
        // back through the shadow application.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JDDCSService.class), binder);
        // Read before init so the assertions compare against the id the app had at start-up.
        String deviceId = DeviceUtils2.getDeviceId();

        AppInit.init();

        // an activity shown after start-up gets its page view and its clicks reported on their own
        ShopPage page = Robolectric.buildActivity(ShopPage.class).setup().get();
        // Runs the tasks the activity's creation posted to the main looper before the button is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The button is the only child of the content frame because ShopPage sets it as the whole
        // content view.
        Button buy = (Button) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        buy.performClick();
        assertEquals("bought", buy.getTag());
        String channel = DeviceBrandChecker.getFactorySource();
        // Polls at most 100 rounds until all four results are in. Each round moves the main looper
        // clock 31 seconds and sleeps 100 ms of real time for background threads, so the loop
        // stops after about 10 seconds of real time at most. The asserts below then report
        // whichever result is still missing.
        for (int i = 0; i < 100 && (record("typ", "7", "ShopPage") == null || record("ela", "加入购物车", "ShopPage") == null
                || PushStubServer.token(deviceId, channel) == null
                || !JddcsStubServer.broker().clients().contains(deviceId)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Thread.sleep(100);
        }
        // A record with "typ" equal to "7" is what the test counts as the page view; its "uid"
        // must be the device id.
        JsonObject pv = record("typ", "7", "ShopPage");
        assertNotNull("page view at the collector: " + QidianCollector.records(), pv);
        assertEquals(deviceId, pv.get("uid").getAsString());
        assertNotNull("click at the collector: " + QidianCollector.records(), record("ela", "加入购物车", "ShopPage"));
        assertEquals(deviceId, PushStubServer.token(deviceId, channel));
        assertTrue(JddcsStubServer.broker().clients().contains(deviceId));
        // the gateway and the attribution SDK read the app's identity
        assertEquals(deviceId, GatewayFacade.getPartner());
        assertEquals(deviceId, FireEyeConfig.getBaseData().getDeviceCode());
        // Releases the long connection's binding to the app at the end of the test.
        JDDCSManagerImpl.getInstance().unBindApp(app, null);
    }
}

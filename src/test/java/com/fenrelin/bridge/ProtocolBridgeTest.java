/*
 * Drives ProtocolBridge.handle with router JSON from a fake page and checks two outcomes: a known
 * router that starts an activity, and an unknown one answered through the page's callback. Both
 * tests build the page with page(), which gives the bridge a context and a parameter string and
 * records what the bridge passes back.
 */
package com.fenrelin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weltetia.common.web.IRouterParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtocolBridgeTest {

    /**
     * The returned page answers getRouterParam and getContext with the given values and keeps the
     * last onCallBack result in answer, so a test reads the bridge's reply from the reference
     * afterwards.
     */
    private static IRouterParams page(final Context context, final String param, final AtomicReference<Object> answer) {
        return new IRouterParams() {
            @Override
            public String getRouterParam() {
                return param;
            }

            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void onCallBack(Object result) {
                answer.set(result);
            }
        };
    }

    @Test
    public void aPageOpensTheCardScannerThroughTheBridge() throws Exception {
        StubServers.startAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> answer = new AtomicReference<>();
        ProtocolBridge.handle(page(activity, "{\"router\":\"bankcardScan\",\"params\":{\"token\":\"t\",\"businessId\":\"b\","
                + "\"appName\":\"a\",\"appAuthorityKey\":\"k\"}}", answer));
        Intent started = null;
        // The screen may start only after background work, so this polls up to 200 times, 25 ms
        // apart (about 5 seconds). Each round runs pending main-looper tasks and stops as soon as
        // a started intent appears.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).peekNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals("com.fenrelin.biz.CardScannerActivity", started.getComponent().getClassName());
    }

    @Test
    public void anUnknownRouterIsAnsweredWithAnErrorCode() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        ProtocolBridge.handle(page(Robolectric.buildActivity(Activity.class).get(), "{\"router\":\"nope\"}", answer));
        // The reply is read right after handle, with no waiting. This path must therefore call
        // onCallBack synchronously, with a JSONObject whose code is 1404.
        assertEquals(1404, ((JSONObject) answer.get()).getInt("code"));
    }
}

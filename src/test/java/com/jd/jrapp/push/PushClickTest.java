/*
 * Follows a clicked push notification from the platform broadcast to the screen it opens, and to
 * what the push server receives. PushManager is configured with a fixed host, then a click intent
 * is broadcast and the started activity's link is parsed back into a PushMessageInfo. The same
 * click is then repeated, and the pin upload and click report are awaited at the stub push server.
 * Two further tests feed URLParse a JSON payload and a query payload directly.
 */
package com.jd.jrapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jd.jrapp.push.vivo.VivoPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubServers;
import stubs.jdpush.PushStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClickTest {

    /**
     * Fixed host values; the server-side checks key on deviceId "dev-7" and expect jdPin "pin-7".
     */
    private static IJRPush host(final Application app) {
        return new IJRPush() {
            public String appId() { return "jdjr"; }
            public Application getApplication() { return app; }
            public String jdPin() { return "pin-7"; }
            public String deviceId() { return "dev-7"; }
            public String androidId() { return "and-7"; }
            public String appVersion() { return "1.0"; }
            public String storeSource() { return "test"; }
            public String deviceInfo() { return "robolectric"; }
            public String token() { return "tok"; }
        };
    }

    @Test
    public void clickedNotificationOpensThePushScreenWithItsLink() throws Exception {
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        PushManager.setRelease(true);
        PushManager.setPush(host(app));
        PushManager.initAndGetToken();

        Intent click = new Intent("com.vivo.pushclient.action.RECEIVE");
        click.putExtra("pushMsgId", "m-1");
        click.putExtra("id", "42");
        click.putExtra("jumpType", "5");
        click.putExtra("jumpShare", "0");
        click.putExtra("jumpUrl", "https://m.example/mybalance?a=1&b=2");
        // the vivo client's broadcast reaches the receiver the manifest declares
        app.sendBroadcast(click.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("jddpush", opened.getData().getScheme());
        // The started activity carries the click as a jddpush link, and parsing that link must
        // give back the jumpType, jumpUrl and pushMsgId that were put into the intent.
        PushMessageInfo info = URLParse.dealWithCustomContent(app, opened.getData().toString());
        assertEquals(5, info.jumpType);
        assertEquals("https://m.example/mybalance?a=1&b=2", info.jumpUrl);
        assertEquals("m-1", info.pushMsgId);

        // the same message clicked again is dropped
        new VivoPushMessageReceiver().onReceive(app, click);
        // Calling the receiver directly with the same intent reuses pushMsgId m-1, so no second
        // activity is expected.
        assertNull(shadowOf(app).getNextStartedActivity());

        // logging out reports the pin; the click went to the push server too
        PushManager.setType(4);
        PushManager.upLoadPin();
        // Both uploads are asynchronous, so the server is polled for up to 100 × 50 ms = 5 s until
        // the pin and at least one click have arrived.
        for (int i = 0; i < 100 && (PushStubServer.pin("dev-7") == null || PushStubServer.clicks().isEmpty()); i++) {
            Thread.sleep(50);
        }
        assertEquals("pin-7", PushStubServer.pin("dev-7"));
        // The click report's "extra" field is read as a Gson string and must end with the message
        // id m-1.
        assertTrue(PushStubServer.clicks().get(0).get("extra").getAsString().endsWith("m-1"));
    }

    @Test
    public void jsonPayloadIsReadAsJson() {
        // A payload that starts as a JSON object is read field by field, so jumpType arrives as
        // the number 2.
        PushMessageInfo info = URLParse.dealWithCustomContent(RuntimeEnvironment.getApplication(),
                "{\"jumpType\":2,\"jumpUrl\":\"https://m.example/h5\"}");
        assertEquals(2, info.jumpType);
        assertEquals("https://m.example/h5", info.jumpUrl);
    }

    @Test
    public void aQueryPayloadWithAWordForJumpTypeKeepsItsLaterFields() {
        // jumpType=web is not a number, yet the id before it and the pushMsgId after it must still
        // be read.
        PushMessageInfo info = URLParse.dealWithCustomContent(RuntimeEnvironment.getApplication(),
                "jddpush://push?id=42&jumpType=web&pushMsgId=m-2");
        assertEquals("42", info.id);
        assertEquals("m-2", info.pushMsgId);
    }
}

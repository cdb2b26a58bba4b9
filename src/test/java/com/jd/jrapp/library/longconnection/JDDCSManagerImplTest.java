/*
 * Runs the long-connection manager end to end against an in-process MQTT broker started by
 * StubServers. The first test binds the service's binder through Robolectric, binds the app, waits
 * for the connect callback, and then subscribes, receives a message, publishes a reply and
 * unbinds, in that order. Callbacks reach the test through blocking queues. The await helper
 * drains them while idling the main looper. The second test checks that a delivery token built
 * with no client behind it times out instead of reporting delivery.
 */
package com.jd.jrapp.library.longconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;

import com.jd.jrapp.library.longconnection.core.JDDCSService;
import com.jd.jrapp.library.longconnection.entity.TopicEntity;
import com.jd.jrapp.library.longconnection.internal.JDDCSManagerImpl;
import com.jd.jrapp.library.longconnection.listener.IBindListener;
import com.jd.jrapp.library.longconnection.listener.IConnectListener;
import com.jd.jrapp.library.longconnection.mqtt.MqttDeliveryTokenAndroid;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.StubServers;
import stubs.jddcs.JddcsStubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JDDCSManagerImplTest {

    /** Polls the main looper until the queue has an item or 10 s pass. */
    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        // 200 rounds of at most 50 ms each give the 10 s bound; idling the main looper each round
        // runs callbacks the manager posted to the main thread, which Robolectric otherwise leaves
        // queued.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T v = queue.poll(50, TimeUnit.MILLISECONDS);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void bindConnectsToTheBrokerAndAMessageArrives() throws Exception {
        // The broker must be up before bindApp, because the connect result is awaited straight
        // after binding.
        StubServers.startAll();
        Application app = RuntimeEnvironment.getApplication();
        // the host binds the service in-process: hand Robolectric the service's binder
        IBinder binder = Robolectric.setupService(JDDCSService.class).onBind(null);
        // Registers that binder so the bindService call made inside bindApp connects straight to
        // it rather than resolving a service through the package manager.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JDDCSService.class), binder);

        // Capacity 4 is ample for one connect result; ArrayBlockingQueue.add throws
        // IllegalStateException if it were ever full.
        final BlockingQueue<Integer> connected = new ArrayBlockingQueue<>(4);
        final BlockingQueue<String> messages = new ArrayBlockingQueue<>(4);
        JDDCSManagerImpl manager = JDDCSManagerImpl.getInstance();
        manager.registerConnectListener(new IConnectListener() {
            @Override
            public void onSuccess(int code) {
                connected.add(code);
            }

            @Override
            public void onFail(String describe) {
                // A failure is queued as -1 so the assertion against 200 fails at once instead of
                // waiting out the 10 s timeout.
                connected.add(-1);
            }

            @Override
            public void onLost(String describe) {
            }
        });
        manager.bindApp(app, new IBindListener() {
            @Override
            public String getClientId() {
                return "device-1";
            }

            @Override
            public String getAccountId() {
                return "pin-1";
            }
        }, null);
        // 200 is the code the success callback is expected to carry, and the broker must then list
        // the id returned by getClientId.
        assertEquals(200, (int) await(connected));
        assertTrue(JddcsStubServer.broker().clients().contains("device-1"));

        TopicEntity topic = new TopicEntity();
        topic.topic = "orders/pin-1";
        topic.qos = 1;
        // Each arrival is queued as topic=payload, giving exactly the string asserted below.
        manager.subscribe(topic, false, (t, message) -> messages.add(t + "=" + message));
        // the subscription reaches the broker on the client's thread; retry until delivered
        int delivered = 0;
        // publish returns how many subscribers got the message, so the loop ends on the first
        // delivery; 100 rounds of 50 ms cap the retries at about 5 s.
        for (int i = 0; i < 100 && delivered == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            delivered = JddcsStubServer.broker().publish("orders/pin-1", "paid".getBytes(StandardCharsets.UTF_8), 1);
        }
        assertEquals("orders/pin-1=paid", await(messages));

        // The reply is not awaited through a callback, so the broker's published list is polled
        // for up to 5 s before its first entry is read.
        manager.sendData("orders/reply", "seen");
        for (int i = 0; i < 100 && JddcsStubServer.broker().published().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("seen", new String(JddcsStubServer.broker().published().get(0).payload, StandardCharsets.UTF_8));
        manager.unBindApp(app, null);
    }

    @Test
    public void aPublishTokenWaitsForTheClientsTokenInsteadOfReportingDelivery() throws Exception {
        // The token has no client token attached, so waitForCompletion(200) is expected to throw
        // Paho's client-timeout reason code after 200 ms rather than return as if delivered.
        MqttDeliveryTokenAndroid token = new MqttDeliveryTokenAndroid(null, null, new MqttMessage("seen".getBytes(StandardCharsets.UTF_8)));
        try {
            token.waitForCompletion(200);
            fail("the wait ended as delivered before the client's token was attached");
        } catch (MqttException e) {
            assertEquals(MqttException.REASON_CODE_CLIENT_TIMEOUT, e.getReasonCode());
        }
    }
}

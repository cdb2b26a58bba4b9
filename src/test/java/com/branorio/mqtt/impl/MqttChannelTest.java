/*
 * Robolectric tests of MqttChannel against the stub MQTT broker, which is started once for the
 * whole class. The Received listener queues each message as its topic, a space and the UTF-8
 * payload, and queues each disconnect or subscribe failure as its cause. The tests then wait on
 * these queues with a time limit. The first test connects as buyer-7 and publishes to that
 * client's pay topic. The second expects an IllegalArgumentException through the listener when the
 * broker URI or the client id is empty.
 */
package com.branorio.mqtt.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branorio.mqtt.MessageListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.StubServers;
import stubs.jddcs.JddcsStubServer;
import stubs.jddcs.MqttBroker;

/** The pay-result push channel as the counter's pay answer opens it: MQTT 3.1.1, topic "pay/<clientId>". */
@RunWith(RobolectricTestRunner.class)
public class MqttChannelTest {

    @BeforeClass
    public static void servers() {
        StubServers.startAll();
    }

    private static final class Received implements MessageListener {
        /**
         * The capacity is 4, and add throws an IllegalStateException once four items sit unread in
         * a queue.
         */
        final BlockingQueue<String> messages = new ArrayBlockingQueue<>(4);
        final BlockingQueue<Throwable> disconnects = new ArrayBlockingQueue<>(4);

        @Override
        public void onMessageArrived(String topic, byte[] payload) {
            messages.add(topic + " " + new String(payload, StandardCharsets.UTF_8));
        }

        @Override
        public void onDisconnect(Throwable cause) {
            disconnects.add(cause);
        }

        @Override
        public void onSubscribeFailed(Throwable cause) {
            disconnects.add(cause);
        }
    }

    @Test
    public void thePayResultPushedToTheClientsTopicArrives() throws Exception {
        MqttBroker broker = JddcsStubServer.broker();
        Received listener = new Received();
        MqttChannel channel = new MqttChannel();
        channel.connect("tcp://127.0.0.1:" + broker.getPort(), "buyer-7", "buyer", JddcsStubServer.TOKEN, 5, listener);
        long end = System.currentTimeMillis() + 10000;
        // Retries the publish every 50 ms, for up to ten seconds, as long as broker.publish
        // returns 0. The test then waits up to ten seconds more for the message itself.
        while (broker.publish("pay/buyer-7", "{\"needQuery\":true}".getBytes(StandardCharsets.UTF_8), 1) == 0
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("pay/buyer-7 {\"needQuery\":true}", listener.messages.poll(10, TimeUnit.SECONDS));
        channel.disconnect();
    }

    @Test
    public void noBrokerUriOrClientIdEndsInADisconnectAtOnce() throws Exception {
        Received listener = new Received();
        new MqttChannel().connect("", "buyer-8", null, null, 5, listener);
        new MqttChannel().connect("tcp://127.0.0.1:1", "", null, null, 5, listener);
        assertTrue(listener.disconnects.poll(1, TimeUnit.SECONDS) instanceof IllegalArgumentException);
        assertTrue(listener.disconnects.poll(1, TimeUnit.SECONDS) instanceof IllegalArgumentException);
    }
}

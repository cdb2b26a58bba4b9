/*
 * Implements MessageChannel with an asynchronous Paho MQTT client. connect checks uri and
 * clientId, shuts down any earlier client, builds MQTT 3.1.1 options with automatic reconnect and
 * optional credentials, then starts the connection without waiting. Results arrive later on Paho
 * callback threads: each completed connection subscribes to pay/ plus the client id, payloads go
 * to onMessageArrived, and connection failures or losses go to onDisconnect. The one client field
 * is shared by connect and disconnect, so a second connect replaces the first session.
 */
package com.branorio.mqtt.impl;

import android.text.TextUtils;

import com.branorio.mqtt.MessageChannel;
import com.branorio.mqtt.MessageListener;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttChannel implements MessageChannel {

    private MqttAsyncClient client;

    @Override
    public void connect(
            final String uri,
            final String clientId,
            final String userName, final String password,
            final int timeout,
            final MessageListener listener) {
        // An empty or null uri is reported through onDisconnect instead of being thrown, so
        // callers see every connect failure in one callback; listener must be non-null.
        if (TextUtils.isEmpty(uri)) {
            logInfo("uri is empty");
            listener.onDisconnect(new IllegalArgumentException("uri is empty"));
            return;
        }

        // clientId gets the same check because it also forms the subscription topic below.
        if (TextUtils.isEmpty(clientId)) {
            logInfo("clientId is empty");
            listener.onDisconnect(new IllegalArgumentException("clientId is empty"));
            return;
        }

        try {
            MqttConnectOptions options = new MqttConnectOptions();
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
            // Paho reads this value in seconds, and zero means wait without a limit.
            options.setConnectionTimeout(timeout);
            options.setAutomaticReconnect(true);    // 允许断开重连
            // Credentials are set only when non-empty, so an empty string connects without them.
            if (!TextUtils.isEmpty(userName)) {
                options.setUserName(userName);
            }
            if (!TextUtils.isEmpty(password)) {
                options.setPassword(password.toCharArray());
            }
            // Any earlier client is disconnected and closed before the field is replaced, so its
            // callbacks stop reaching this listener.
            disconnect();
            // MemoryPersistence keeps in-flight QoS state only in memory, so that state is lost
            // when the process ends.
            client = new MqttAsyncClient(uri, clientId, new MemoryPersistence());
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // 订阅
                    try {
                        // Runs after the first connect and again after each automatic reconnect,
                        // so the QoS 1 subscription is renewed every time; for example, clientId
                        // abc subscribes to pay/abc.
                        client.subscribe("pay/" + clientId, 1, null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken asyncActionToken) {
                                logInfo("connectComplete订阅成功");
                            }

                            @Override
                            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                                logError("connectComplete订阅失败:", exception);
                                // Subscribe failures go to a separate callback, so the listener
                                // can tell a live connection that is not subscribed apart from a
                                // lost one.
                                listener.onSubscribeFailed(exception);
                            }
                        });
                    } catch (MqttException e) {
                        logError("connectComplete订阅失败:", e);
                        e.printStackTrace();
                        listener.onSubscribeFailed(e);
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    logError("connectionLost连接丢失:", cause);
                    // 断开连接
                    listener.onDisconnect(cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // The payload goes to the listener as raw bytes; the String is built only for
                    // the log and uses the platform default charset.
                    byte[] bytes = message.getPayload();
                    logInfo("messageArrived收到推送："
                            + (bytes != null ? new String(bytes) : null));
                    // 数据到达
                    listener.onMessageArrived(topic, bytes);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    logInfo("deliveryComplete");
                }
            });
            // connect returns at once; success here only logs because subscribing happens in
            // connectComplete, and failure of this first attempt reaches the listener through
            // onFailure.
            IMqttToken mqttToken = client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    logInfo("onSuccess连接成功");
                    // 连接成功..
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    logError("onFailure连接失败:", exception);
                    // 连接失败
                    listener.onDisconnect(exception);
                }
            });
        } catch (Throwable throwable) {
            // Exceptions thrown right away, such as from building the client or starting connect,
            // are reported the same way as asynchronous failures.
            logError("catch连接失败:", throwable);
            listener.onDisconnect(throwable);
        }
    }

    /**
     * The field still points to the closed client afterwards until the next connect replaces it.
     */
    @Override
    public void disconnect() {
        if (client != null) {
            try {
                client.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            } finally {
                // close runs even when disconnect throws, so the client's resources are released
                // either way.
                try {
                    client.close();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both logging hooks have empty bodies, so every log call in this class has no effect.
     */
    private void logInfo(String msg) {
    }

    private void logError(String msg, Throwable throwable) {
    }
}

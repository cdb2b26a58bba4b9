/*
 * Wraps one Paho MqttAsyncClient for the service and reports each outcome through MessageHandler
 * instead of returning it. The constructor creates the client and registers this object as its
 * callback. connect, disconnect, subscribe and unsubscribe start asynchronous actions whose
 * listeners report later, while Paho itself calls connectComplete, connectionLost and
 * messageArrived. If the client could not be created, connect, disconnect, subscribe and
 * unsubscribe report a failure and the query methods return empty values. Buffer options are kept
 * so a successful connect can apply them again.
 */
package com.jd.jrapp.library.longconnection.mqtt;

import com.jd.jrapp.library.longconnection.constants.JDDCSConstant;
import com.jd.jrapp.library.longconnection.core.JDDCSService;
import com.jd.jrapp.library.longconnection.data.MessageHandler;
import com.jd.jrapp.library.longconnection.entity.ServerResponseTopic;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.Charset;
import java.util.List;

/**
 * One MQTT connection of JDDCSService, over the Eclipse Paho client. Its events go to the app
 * side through MessageHandler: connected (then the server config's default topics are
 * subscribed), failed, lost, each arrived message (payload as UTF-8 text) and the subscribe
 * results.
 */
public class MqttConnection implements MqttCallbackExtended {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final JDDCSService service;
    private final String clientHandle;
    private final MqttAsyncClient client;
    /**
     * Null until setBufferOpts is called. While it is set, publish goes ahead even when
     * disconnected.
     */
    private DisconnectedBufferOptions bufferOpts;

    public MqttConnection(JDDCSService service, String serverURI, String clientId,
                          MqttClientPersistence persistence, String clientHandle) {
        this.service = service;
        this.clientHandle = clientHandle;
        MqttAsyncClient c;
        try {
            // Without a given persistence an in-memory store is used, so in-flight QoS state is
            // lost when the process ends.
            c = new MqttAsyncClient(serverURI, clientId, persistence != null ? persistence : new MemoryPersistence());
            c.setCallback(this);
        } catch (MqttException e) {
            service.traceException("MqttConnection", "cannot create client for " + serverURI, e);
            c = null;
        }
        this.client = c;
    }

    /**
     * The listener reports only failure. Success is left to connectComplete, which Paho calls once
     * the connection is up; it subscribes the default topics and then reports the bind.
     */
    public void connect(MqttConnectOptions options, String invocationContext) {
        if (client == null) {
            MessageHandler.getInstance().bind(JDDCSConstant.STATUS.ERROR, "bad server address");
            return;
        }
        try {
            client.connect(options, invocationContext, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    if (bufferOpts != null) {
                        client.setBufferOpts(bufferOpts);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    MessageHandler.getInstance().bind(JDDCSConstant.STATUS.NO_CONNECT, String.valueOf(exception));
                }
            });
        } catch (MqttException e) {
            // Thrown at once when Paho refuses to start the attempt; it is reported the same way
            // as an asynchronous failure.
            MessageHandler.getInstance().bind(JDDCSConstant.STATUS.NO_CONNECT, String.valueOf(e));
        }
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        service.traceDebug("MqttConnection", (reconnect ? "reconnected to " : "connected to ") + serverURI);
        List<ServerResponseTopic> topics = JDDCSService.subTopicList;
        if (topics != null && !topics.isEmpty()) {
            String[] names = new String[topics.size()];
            int[] qos = new int[topics.size()];
            // Splits the list into parallel arrays. For example, [("a",1),("b",0)] gives names
            // {"a","b"} and qos {1,0}, where index i of one belongs to index i of the other.
            for (int i = 0; i < topics.size(); i++) {
                names[i] = topics.get(i).topic;
                qos[i] = topics.get(i).qos;
            }
            subscribe(names, qos, null, null);
        }
        // The subscribe call has only been started at this point, so the bind result can reach the
        // app before the per-topic subscribe results.
        MessageHandler.getInstance().bind(reconnect ? JDDCSConstant.STATUS.BIND_ALREADY : JDDCSConstant.STATUS.OK, serverURI);
    }

    @Override
    public void connectionLost(Throwable cause) {
        // String.valueOf turns a null cause into the text "null" instead of throwing.
        MessageHandler.getInstance().connectionLost(String.valueOf(cause));
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The payload is always decoded as UTF-8. Byte sequences that are not valid UTF-8 become
        // replacement characters and do not cause an error.
        MessageHandler.getInstance().message(topic, new String(message.getPayload(), UTF8));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    public void reconnect() {
        // Skipped while there is no client or it is already connected.
        if (client == null || client.isConnected()) {
            return;
        }
        try {
            client.reconnect();
        } catch (MqttException e) {
            service.traceException("MqttConnection", "reconnect", e);
        }
    }

    /**
     * If Paho refuses to close, for example because the client is still connected, the exception
     * is only traced.
     */
    public void close() {
        if (client != null) {
            try {
                client.close();
            } catch (MqttException e) {
                service.traceException("MqttConnection", "close", e);
            }
        }
    }

    public void disconnect(String invocationContext, String activityToken) {
        // Allows 30000 ms for in-flight work to finish before the connection is dropped.
        disconnect(30000, invocationContext, activityToken);
    }

    public void disconnect(long quiesceTimeout, String invocationContext, String activityToken) {
        // Being already disconnected counts as a successful unbind, so the app gets
        // onUnBindSuccess.
        if (client == null || !client.isConnected()) {
            MessageHandler.getInstance().unBind(JDDCSConstant.STATUS.OK, "not connected");
            return;
        }
        try {
            client.disconnect(quiesceTimeout, invocationContext, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    MessageHandler.getInstance().unBind(JDDCSConstant.STATUS.OK, "");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    MessageHandler.getInstance().unBind(JDDCSConstant.STATUS.ERROR, String.valueOf(exception));
                }
            });
        } catch (MqttException e) {
            MessageHandler.getInstance().unBind(JDDCSConstant.STATUS.ERROR, String.valueOf(e));
        }
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean retained,
                                      String invocationContext, String activityToken)
            throws MqttPersistenceException, MqttException {
        MqttMessage message = new MqttMessage(payload);
        message.setQos(qos);
        message.setRetained(retained);
        return publish(topic, message, invocationContext, activityToken);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, String invocationContext,
                                      String activityToken) throws MqttPersistenceException, MqttException {
        // Returns null without publishing when there is no client, or when the client is
        // disconnected and no buffer options are set. Callers must handle a null token.
        if (client == null || (!client.isConnected() && bufferOpts == null)) {
            return null;
        }
        return client.publish(topic, message, invocationContext, null);
    }

    public void subscribe(String topic, int qos, String invocationContext, String activityToken) {
        subscribe(new String[]{topic}, new int[]{qos}, invocationContext, activityToken);
    }

    public void subscribe(final String[] topics, int[] qos, String invocationContext, String activityToken) {
        subscribe(topics, qos, invocationContext, activityToken, null);
    }

    /**
     * topics and qos must be parallel arrays. When not connected, every topic is reported failed
     * with NO_CONNECT. Otherwise a single result listener reports all the topics together, on
     * success or on failure.
     */
    public void subscribe(final String[] topics, int[] qos, String invocationContext, String activityToken,
                          IMqttMessageListener[] messageListeners) {
        if (client == null || !client.isConnected()) {
            MessageHandler.getInstance().subscribe(JDDCSConstant.STATUS.NO_CONNECT, topics, "not connected");
            return;
        }
        IMqttActionListener result = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                MessageHandler.getInstance().subscribe(JDDCSConstant.STATUS.OK, topics, "");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                MessageHandler.getInstance().subscribe(JDDCSConstant.STATUS.ERROR, topics, String.valueOf(exception));
            }
        };
        try {
            if (messageListeners != null) {
                client.subscribe(topics, qos, invocationContext, result, messageListeners);
            } else {
                client.subscribe(topics, qos, invocationContext, result);
            }
        } catch (Exception e) {
            MessageHandler.getInstance().subscribe(JDDCSConstant.STATUS.ERROR, topics, String.valueOf(e));
        }
    }

    public void unsubscribe(String topic, String invocationContext, String activityToken) {
        unsubscribe(new String[]{topic}, invocationContext, activityToken);
    }

    /**
     * Uses the same reporting as subscribe: NO_CONNECT when not connected, otherwise OK or ERROR
     * for all the topics at once.
     */
    public void unsubscribe(final String[] topics, String invocationContext, String activityToken) {
        if (client == null || !client.isConnected()) {
            MessageHandler.getInstance().unSubscribe(JDDCSConstant.STATUS.NO_CONNECT, topics, "not connected");
            return;
        }
        try {
            client.unsubscribe(topics, invocationContext, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    MessageHandler.getInstance().unSubscribe(JDDCSConstant.STATUS.OK, topics, "");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    MessageHandler.getInstance().unSubscribe(JDDCSConstant.STATUS.ERROR, topics, String.valueOf(exception));
                }
            });
        } catch (Exception e) {
            MessageHandler.getInstance().unSubscribe(JDDCSConstant.STATUS.ERROR, topics, String.valueOf(e));
        }
    }

    public IMqttDeliveryToken[] getPendingDeliveryTokens() {
        // Returns an empty array rather than null when there is no client.
        return client == null ? new IMqttDeliveryToken[0] : client.getPendingDeliveryTokens();
    }

    /** The network is gone: nothing to do, the client's automatic reconnect takes over. */
    public void offline() {
        service.traceDebug("MqttConnection", clientHandle + " offline");
    }

    /**
     * Kept in the field as well, so connect's success path can apply the options again after a new
     * connection.
     */
    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        this.bufferOpts = bufferOpts;
        if (client != null) {
            client.setBufferOpts(bufferOpts);
        }
    }

    public int getBufferedMessageCount() {
        return client == null ? 0 : client.getBufferedMessageCount();
    }

    /**
     * bufferIndex counts from 0 within the client's disconnected buffer; getBufferedMessageCount
     * gives the upper bound.
     */
    public MqttMessage getBufferedMessage(int bufferIndex) {
        return client.getBufferedMessage(bufferIndex);
    }

    public void deleteBufferedMessage(int bufferIndex) {
        client.deleteBufferedMessage(bufferIndex);
    }
}

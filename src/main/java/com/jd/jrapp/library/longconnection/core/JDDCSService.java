/*
 * Android bound service that owns the MQTT connections and exposes them to other processes through
 * an AIDL binder. Binder calls are routed to the operate methods, which all work on the single
 * clientHandle created by bindApp; subscribe, unsubscribe and send either report an error through
 * MessageHandler or return quietly until bindApp has run. Each public wrapper looks its
 * MqttConnection up in the handle-keyed map and does nothing when it is absent. Subscribed topics
 * go into a static map guarded by the class lock so unbinding can unsubscribe them all, and a
 * connectivity receiver reconnects or marks connections offline as the network changes.
 */
package com.jd.jrapp.library.longconnection.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.jrapp.library.longconnection.GlobalClientInfo;
import com.jd.jrapp.library.longconnection.IAIDLBinder;
import com.jd.jrapp.library.longconnection.IAIDLListener;
import com.jd.jrapp.library.longconnection.MqttConfig;
import com.jd.jrapp.library.longconnection.PushMessage;
import com.jd.jrapp.library.longconnection.TopicParceable;
import com.jd.jrapp.library.longconnection.constants.JDDCSConstant;
import com.jd.jrapp.library.longconnection.data.MessageHandler;
import com.jd.jrapp.library.longconnection.entity.ServerResponseTopic;
import com.jd.jrapp.library.longconnection.looger.Logger;
import com.jd.jrapp.library.longconnection.mqtt.MqttConnection;
import com.jd.jrapp.library.longconnection.mqtt.MqttDeliveryTokenAndroid;
import com.jd.jrapp.library.longconnection.mqtt.MqttTraceHandler;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;
import com.jd.jrapp.library.longconnection.utils.AESCBCUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class JDDCSService extends Service implements MqttTraceHandler {

    /**
     * Replaced on each bind only when the config carries topic JSON that parses; otherwise the
     * previous list is kept.
     */
    public static List<ServerResponseTopic> subTopicList = null;

    /**
     * Assigned by operateBindApp and later read by operateSendData for its encryptType.
     */
    public static MqttConfig mqttConfig = null;

    private final Binder mBinder = new IAIDLBinder.Stub() {

        @Override
        public boolean isBindApp() throws RemoteException {
            // True only when a handle exists and its connection is currently connected, so a bound
            // client that has lost its link reads as false.
            MqttConnection client = getConnection(clientHandle);
            if (client == null) {
                return false;
            }
            return client.isConnected();
        }

        @Override
        public void bindApp(MqttConfig mqttConfig, IAIDLListener listener) throws RemoteException {
            // The listener is stored globally before connecting, so callbacks raised during the
            // connect can already reach the caller.
            GlobalClientInfo.getInstance().setAIDLListener(listener);
            operateBindApp(mqttConfig);
        }

        @Override
        public void unBindApp() throws RemoteException {
            operateUnBindApp();
        }

        @Override
        public void subscribe(List<TopicParceable> topicParceable) throws RemoteException {
            operateSubscribe(topicParceable);
        }

        @Override
        public void unSubscribe(List<String> topic) throws RemoteException {
            operateUnSubscribe(topic);
        }

        @Override
        public void sendData(PushMessage pushMessage) throws RemoteException {
            // A null or blank topic drops the message without any callback to the caller.
            if (pushMessage == null || pushMessage.topic == null || pushMessage.topic.trim().equals("")) {
                return;
            } else {
                operateSendData(pushMessage);
            }
        }

        @Override
        public void logEnable(boolean enable) throws RemoteException {
            operateLogEnable(enable);
        }
    };

    public static final String TAG = "JDDCSService";
    /**
     * 客户端句柄
     */
    private String clientHandle;

    /**
     * 已经订阅的Topic
     */
    private static HashMap<String, TopicParceable> alreadySubscribeMap = new HashMap<String, TopicParceable>();

    /**
     * 网络连接情况广播接收器
     */
    private NetworkConnectionIntentReceiver networkConnectionMonitor;

    /**
     * token容器
     */
    private final SparseArray<IMqttToken> tokenMap = new SparseArray<IMqttToken>();

    /**
     * 生成TOKEN
     */
    private int tokenNumber = 0;
    /**
     * 是否允许后台联网
     */
    private volatile boolean backgroundDataEnabled = true;
    /**
     * 网络连接conntion
     */
    private Map<String, MqttConnection> connections = new ConcurrentHashMap<String, MqttConnection>();

    /**
     * 获取连接句柄，不存在时创建连接
     */
    public String getClient(String serverURI, String deviceId, String packageName,
                            MqttClientPersistence persistence) {
        String handle = serverURI + ":" + deviceId + ":" + packageName;
        if (!connections.containsKey(handle)) {
            MqttConnection client = new MqttConnection(JDDCSService.this, serverURI, deviceId, persistence, handle);
            connections.put(handle, client);
        }
        return handle;
    }

    /**
     * 连接服务器
     */
    public void connect(String clientHandle, MqttConnectOptions connectOptions, String invocationContext)
            throws MqttSecurityException, MqttException {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return;
        }
        // invocationContext is not forwarded; the connection is always started with a null
        // context.
        client.connect(connectOptions, null);
    }

    /**
     * 重新连接
     */
    void reconnect() {
        // Called from the network receiver; each connection is retried only while isOnline holds,
        // so a reconnect is not attempted with no usable network.
        if (connections == null) {
            return;
        }
        for (MqttConnection client : connections.values()) {
            if (client != null && isOnline()) {
                client.reconnect();
            }
        }
    }

    /**
     * close连接
     */
    public void close(String clientHandle) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return;
        }
        client.close();
    }

    /**
     * 断开连接
     */
    public void disconnect(String clientHandle, String invocationContext,
                           String activityToken) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return;
        }
        // After disconnecting, the handle is dropped so getConnection no longer finds it, and
        // stopSelf is requested; a bound service is not destroyed while clients remain bound.
        client.disconnect(invocationContext, activityToken);
        connections.remove(clientHandle);
        stopSelf();
    }

    /**
     * 断开连接
     */
    public void disconnect(String clientHandle, long quiesceTimeout, String invocationContext, String activityToken) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return;
        }
        client.disconnect(quiesceTimeout, invocationContext, activityToken);
        connections.remove(clientHandle);
        stopSelf();
    }

    /**
     * 是否连接
     */
    public boolean isConnected(String clientHandle) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return false;
        }
        return client.isConnected();
    }

    /**
     * 发布消息
     */
    public IMqttDeliveryToken publish(String clientHandle, String topic, byte[] payload, int qos,
                                      boolean retained, String invocationContext, String activityToken)
            throws MqttPersistenceException, MqttException {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return null;
        }
        // Returns null when no connection exists for the handle; operateSendData treats null as
        // "nothing to delegate".
        return client.publish(topic, payload, qos, retained, invocationContext, activityToken);
    }

    /**
     * 发布消息
     */
    public IMqttDeliveryToken publish(String clientHandle, String topic, MqttMessage message,
                                      String invocationContext, String activityToken) throws MqttPersistenceException,
            MqttException {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return null;
        }
        return client.publish(topic, message, invocationContext, activityToken);
    }

    /**
     * 订阅主题
     */
    public void subscribe(String clientHandle, String topic, int qos, String invocationContext, String activityToken) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return;
        }
        client.subscribe(topic, qos, invocationContext, activityToken);
    }

    /**
     * 订阅主题
     */
    public void subscribe(String clientHandle, String[] topic, int[] qos, String invocationContext,
                          String activityToken) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return;
        }
        client.subscribe(topic, qos, invocationContext, activityToken);
    }

    /**
     * 订阅主题
     */
    public void subscribe(String clientHandle, String[] topicFilters, int[] qos,
                          String invocationContext, String activityToken, IMqttMessageListener[] messageListeners) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return;
        }
        client.subscribe(topicFilters, qos, invocationContext, activityToken, messageListeners);
    }

    /**
     * 取消订阅
     */
    public void unsubscribe(String clientHandle, final String topic, String invocationContext,
                            String activityToken) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return;
        }
        client.unsubscribe(topic, invocationContext, activityToken);
    }

    /**
     * 取消订阅
     */
    public void unsubscribe(String clientHandle, final String[] topic,
                            String invocationContext, String activityToken) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return;
        }
        client.unsubscribe(topic, invocationContext, activityToken);
    }

    public IMqttDeliveryToken[] getPendingDeliveryTokens(String clientHandle) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return null;
        }
        return client.getPendingDeliveryTokens();
    }

    private MqttConnection getConnection(String clientHandle) {

        // Empty map short-circuits before the lookup, so an unbound service answers null without
        // touching the map.
        if (connections == null || connections.size() == 0) {
            return null;
        }

        MqttConnection client = connections.get(clientHandle);
        if (client == null) {
            return null;
        }
        return client;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // disconnect immediately
        if (connections != null) {
            // Every connection is told to disconnect before the network receiver is removed and
            // the service is torn down.
            for (MqttConnection client : connections.values()) {
                client.disconnect(null, null);
            }
        }

        unregisterBroadcastReceivers();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void traceCallback(String level, String message, String tag) {
    }

    /**
     * Synchronized so concurrent callers get distinct ids. The id is returned before the
     * increment: the first call stores at 0 and returns "0", the next at 1 and returns "1".
     */
    private synchronized String storeToken(IMqttToken token) {
        tokenMap.put(tokenNumber, token);
        return Integer.toString(tokenNumber++);
    }

    /**
     * Runs on every connectivity change. A partial wake lock keeps the CPU awake while deciding
     * between reconnecting and marking connections offline; any Throwable is swallowed so a
     * failing reconnect cannot crash the receiver.
     */
    private class NetworkConnectionIntentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                PowerManager pm = (PowerManager) getSystemService(Service.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
                wl.acquire();
                if (isOnline()) {
                    // we have an internet connection - have another try at
                    // connecting
                    reconnect();
                } else {
                    notifyClientsOffline();
                }
                wl.release();
            } catch (Throwable e) {
                // do nothing
            }

        }

    }

    private void registerBroadcastReceivers() {
        // The null check makes registration happen once, so repeated bindApp calls do not register
        // the receiver twice.
        if (networkConnectionMonitor == null) {
            networkConnectionMonitor = new NetworkConnectionIntentReceiver();
            registerReceiver(networkConnectionMonitor, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unregisterBroadcastReceivers() {
        if (networkConnectionMonitor != null) {
            unregisterReceiver(networkConnectionMonitor);
            // Cleared after unregistering so a later bind can register again and a second
            // unregister call is skipped; unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            networkConnectionMonitor = null;
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Service.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Online requires an active network that is both available and connected, and background
        // data still enabled; backgroundDataEnabled is only ever set at initialisation in this
        // class.
        if (networkInfo != null
                && networkInfo.isAvailable()
                && networkInfo.isConnected()
                && backgroundDataEnabled) {
            return true;
        } else {
            return false;
        }
    }

    private void notifyClientsOffline() {
        for (MqttConnection client : connections.values()) {
            client.offline();
        }
    }

    public void setBufferOpts(String clientHandle, DisconnectedBufferOptions bufferOpts) {
        MqttConnection client = getConnection(clientHandle);
        if (client == null) {
            return;
        }
        client.setBufferOpts(bufferOpts);
    }

    public int getBufferedMessageCount(String clientHandle) {
        return getConnection(clientHandle).getBufferedMessageCount();
    }

    public MqttMessage getBufferedMessage(String clientHandle, int bufferIndex) {
        return getConnection(clientHandle).getBufferedMessage(bufferIndex);
    }

    public void deleteBufferedMessage(String clientHandle, int bufferIndex) {
        getConnection(clientHandle).deleteBufferedMessage(bufferIndex);
    }

    /**
     * 获取已经订阅的Topic
     */
    public static synchronized HashMap getAlreadySubscribeMap() {
        // Recreated lazily if null; the class lock taken here is the same one held by
        // operateSubscribe and operateUnBindApp when they touch the map.
        if (alreadySubscribeMap == null) {
            alreadySubscribeMap = new HashMap<String, TopicParceable>();
        }
        return alreadySubscribeMap;
    }

    /**
     * 移除已经订阅的
     */
    public static synchronized void removeAlreadySubscribeTopic(String key) {
        // A null key or an absent topic is ignored, so removing the same topic twice is harmless.
        if (alreadySubscribeMap == null || key == null) {
            return;
        }
        if (alreadySubscribeMap.containsKey(key)) {
            alreadySubscribeMap.remove(key);
        }
    }

    /**
     * 清空已经订阅的Topic
     */
    public static synchronized void clearAlreadySubscribeMap() {
        if (alreadySubscribeMap == null) {
            return;
        }
        alreadySubscribeMap.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void operateBindApp(MqttConfig tmpMqttConfig) {
        mqttConfig = tmpMqttConfig;
        try {
            // Parse failures are swallowed, leaving subTopicList as it was before this bind.
            if (mqttConfig.subTopicListJson != null) {
                subTopicList = new Gson().fromJson(mqttConfig.subTopicListJson, new TypeToken<List<ServerResponseTopic>>() {
                }.getType());
            }
        } catch (Throwable e) {
        }
        // Network monitoring is started on every bind before the config is checked; the null check
        // inside makes this idempotent.
        registerBroadcastReceivers();
        if (mqttConfig == null) {
            return;
        }
        String serverUri = mqttConfig.serverURI;
        String deviceId = mqttConfig.clientId;
        if (serverUri != null && deviceId != null) {
            // The handle is created only on the first bind; a later bind with a different server
            // or client id keeps using the first handle until unbind clears it.
            if (clientHandle == null) {
                clientHandle = getClient(serverUri, deviceId, getApplicationInfo().packageName, null);
            }
            try {
                MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
                mqttConnectOptions.setCleanSession(mqttConfig.cleanSession);
                mqttConnectOptions.setConnectionTimeout(mqttConfig.connectTimeoutSeconds);
                mqttConnectOptions.setKeepAliveInterval(mqttConfig.keepAliveSeconds);
                mqttConnectOptions.setUserName(mqttConfig.userName);
                if (mqttConfig.willPayload != null) {
                    // The will message is set only when a payload is given, encoded as UTF-8 bytes
                    // for the will topic.
                    byte[] willPayload = mqttConfig.willPayload.getBytes("UTF-8");
                    mqttConnectOptions.setWill(mqttConfig.willTopic, willPayload, mqttConfig.willQos, mqttConfig.willRetain);
                }
                if (mqttConfig.passWord != null) {
                    mqttConnectOptions.setPassword(mqttConfig.passWord.toCharArray());
                }
                // Library-level automatic reconnect runs alongside the reconnect triggered by the
                // network receiver.
                mqttConnectOptions.setAutomaticReconnect(true);
                connect(clientHandle, mqttConnectOptions, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void operateUnBindApp() {
        // With no handle the unbind is answered with OK and a message that the device is already
        // unbound.
        if (clientHandle == null) {
            MessageHandler.getInstance().unBind(JDDCSConstant.STATUS.OK, "设备已经解绑，无需重复解绑");
            return;
        }
        HashMap<String, TopicParceable> alreadySubscribeMap = JDDCSService.alreadySubscribeMap;
        if (alreadySubscribeMap != null) {
          // The class lock is held while iterating so a concurrent operateSubscribe cannot modify
          // the map mid-iteration, which would throw ConcurrentModificationException.
          synchronized (JDDCSService.class) {
            Set<Map.Entry<String, TopicParceable>> entries = alreadySubscribeMap.entrySet();
            for (Iterator<Map.Entry<String, TopicParceable>> iterator = entries.iterator(); iterator.hasNext(); ) {
                Map.Entry<String, TopicParceable> next = iterator.next();
                TopicParceable value = next.getValue();
                if (value != null) {
                    unsubscribe(clientHandle, value.topic, null, "");
                }
            }
          }
        }

        //清空已经订阅的Topic
        clearAlreadySubscribeMap();

        // Order matters: topics are unsubscribed first, then the connection is disconnected, the
        // map cleared and the handle reset so the next bind builds a fresh connection.
        disconnect(clientHandle, null, "");
        connections.clear();
        clientHandle = null;
    }

    private void operateSubscribe(List<TopicParceable> topicParceable) {
        // Before binding, a non-empty list is answered with ERROR carrying the topic names, with
        // null entries left as null slots; an empty or null list gets no answer.
        if (clientHandle == null) {
            if (topicParceable != null && topicParceable.size() > 0) {
                int size = topicParceable.size();
                String[] subArray = new String[size];
                for (int i = 0; i < size; i++) {
                    TopicParceable tp = topicParceable.get(i);
                    if (tp != null) {
                        subArray[i] = tp.topic;
                    }
                }
                MessageHandler.getInstance().subscribe(JDDCSConstant.STATUS.ERROR, subArray, "设备未绑定");
            }
            return;
        }
        if (topicParceable != null && topicParceable.size() > 0) {
            int size = topicParceable.size();
            String[] subArray = new String[size];
            int[] qosArray = new int[size];
            for (int i = 0; i < size; i++) {
                TopicParceable tp = topicParceable.get(i);
                if (tp != null) {
                    // Each topic is recorded before the subscribe request is sent, so the map
                    // reflects what was requested even if the broker rejects it; a repeated topic
                    // replaces the earlier entry. Null list entries leave a null topic and qos 0
                    // in the arrays.
                    synchronized (JDDCSService.class) {
                        alreadySubscribeMap.put(tp.topic, tp);
                    }
                    subArray[i] = tp.topic;
                    qosArray[i] = tp.qos;
                }
            }
            subscribe(clientHandle, subArray, qosArray, null, null);
        }
    }

    private void operateUnSubscribe(List<String> topic) {
        if (clientHandle == null) {
            if (topic != null && topic.size() > 0) {
                int size = topic.size();
                String[] subArray = new String[size];
                for (int i = 0; i < size; i++) {
                    String tp = topic.get(i);
                    if (tp != null) {
                        subArray[i] = tp;
                    }
                }
                MessageHandler.getInstance().unSubscribe(JDDCSConstant.STATUS.ERROR, subArray, "设备未绑定");
            }
            return;
        }
        if (topic != null && topic.size() > 0) {
            int size = topic.size();
            String[] subArray = new String[size];
            for (int i = 0; i < size; i++) {
                String tp = topic.get(i);
                // Removed from tracking before the unsubscribe request goes out, regardless of the
                // broker's outcome.
                removeAlreadySubscribeTopic(tp);

                if (tp != null) {
                    subArray[i] = tp;
                }
            }
            unsubscribe(clientHandle, subArray, null, "");
        }
    }

    private void operateSendData(PushMessage pushMessage) {
        if (clientHandle == null) {
            return;
        }
        // A null message object, empty text or null topic is dropped silently.
        if (pushMessage == null || TextUtils.isEmpty(pushMessage.message) || pushMessage.topic == null) {
            return;
        }

        if (pushMessage.message == null) {
            return;
        }

        byte[] msg = null;
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        msg = pushMessage.message.getBytes();
        // Encrypts when encryptType matches JDDCSConstant.ENCRYPT.AES_CBC; any other value sends
        // the plain bytes.
        if (mqttConfig.encryptType == 1) {
            msg = AESCBCUtils.encrypt(msg);
        }

        MqttMessage message = new MqttMessage(msg);
        message.setQos(pushMessage.qos);
        message.setRetained(pushMessage.retain);
        IMqttDeliveryToken messageToken = null;
        // Create a token and store it in tokenMap
        MqttDeliveryTokenAndroid token = new MqttDeliveryTokenAndroid(null,
                null, message);
        String activityToken = storeToken(token);
        try {
            messageToken = publish(clientHandle, pushMessage.topic,
                    msg, pushMessage.qos, pushMessage.retain, null,
                    activityToken);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        if (messageToken != null) {
            token.setDelegate(messageToken);
        }
    }

    private void operateLogEnable(boolean enable) {
        // Forwards the flag to Logger.enable.
        Logger.enable(enable);
    }
}

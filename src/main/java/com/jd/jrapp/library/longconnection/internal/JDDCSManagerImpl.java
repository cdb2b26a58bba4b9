/*
 * Process-wide singleton that downloads MQTT connection settings over HTTP, turns them into an
 * MqttConfig and binds to JDDCSService. The remote IAIDLBinder it obtains then handles binding,
 * subscribing, sending and unsubscribing. bindApp runs on a new thread and proceeds only in the
 * main process. If the remote side is already bound it reports success at once; otherwise it
 * fetches and parses the config, then calls bindApp on the existing binder or binds the service
 * and lets onServiceConnected make that call. Remote callbacks arrive through iListener and go to
 * three registries: connect listeners, per-topic event listeners and per-topic message listeners.
 * Connect and event callbacks run on the main thread via handler, while message callbacks run on
 * the pool unless the subscriber asked for the main thread.
 */
package com.jd.jrapp.library.longconnection.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jd.jrapp.library.longconnection.GlobalClientInfo;
import com.jd.jrapp.library.longconnection.IAIDLBinder;
import com.jd.jrapp.library.longconnection.IAIDLListener;
import com.jd.jrapp.library.longconnection.MqttConfig;
import com.jd.jrapp.library.longconnection.PushMessage;
import com.jd.jrapp.library.longconnection.TopicParceable;
import com.jd.jrapp.library.longconnection.core.JDDCSService;
import com.jd.jrapp.library.longconnection.entity.ServerResponseConfig;
import com.jd.jrapp.library.longconnection.entity.ServerResponseTopic;
import com.jd.jrapp.library.longconnection.entity.TopicEntity;
import com.jd.jrapp.library.longconnection.http.HttpUrlRequest;
import com.jd.jrapp.library.longconnection.listener.IBindListener;
import com.jd.jrapp.library.longconnection.listener.IConnectListener;
import com.jd.jrapp.library.longconnection.listener.IEventListener;
import com.jd.jrapp.library.longconnection.listener.IMessageListener;
import com.jd.jrapp.library.longconnection.listener.IUnBindListener;
import com.jd.jrapp.library.longconnection.listener.MessageEntity;
import com.jd.jrapp.library.longconnection.looger.Logger;
import com.jd.jrapp.library.longconnection.utils.UtilityImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 功能描述: <br>
 * 1.mqtt配置请求
 * 2.mqtt大部分初始化操作
 */
public class JDDCSManagerImpl {
    //配置接口和mqtt配置对象
    private ServerResponseConfig config;
    /**
     * Built by bindApp before bindService is called, because onServiceConnected reads it to
     * perform the remote bind. It stays null until a config has been fetched and parsed, and
     * getConfig returns it as is.
     */
    private MqttConfig mqttConfig = null;
    //事件处理
    private Handler handler = new Handler(Looper.getMainLooper());
    //消息回调
    private Map<String, MessageEntity> messageListenerMap = new ConcurrentHashMap<>();
    //关于事件的回调
    private Map<String, IEventListener> eventListenerMap = new HashMap<>();
    //绑定、解绑和连接的回调
    private IBindListener iBindListener;
    /**
     * Kept after unBindApp returns so the asynchronous onUnBindSuccess or onUnBindFail can still
     * reach it. It is replaced only when a non-null listener is passed.
     */
    private IUnBindListener iUnBindListener;
    /**
     * Receives onSuccess, onFail and onLost on the main thread from the onAppConnect methods.
     * Because it is a set, registering the same listener twice still yields one callback per
     * event.
     */
    private Set<IConnectListener> connectListenerSet = new HashSet<>();
    //aidl通道连接
    private boolean isBound = false;
    //线程池
    private final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(3, 5, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(50), new ThreadPoolExecutor.CallerRunsPolicy());
    //aidl
    private IAIDLBinder remoteBinder;
    /**
     * Callback handed to the remote binder's bindApp. Each method moves listener code off the
     * calling thread, either by posting to handler or by submitting to threadPoolExecutor.
     */
    private IAIDLListener iListener = new IAIDLListener.Stub() {
        @Override
        public void onBindSuccess() {
            // Code 200 marks a fresh bind, as opposed to the 201 that bindApp sends when the
            // remote side already reports being bound.
            onAppConnectSuccess(200);
        }

        @Override
        public void onBindFail(final String describe) {
            onAppConnectFail(describe);
        }

        @Override
        public void onUnBindSuccess() {
            // Goes to the listener from the most recent unBindApp call that passed a non-null
            // listener, and does nothing if none was ever set.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (iUnBindListener != null){
                        iUnBindListener.onSuccess();
                    }
                }
            });
        }

        @Override
        public void onUnBindFail(final String describe) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (iUnBindListener != null){
                        iUnBindListener.onFail(describe);
                    }
                }
            });
        }

        @Override
        public void onConnectionLost(String describe) {
            // Forwarded as onLost to every registered connect listener.
            onAppConnectLost(describe);
        }

        @Override
        public void onMessageArrived(final String topic, final String message) {
            if (threadPoolExecutor == null){
                return;
            }
            // The pool has 3 core threads, at most 5, and a 50-slot queue with CallerRunsPolicy.
            // With 5 busy threads and 50 queued tasks, the next message runs synchronously in the
            // delivering thread.
            threadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (topic != null){
                        // The lookup happens when the task runs, not when the message arrived, so
                        // a topic unsubscribed in between finds no entry and the message is
                        // dropped. The key must equal the exact topic string given to subscribe.
                        final MessageEntity messageEntity = messageListenerMap.get(topic);
                        if (messageEntity != null){
                            // isMainThread comes from whichever subscribe call last stored a
                            // listener for this topic.
                            if (messageEntity.isMainThread){
                                handler.post(new Runnable() {//主线程执行
                                    @Override
                                    public void run() {
                                        if (messageEntity != null && messageEntity.iMessageListener != null){
                                            messageEntity.iMessageListener.onMessageArrived(topic, message);
                                        }
                                    }
                                });
                            }else {//异步执行
                                if (messageEntity != null && messageEntity.iMessageListener != null){
                                    messageEntity.iMessageListener.onMessageArrived(topic, message);
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onSubscribeSuccess(final String topic) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Looked up by the exact key given to registerEventListener, and topics with
                    // no registered listener are ignored.
                    IEventListener iBindListener = eventListenerMap.get(topic);
                    if (iBindListener != null){
                        iBindListener.onSubscribeSuccess(topic);
                    }
                }
            });
        }

        @Override
        public void onSubscribeFail(final String topic, final String describe) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IEventListener iBindListener = eventListenerMap.get(topic);
                    if (iBindListener != null){
                        iBindListener.onSubscribeFail(topic, describe);
                    }
                }
            });
        }

        @Override
        public void onUnSubscribeSuccess(final String topic) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IEventListener iBindListener = eventListenerMap.get(topic);
                    if (iBindListener != null){
                        iBindListener.onUnSubscribeSuccess(topic);
                    }
                }
            });
        }

        @Override
        public void onUnSubscribeFail(final String topic, final String describe) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IEventListener iBindListener = eventListenerMap.get(topic);
                    if (iBindListener != null){
                        iBindListener.onUnSubscribeFail(topic, describe);
                    }
                }
            });
        }
    };
    /**
     * onServiceConnected fires only after the bindService call in bindApp's else branch.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                //获取aidl通道
                remoteBinder = IAIDLBinder.Stub.asInterface(service);
                // bindApp sets mqttConfig before binding the service, so the config is normally
                // present here. Without it the binder is only stored, and a later bindApp call
                // reuses it.
                if (mqttConfig != null) {
                    remoteBinder.bindApp(mqttConfig, iListener);
                }
            }catch (Throwable t){
                // Failures in the remote bind reach connect listeners as onFail, with the stack
                // trace as the description.
                onAppConnectFail(Log.getStackTraceString(t));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // This only logs; remoteBinder and isBound keep their values and are reset only by
            // unBindApp.
            Logger.i("onServiceDisconnected");
        }
    };
    private JDDCSManagerImpl() {}
    private static volatile JDDCSManagerImpl singleton;
    /**
     * Double-checked locking, where the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static JDDCSManagerImpl getInstance() {
        if (singleton == null) {
            synchronized (JDDCSManagerImpl.class) {
                if (singleton == null) {
                    singleton = new JDDCSManagerImpl();
                }
            }
        }
        return singleton;
    }

    /**
     * Forwards the flag only when a binder is held, otherwise does nothing, and remote errors are
     * swallowed.
     */
    public void logEnable(boolean enable){
        try {
            if (remoteBinder != null) {
                remoteBinder.logEnable(enable);
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }catch (Throwable t){}
    }

    public MqttConfig getConfig(){
        return mqttConfig;
    }

    /**
     * url 是获取mqtt配置的地址，为空时使用默认地址
     */
    public void bindApp(final Context context, final IBindListener listener, String url){
        // A null context or listener returns silently with no callback. The work runs on a new
        // thread because sendGet blocks.
        if (context == null){
            return;
        }
        if (listener == null){
            return;
        }
        // A null or empty url falls back to the jddcs.configUrl system property, and then to the
        // built-in default address.
        final String urlFinal = TextUtils.isEmpty(url) ? System.getProperty("jddcs.configUrl", "https://iotc.example/getConnInfo/app") : url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Processes other than the main one return without any callback.
                    boolean mainProcess = UtilityImpl.isMainProcess(context);
                    if (!mainProcess) {
                        return;
                    }
                    //绑定的回调
                    iBindListener = listener;
                    //已经绑定过则直接回调成功
                    if (remoteBinder != null && remoteBinder.isBindApp()) {
                        // In the already-bound case connect listeners get 201 and no config is
                        // fetched. Results always go to connectListenerSet; the IBindListener only
                        // supplies getClientId and getAccountId below.
                        onAppConnectSuccess(201);
                        return;
                    }
                }catch (Throwable t){}
                // An exception in the process check or the isBindApp check is ignored and falls
                // through to a full fetch and bind.
                try {
                    //获取mqtt配置
                    String response = HttpUrlRequest.sendGet(urlFinal);
                    // sendGet returns null for both non-200 responses and network errors, so both
                    // produce this failure.
                    if (TextUtils.isEmpty(response)) {
                        onAppConnectFail("url连接失败");
                        return;
                    }
                    //解析
                    Gson gson = new Gson();
                    // Malformed JSON throws, and the catch below reports it with the stack trace
                    // as the description.
                    config = gson.fromJson(response, ServerResponseConfig.class);
                    if (config == null || config.data == null) {
                        onAppConnectFail("获取配置失败");
                        return;
                    }
                    //负责初始化mqtt
                    mqttConfig = new MqttConfig();
                    mqttConfig.clientId = listener.getClientId();
                    // For example, appName "app" with account id "42" gives userName "app#42", and
                    // with no account id it is just "app".
                    if (!TextUtils.isEmpty(listener.getAccountId())){//若是登录过
                        //使用用户userName
                        mqttConfig.userName = config.data.appName + "#" + listener.getAccountId();
                    }else {//若是未登录
                        //使用appName作为userName
                        mqttConfig.userName = config.data.appName;
                    }
                    mqttConfig.encryptType = config.data.encryptType;//token加密方式
                    mqttConfig.passWord = config.data.token;//token对应的密码
                    mqttConfig.keepAliveSeconds = config.data.keepAliveSeconds;//心跳秒
                    mqttConfig.cleanSession = config.data.cleanSession;//是否清理之前的session
                    mqttConfig.connectTimeoutSeconds = config.data.connectTimeoutSeconds;//连接超时的秒
                    mqttConfig.willRetain = config.data.willRetain;//异常断电的消息配置
                    mqttConfig.willPayload = config.data.willPayload;//异常断电的消息配置
                    mqttConfig.willQos = config.data.willQos;
                    mqttConfig.willTopic = config.data.willTopic;
                    mqttConfig.serverURI = "tcp://" + config.data.host + ":" + config.data.port;//配置mqtt的ip和端口号
                    //订阅的默认topic数组
                    ArrayList<ServerResponseTopic> subTopicList = new ArrayList<>();
                    // The server's default topics are copied into a fresh list, so a missing list
                    // serialises as "[]" rather than null.
                    if (config.data.subTopics != null && config.data.subTopics.size() > 0){
                        for (ServerResponseTopic s:config.data.subTopics){
                            subTopicList.add(s);
                        }
                    }
                    // The topics cross to the service as a JSON string inside MqttConfig, and the
                    // same list is also stored in GlobalClientInfo.
                    mqttConfig.subTopicListJson = new Gson().toJson(subTopicList);//将数组转化成json
                    GlobalClientInfo.getInstance().setSubTopicList(subTopicList);
                    // An existing binder is reused directly. Otherwise the service is bound and
                    // onServiceConnected calls bindApp with the mqttConfig set above.
                    if (remoteBinder != null) {
                        remoteBinder.bindApp(mqttConfig, iListener);
                    } else {
                        //跳转到service里面进行连接服务
                        Intent intent = new Intent(context, JDDCSService.class);
                        // isBound records whether bindService accepted the request, so unBindApp
                        // calls unbindService only in that case. A false return produces no
                        // connect callback.
                        isBound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    }
                } catch (Throwable t) {
                    String des = Log.getStackTraceString(t);
                    onAppConnectFail(des);
                }
            }
        }).start();
    }

    /**
     * 解绑指令
     */
    public void unBindApp(final Context context, IUnBindListener listener){
        // The bind listener and both per-topic registries are cleared first, so old message and
        // event listeners get no more callbacks even if the remote call fails. Connect listeners
        // are kept.
        try {
            iBindListener = null;
            if (messageListenerMap != null) {
                messageListenerMap.clear();
            }
            if (eventListenerMap != null) {
                eventListenerMap.clear();
            }
            if (listener != null){
                this.iUnBindListener = listener;
            }
            // The finally unbinds the service and clears remoteBinder even when the remote
            // unBindApp throws. That exception still reaches the outer catch.
            try {
                if (remoteBinder != null) {
                    remoteBinder.unBindApp();
                }
            } finally {
                try {
                    if (isBound) {
                        isBound = false;
                        context.unbindService(connection);
                    }
                }catch (Throwable t){}
                // With remoteBinder cleared, later send and subscribe calls report that the device
                // is not bound, and the next bindApp binds the service again.
                remoteBinder = null;
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * 发送数据，主要是发送到服务端
     */
    public void sendData(String topic, String message) {
        // Nothing is queued locally. Without a binder the message is dropped and onError reaches
        // the topic's event listener, if one is registered.
        try {
            if (remoteBinder != null) {
                PushMessage pushMessage = new PushMessage();
                pushMessage.message = message;
                pushMessage.topic = topic;
                remoteBinder.sendData(pushMessage);
            } else {
                onError(topic, "设备未绑定，无法发送消息");
            }
        }catch (RemoteException e) {
            e.printStackTrace();
            onError(topic, "消息发送失败");
        }catch (Throwable t){
            onError(topic, "消息发送失败");
        }
    }

    /**
     * 订阅主题事件
     */
    public void subscribe(TopicEntity entity, boolean isMainThread, IMessageListener iMessageListener){
        try {
            // A null or empty topic is ignored without any callback.
            if (entity == null || entity.topic == null || entity.topic.equals("")){
                return;
            }
            // The listener is stored before the binder check, so it stays registered even when the
            // subscription is refused below. A null listener leaves any earlier listener for the
            // topic in place.
            if (iMessageListener != null) {
                MessageEntity messageEntity = new MessageEntity();
                messageEntity.iMessageListener = iMessageListener;
                messageEntity.isMainThread = isMainThread;
                messageListenerMap.put(entity.topic, messageEntity);
            }
            if (remoteBinder != null) {//进程间通信开始订阅
                TopicParceable p = new TopicParceable();
                p.qos = entity.qos;
                p.topic = entity.topic;
                List<TopicParceable> list = new ArrayList<>();
                list.add(p);
                // The outcome arrives later through onSubscribeSuccess or onSubscribeFail on
                // iListener.
                remoteBinder.subscribe(list);
            } else {
                onError(entity.topic, "设备未绑定，无法订阅");
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }catch (Throwable t){}
    }
    /**
     * Unlike the single-topic version, this one stores listeners only while a binder is held and
     * sends all valid topics in one remote call. While unbound, each valid topic gets its own
     * onError and nothing is sent.
     */
    public void subscribe(List<TopicEntity> list, boolean isMainThread, IMessageListener iMessageListener){
        try {
            if (list == null || list.size() == 0){
                return;
            }
            List<TopicParceable> topicList = new ArrayList<>();
            for (TopicEntity entity:list) {
                if (entity == null || entity.topic == null || entity.topic.equals("")){
                    continue;
                }
                if (remoteBinder != null) {
                    if (iMessageListener != null) {
                        MessageEntity messageEntity = new MessageEntity();
                        messageEntity.iMessageListener = iMessageListener;
                        messageEntity.isMainThread = isMainThread;
                        messageListenerMap.put(entity.topic, messageEntity);
                    }
                    TopicParceable p = new TopicParceable();
                    p.qos = entity.qos;
                    p.topic = entity.topic;
                    topicList.add(p);
                } else {
                    onError(entity.topic, "设备未绑定，无法订阅");
                }
            }
            // With a binder present this call is made even if every entry was skipped, passing an
            // empty list.
            if (remoteBinder != null) {
                remoteBinder.subscribe(topicList);
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }catch (Throwable t){}
    }

    /**
     * 解除订阅
     */
    public void unSubscribe(String topic){
        try {
            if (topic == null || topic.equals("")){
                return;
            }
            // The message listener is removed locally before the remote call, so messages stop
            // reaching it even if unbinding or the remote call fails. The topic's event listener
            // stays registered so it can receive the result.
            messageListenerMap.remove(topic);
            if (remoteBinder != null) {
                List<String> list = new ArrayList<>();
                list.add(topic);
                remoteBinder.unSubscribe(list);
            } else {
                onError(topic, "设备未绑定，无法取消订阅");
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }catch (Throwable t){}
    }
    /**
     * Applies the same local removal per topic, then makes one batched remote call, which sends an
     * empty list if every entry was invalid.
     */
    public void unSubscribe(List<String> list){
        try {
            if (list == null || list.size() == 0){
                return;
            }
            List<String> topicList = new ArrayList<>();
            for (String string:list) {
                if (string == null || string.equals("")){
                    continue;
                }
                messageListenerMap.remove(string);
                if (remoteBinder != null) {
                    topicList.add(string);
                } else {
                    onError(string, "设备未绑定，无法取消订阅");
                }
            }
            if (remoteBinder != null) {
                remoteBinder.unSubscribe(topicList);
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }catch (Throwable t){}
    }

    /**
     * 监听初始化事件
     */
    public void registerConnectListener(IConnectListener iConnectListener) {
        if (iConnectListener == null) {
            return;
        }
        if (connectListenerSet == null){
            return;
        }
        connectListenerSet.add(iConnectListener);
    }
    public void unRegisterConnectListener(IConnectListener iConnectListener) {
        if (iConnectListener == null) {
            return;
        }
        if (connectListenerSet == null){
            return;
        }
        connectListenerSet.remove(iConnectListener);
    }


    /**
     * 监听订阅和取消订阅事件
     */
    public void registerEventListener(String topic, IEventListener iEventListener) {
        // One event listener per topic, so a later call replaces the earlier one. A null listener
        // occupies the slot, but callbacks skip it.
        if (topic == null || topic.equals("")){
            return;
        }
        if (eventListenerMap == null){
            return;
        }
        eventListenerMap.put(topic, iEventListener);
    }
    public void unRegisterEventListener(String topic) {
        if (topic == null || topic.equals("")){
            return;
        }
        if (eventListenerMap == null){
            return;
        }
        eventListenerMap.remove(topic);
    }
    /**
     * Runs on the caller's thread, unlike the remote event callbacks, which are posted to the main
     * thread.
     */
    private void onError(String topic, String des) {
        if (eventListenerMap != null && eventListenerMap.containsKey(topic)) {
            IEventListener iBindListener = eventListenerMap.get(topic);
            if (iBindListener != null) {
                iBindListener.onError(topic, des);
            }
        }
    }


    /**
     * Hops to the pool and then to the main thread, so listeners always run on the main thread.
     * The code is 200 for a fresh bind or 201 when already bound.
     */
    private void onAppConnectSuccess(final int code) {
        if (threadPoolExecutor == null){
            return;
        }
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectListenerSet != null && connectListenerSet.size() > 0){
                            for (IConnectListener listener:connectListenerSet){
                                if (listener == null){
                                    continue;
                                }
                                listener.onSuccess(code);
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * describe is either a fixed message from bindApp or a stack trace from a caught exception.
     */
    private void onAppConnectFail(final String describe) {
        if (threadPoolExecutor == null){
            return;
        }
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectListenerSet != null && connectListenerSet.size() > 0){
                            for (IConnectListener listener:connectListenerSet){
                                if (listener == null){
                                    continue;
                                }
                                listener.onFail(describe);
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * Reached only from iListener.onConnectionLost, and delivered on the main thread like the
     * other connect events.
     */
    private void onAppConnectLost(final String describe) {
        if (threadPoolExecutor == null){
            return;
        }
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (connectListenerSet != null && connectListenerSet.size() > 0){
                            for (IConnectListener listener:connectListenerSet){
                                if (listener == null){
                                    continue;
                                }
                                listener.onLost(describe);
                            }
                        }
                    }
                });
            }
        });
    }
}

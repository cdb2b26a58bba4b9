/*
 * Waits for the final result of a payment after the pay request has returned. It polls an async
 * status API on a background thread while an MQTT channel listens for a push asking for an early
 * check. handle() schedules the first poll after the configured delay and connects MQTT; whichever
 * comes first of a push, a disconnect or a subscribe failure triggers one immediate poll. Each
 * poll posts a QueryAction to the payQuery handler thread, which calls the server synchronously
 * and then finishes, reschedules itself after pollFrequency, or fails. The finished or failed
 * response is offered to the shared result queue after the looper is quit and MQTT is
 * disconnected.
 */
package com.talrinor.payment.quanotor.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.branorio.mqtt.MessageChannel;
import com.branorio.mqtt.MessageListener;
import com.branorio.mqtt.impl.MqttChannel;
import com.branorio.json.JsonAdapter;
import com.branorio.sdk.net.bean.ResponseBean;
import com.branorio.sdk.net.callback.ServerCallback;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.MqttMessage;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayResultPollConfig;
import com.talrinor.payment.quanotor.counter.protocol.CPAsyncQueryStatusParam;
import com.talrinor.payment.quanotor.net.crypto.CryptoManager;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 处理支付结果的响应
 *
 */
public class PayResponsePreprocessor {

    /**
     * 接口轮询总次数默认值
     */
    public static final int DEFAULT_POLL_TOTAL = 20;
    /**
     * 接口轮询频率默认值
     */
    public static final int DEFAULT_POLL_FREQUENCY = 1000;

    private final String appId;
    private final String payParam;
    private final String businessType;
    private final PayBizData bizData;
    /**
     * Queue owned by the caller; the finish and failure paths offer their response into it, which
     * is how the caller receives the outcome.
     */
    private final BlockingQueue<ResponseBean<CPPayResponse, ControlInfo>> result;
    /**
     * Initial pay response; its data supplies the poll config and the first checkResultParam sent
     * to the status API.
     */
    private final ResponseBean<CPPayResponse, ControlInfo> resp;
    private final MessageChannel mqtt = new MqttChannel();

    /**
     * Subtracted from the current time in every poll to report how long ago the payment began.
     */
    private long payTime;// 支付开始时间

    public PayResponsePreprocessor(String appId, String payParam, String businessType, PayBizData bizData,
                                   ResponseBean<CPPayResponse, ControlInfo> resp,
                                   BlockingQueue<ResponseBean<CPPayResponse, ControlInfo>> result, long payTime) {
        this.appId = appId;
        this.payParam = payParam;
        this.businessType = businessType;
        this.bizData = bizData;
        this.resp = resp;
        this.result = result;
        this.payTime = payTime;
    }

    public void handle() {
        // resp.getData() must be non-null here; only the poll config may be missing.
        PayResultPollConfig config = resp.getData().getPollConfigInfo();
        if (config == null) {
            BuryManager.getJPBury().e("PayResponsePreprocessor_handle_ERROR", "PayResponsePreprocessor handle 67 pollConfigInfo为空");
            // Fallback config: poll every 1000 ms, up to 20 times.
            config = new PayResultPollConfig();
            config.pollFrequency = DEFAULT_POLL_FREQUENCY;
            config.pollTotal = DEFAULT_POLL_TOTAL;
        }
        final Query query = new Query(resp, config);
        // Polling and MQTT run in parallel; an MQTT event can cancel this pending delayed poll and
        // run one immediately instead.
        query.queryDelayed(config.pollFirst);// 直接在此处延迟轮询

        // MQTT 订阅消息
        startMqtt(config.moUri, config.moId, config.moName, config.moPassword, config.moTimeout, query);
    }

    private void startMqtt(String moUri, String moId, String moName, String moPassword, int moTimeout,
                           final Query query) {
        mqtt.connect(moUri, moId, moName, moPassword, moTimeout, new MessageListener() {

            // Shared by all three callbacks so that only the first of a push needing a query, a
            // disconnect or a subscribe failure triggers an immediate query; later events are
            // ignored.
            private final AtomicBoolean needQuery = new AtomicBoolean(true);

            @Override
            public void onMessageArrived(String topic, byte[] payload) {
                // Bytes are decoded with the platform default charset.
                String message = payload != null ? new String(payload) : null;
                if (TextUtils.isEmpty(message)) {
                    return;// 空消息忽略
                }
                final MqttMessage msg = new MqttMessage(message);
                if (msg.needQuery() && needQuery.compareAndSet(true, false)) {
                    // MQTT is closed once a push has triggered the query; the onDisconnect this
                    // may cause does nothing because needQuery is already false.
                    mqtt.disconnect();
                    // Passing the push time makes query reset the retry count, so polling after a
                    // push gets a full pollTotal budget again.
                    query.query(msg.getPushTime());// 消息要求查询则立刻查询
                }
            }

            @Override
            public void onDisconnect(Throwable cause) {
                // 如果 mqtt 连接断开且需要查询则进行一次
                if (needQuery.compareAndSet(true, false)) {
                    query.query();
                }
            }

            @Override
            public void onSubscribeFailed(Throwable cause) {
                // 如果 mqtt 订阅失败则断开连接（如果需要查询则进行一次）
                if (needQuery.compareAndSet(true, false)) {
                    mqtt.disconnect();
                    query.query();
                }
            }

        });
    }

    /**
     * Owns the polling schedule: a lazily started payQuery HandlerThread runs QueryAction
     * messages, all tagged QUERY so a new request can drop pending ones with removeMessages.
     */
    private final class Query {
        private static final int QUERY = 1;

        private final PayResultPollConfig config;
        /**
         * Latest server response; replaced on each retry so the next poll sends its
         * checkResultParam.
         */
        private ResponseBean<CPPayResponse, ControlInfo> response;
        /**
         * Push time of the MQTT message that forced the query, or 0; copied into each QueryAction
         * when it is posted.
         */
        private volatile long momqSendTimestamp;
        /**
         * Number of polls in the current budget; shared by every QueryAction and incremented at
         * the start of each run.
         */
        private final AtomicInteger retryCount = new AtomicInteger();

        private final HandlerThread queryThread = new HandlerThread("payQuery");

        /**
         * Main-thread fallback used only by queryDelayed when the query thread could not be
         * started, so the start is retried after the delay.
         */
        private Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == QUERY && msg.obj instanceof Runnable) {
                    ((Runnable) msg.obj).run();
                }
            }
        };

        private Handler queryHandler;

        private final Object handlerLock = new Object();

        private Query(ResponseBean<CPPayResponse, ControlInfo> resp, PayResultPollConfig config) {
            this.response = resp;
            this.config = config;
        }

        void query() {
            query(0);
        }

        /**
         * Runs a poll as soon as possible, dropping any pending delayed one. Example: a push with
         * time 1700 sets momqSendTimestamp to 1700 and resets retryCount to 0, while query()
         * passes 0 and keeps the current count.
         */
        void query(long time) {
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeMessages(QUERY);
                this.momqSendTimestamp = time;
                if (momqSendTimestamp != 0) {
                    retryCount.set(0);
                }
                postDelayed(handler, 0);
            } else if (!uiHandler.hasMessages(QUERY)) {
                onFailure();
            }
        }

        void queryDelayed(long delay) {
            Handler handler = getHandler();
            if (handler != null) {
                postDelayed(handler, delay);
            } else {
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(QUERY, new Runnable() {
                    @Override
                    public void run() {
                        // getHandler is tried again; if it is still null, postDelayed reports
                        // failure.
                        postDelayed(getHandler(), 0);
                    }
                }), delay);
            }
        }

        /**
         * Cancels any other pending poll before scheduling the next, so only one QUERY message
         * stays queued.
         */
        private void retry(ResponseBean<CPPayResponse, ControlInfo> resp) {
            this.response = resp;
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeMessages(QUERY);
            }
            postDelayed(handler, config.pollFrequency);// 使用配置的query频率进行延迟
        }

        private void postDelayed(Handler handler, long delay) {
            if (handler != null) {
                // The action captures momqSendTimestamp at post time but shares retryCount, so a
                // later reset is seen by an action already queued.
                handler.sendMessageDelayed(handler.obtainMessage(QUERY, new QueryAction(momqSendTimestamp, retryCount)),
                        delay);
            } else {
                onFailure();
            }
        }

        private void onFinish(ResponseBean<CPPayResponse, ControlInfo> resp) {
            // Quitting the looper also drops any QUERY messages still pending, so no further polls
            // run after the result is offered.
            quitQuery();
            result.offer(resp);
        }

        private void onFailure() {
            onFailure(getErrorResponse());
        }

        private void onFailure(ResponseBean<CPPayResponse, ControlInfo> error) {
            quitQuery();
            result.offer(error);
        }

        private void quitQuery() {
            final Handler handler = queryHandler;
            if (handler != null) {
                handler.getLooper().quit();
            }
            mqtt.disconnect();
        }

        /**
         * Code 1 with errorCode LocalError marks a failure produced on the device rather than one
         * returned by the server.
         */
        private ResponseBean<CPPayResponse, ControlInfo> getErrorResponse() {
            ResponseBean<CPPayResponse, ControlInfo> resp = new ResponseBean<>();
            resp.setCode(1);
            resp.setErrorCode("LocalError");
            resp.setMessage("网络异常，请查看订单状态或稍后重试");
            return resp;
        }

        /**
         * Double-checked locking starts the payQuery thread once; if starting it throws
         * OutOfMemoryError the error is logged and null is returned, which callers treat as
         * failure.
         */
        private Handler getHandler() {
            if (queryHandler == null) {
                synchronized (handlerLock) {
                    if (queryHandler == null) {
                        try {
                            queryThread.start();
                            queryHandler = new Handler(queryThread.getLooper()) {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (msg.what == QUERY && msg.obj instanceof Runnable) {
                                        ((Runnable) msg.obj).run();
                                    }
                                }
                            };
                        } catch (OutOfMemoryError e) {
                            BuryManager.getJPBury().e("PayResponsePreprocessor_Query_getHandler_ERROR", "Query getHandler 247 OutOfMemoryError");
                            e.printStackTrace();
                        }
                    }
                }
            }
            return queryHandler;
        }

        private final class QueryAction implements Runnable {

            private final long momqSendTimestamp;
            private final AtomicInteger retryCount;

            public QueryAction(long momqSendTimestamp, AtomicInteger retryCount) {
                this.momqSendTimestamp = momqSendTimestamp;
                this.retryCount = retryCount;
            }

            @Override
            public void run() {
                // checkResultParam comes from the latest response, or is null when that response
                // or its data is missing.
                final ResponseBean<CPPayResponse, ControlInfo> r = response;
                final String check;
                if (r != null && r.getData() != null) {
                    check = r.getData().checkResultParam;
                } else {
                    check = null;
                }
                final CPAsyncQueryStatusParam queryParam = new CPAsyncQueryStatusParam();
                queryParam.checkResultParam = check;
                queryParam.appId = appId;
                queryParam.payParam = payParam;
                queryParam.businessType = businessType;
                // Poll info: config timestamp, push time, this poll's 1-based count after the
                // increment, current time, and milliseconds since payTime.
                queryParam.setPollQueryInfo(new CPAsyncQueryStatusParam.PollQueryInfo(
                        config.timestamp, momqSendTimestamp, retryCount.incrementAndGet(),
                        System.currentTimeMillis(), System.currentTimeMillis() - payTime));

                // bizData is serialized to JSON and AES-encrypted with the session key; the
                // encrypted key and protocol version are sent alongside it.
                final CryptoManager.EncryptInfo info = CryptoManager.getInstance().getEncryptInfo();
                queryParam.data = info.getEncryptKey();
                queryParam.bizData = AESEncryptUtil.encrypt(JsonAdapter.stringSafety(bizData), info.getKey());
                queryParam.protocolVersion = info.getProtocolVersion();
                queryParam.update();
                TraceBury trace = TraceBury.create("NET_processPayResult");

                final NetService service = NetService.getInstance();
                // Blocking call on the query thread; the anonymous ParameterizedType tells the
                // service to parse the body as ResponseBean<CPPayResponse, ControlInfo>.
                final ResponseBean<CPPayResponse, ControlInfo> resp = service.execute(
                        service.getApi().asyncQueryStatus(queryParam),
                        new ParameterizedType() {
                            @Override
                            public Type[] getActualTypeArguments() {
                                return new Type[]{CPPayResponse.class, ControlInfo.class};
                            }

                            @Override
                            public Type getRawType() {
                                return ResponseBean.class;
                            }

                            @Override
                            public Type getOwnerType() {
                                return null;
                            }
                        },
                        new ServerCallback() {
                            @Override
                            public void onProcessSuccess(int code, String url, String request, String response) {
                                // code 为 0 或 2 时不上报
                                if (code == 0 || code == 2) {
                                    return;
                                }
                                // Any other code uploads url, request and response, with the code
                                // as a warning.
                                trace.i("url", url).i("request", request)
                                        .i("response", response).w("errorCode", code).upload();
                            }

                            @Override
                            public void onProcessFailure(Throwable exception, String url, String request,
                                                         String response) {
                                // Request or parse failures upload the same fields with the
                                // exception logged as an error.
                                trace.i("url", url).i("request", request)
                                        .i("response", response).e("exception", exception).upload();
                            }
                        },
                        info.getCryptoInfo()
                );

                if (resp != null) {
                    CPPayResponse data = resp.getData();
                    if (data != null) {
                        if ("JDP_FINISH".equals(data.getNextStep())) {
                            onFinish(resp);// 完成则返回结果
                            return;
                        } else if ("JDP_CYCLE_CHECKRESULT".equals(data.getNextStep())) {
                            // Example with pollTotal 20: the 20th poll increments retryCount to
                            // 20, 20 < 20 is false, so it fails instead of scheduling a 21st poll.
                            if (retryCount.get() < config.pollTotal) {
                                retry(resp);// 未达到轮询次数上限，则继续轮询
                            } else {
                                onFailure();// 已达到轮询上限则返回通用失败结果
                            }
                            return;
                        }
                    }

                    // Reached when the next step is neither finish nor cycle, or data is null.
                    if (!TextUtils.isEmpty(resp.getMessage()) || resp.getCtrl() != null) {
                        onFailure(resp);// 有错误信息或控件信息则直接返回错误
                        return;
                    }
                }
                // A null response, or one with neither a message nor control info, yields the
                // local error.
                onFailure();// 其余情况返回通用错误
            }
        }
    }
}

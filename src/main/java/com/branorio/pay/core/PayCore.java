/*
 * Holds the payment module's shared infrastructure as static singletons. One OkHttp-backed
 * provider with 15-second timeouts and slow-call logging is shared by the API service and the
 * image loader, and the use-case executor is built on the shared thread pool. initialize must run
 * with the Application before anything relies on it: the first call stores the app, sets up JSON,
 * starts the crypto handshake, initialises the logger and computes the dialog width, and later
 * calls do nothing. Boot data and the debug flag are plain static values that callers set.
 */
package com.branorio.pay.core;

import android.app.Application;

import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.pay.log.PayLogger;
import com.branorio.usercase.core.UserCaseExecutor;
import com.branorio.usercase.core.UserCaseHandler;
import com.branorio.usercase.core.UserCaseManager;
import com.branorio.v2.app.ApplicationHolder;
import com.branorio.v2.image.loader.request.JPImageLoader;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.util.JPMonitor;
import com.branorio.v2.net.http.HttpProvider;
import com.branorio.v2.net.http.okhttp.OkhttpProvider;
import com.talrinor.platform.CryptoUtils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

/**
 * 支付核心内容的使用模块。
 */
public final class PayCore extends ApplicationHolder {

    /**
     * Created during class initialization, before the static fields that follow it, and holds no
     * Application until initialize stores one.
     */
    private static final PayCore instance = new PayCore();

    public static void initialize(Application app) {

        // The setup runs only while no Application is stored, so once a first call has stored app,
        // every later call skips the whole block.
        if (instance.getApplication() == null) {
            instance.setApplication(app);

            JPMonitor.DEBUG = false;
            JsonAdapter.init();

            // KeyHandshake takes its RSA route whenever CryptoUtils.newInstance(null) returns
            // null; here an instance is obtained from the application context and its handshake is
            // started.
            CryptoUtils.newInstance(app.getApplicationContext()).startAutoHandshake();

            PayLogger.init(app);

            // 80% of the screen width in pixels, truncated by the int cast: a 1081-pixel screen
            // gives 864.8, stored as 864. getDialogWidth returns 0 until this runs.
            dialogWidth = (int) (app.getResources().getDisplayMetrics().widthPixels * 0.8);
        }
    }

    public static PayCore getInstance() {
        return instance;
    }

    /**
     * 通用线程池。
     * With no core threads and an unbounded queue it runs one task at a time, in the order sent:
     * the cashier's coupon quotes rely on that order (a later quote is answered last).
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 128,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<Runnable>(),
            new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    // The queue is unbounded, so rejection happens only after shutdown or once
                    // Integer.MAX_VALUE tasks are waiting; the rejected task is then dropped after
                    // this log line and never runs.
                    PayLogger.error("Thread overflow: [Active]" + executor.getActiveCount() + " [PoolSize]" + executor.getPoolSize());
                }
            });

    /**
     * Http通信服务提供者。
     */
    private static final HttpProvider httpProvider =
            new OkhttpProvider(new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .writeTimeout(15L, TimeUnit.SECONDS)
                    .callTimeout(15L, TimeUnit.SECONDS)
                    .eventListenerFactory(new EventListener.Factory() {
                        @Override
                        public EventListener create(Call call) {
                            // The factory builds a fresh listener for every call, so startTime and
                            // url belong to that one call and concurrent requests never overwrite
                            // each other's timing.
                            return new EventListener() {

                        volatile long startTime;

                        volatile String url;

                        @Override
                        public void callStart(Call call) {
                            url = call.request().url().toString();
                            startTime = System.currentTimeMillis();
                            super.callStart(call);
                        }

                        @Override
                        public void callEnd(Call call) {
                            // Measured from callStart, and logged only at 3000 ms or more: a call
                            // ending 3200 ms after it started logs "<url> connected duration
                            // 3200", while one ending at 2999 ms logs nothing.
                            long duration = System.currentTimeMillis() - startTime;

                            // debug
                            if (duration >= 3000) {
                                PayLogger.debug(url + " connected duration " + duration);
                            }
                            super.callEnd(call);
                        }

                        @Override
                        public void callFailed(Call call, IOException ioe) {
                            // Failures use the same 3000 ms threshold but log at error level;
                            // because callTimeout caps the whole call at 15 seconds, a timed-out
                            // call reports roughly 15000.
                            long duration = System.currentTimeMillis() - startTime;

                            if (duration >= 3000) {
                                PayLogger.error(url + " unconnect duration " + duration);
                            }
                            super.callFailed(call, ioe);
                        }
                            };
                        }
                    })
                    .build()
            );

    /**
     * 主要的Http API接口的使用模块。
     */
    private static final PayHttpService httpService = new PayHttpService(httpProvider);

    /**
     * 网络图片加载模块。
     */
    private static final JPImageLoader imageLoader = new JPImageLoader(httpProvider);

    private static final UserCaseManager userCaseManager = new UserCaseManager();

    /**
     * Receives the shared executor defined above, so use cases queue behind any other task sent to
     * that pool.
     */
    private static final UserCaseExecutor userCaseExecutor = new UserCaseExecutor(executor);

    private static final UserCaseHandler userCaseHandler = new UserCaseHandler(null);

    private static int dialogWidth;

    /**
     * Null until setBootBean is called. PaySettingToggle.ReqBean(JPPBootBean) reads packageName,
     * session, mode and source from such a bean.
     */
    private static JPPBootBean bootBean;

    private static boolean debugMode;

    /**
     * Returns the same provider instance that backs both httpService and imageLoader, so all three
     * share one client, its timeouts and its slow-call logging.
     */
    public static HttpProvider getHttpProvider() {
        return httpProvider;
    }

    public static PayHttpService getHttpService() {
        return httpService;
    }

    public static JPImageLoader getImageLoader() {
        return imageLoader;
    }

    public static UserCaseManager getUserCaseManager() {
        return userCaseManager;
    }

    public static UserCaseExecutor getUserCaseExecutor() {
        return userCaseExecutor;
    }

    public static UserCaseHandler getUserCaseHandler() {
        return userCaseHandler;
    }

    public static int getDialogWidth() {
        return dialogWidth;
    }

    public static JPPBootBean getBootBean() {
        return bootBean;
    }

    public static void setBootBean(JPPBootBean bootBean) {
        PayCore.bootBean = bootBean;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        PayCore.debugMode = debugMode;
    }
}

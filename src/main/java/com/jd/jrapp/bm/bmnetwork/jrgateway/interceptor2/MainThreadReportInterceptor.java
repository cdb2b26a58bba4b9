/*
 * Schedules a report of the reply on the main looper when MainThreadChecker is enabled and
 * shouldReport agrees, then passes the response on unchanged; priority 500.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2;

import android.content.Context;
import android.os.Handler;

import com.jd.jrapp.bm.bmnetwork.jrgateway.base.GatewayCallback;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.base.GatewayProcessorBase;
import com.jd.jrapp.bm.bmnetwork.jrgateway.monitor.MainThreadChecker;

/**
 * 在主线程上报请求结果
 */
public class MainThreadReportInterceptor extends GatewayProcessorBase {

    @Override
    protected GatewayResponse processRequest(final GatewayResponse response) throws Exception {
        // Every Throwable from scheduling is swallowed here and in reportAsync, so reporting never
        // fails the response.
        try {
            reportAsync(context, response, getGateway());
        } catch (Throwable throwable) {
        }
        return response;
    }

    //异步上报
    private void reportAsync(final Context context, final GatewayResponse response, final GatewayCallback callback) {
        try {
            if (response == null) return;
            if (callback == null) return;
            if (!MainThreadChecker.isEnabled()) return;

            if (MainThreadChecker.shouldReport(context)) {
                Handler handler = new Handler(context.getMainLooper());
                // The Runnable reads code, message, url string and url text when it runs on the
                // main thread, not when it is posted, so it sees changes made to the bean in
                // between. An exception inside run is outside the surrounding try.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int code = response.getBean().getCode();
                        String message = response.getBean().getMessage();
                        String url = response.getRequest2().getUrlString();
                        String data = response.getBean().getUrl();
                        MainThreadChecker.report(context, code, message, url, data, callback);
                    }
                });
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public int getPriority() {
        return 500;
    }
}

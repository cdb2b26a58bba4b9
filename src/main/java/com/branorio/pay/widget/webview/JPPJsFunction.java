/*
 * Bridge object whose @JavascriptInterface methods page scripts call to drive native behaviour.
 * Screen-level requests go to an IJsView host; close is posted to the UI thread, while the other
 * host calls run on the calling thread. Results of asynchronous work, such as face verification or
 * the cached token, go back into the page by loading a javascript: URL that calls the function
 * name the page supplied. The object holds the WebView, the Activity taken from the WebView's
 * context, and the boot data whose session selects the cached token.
 */
package com.branorio.pay.widget.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selroza.risk.biometric.core.BiometricManager;
import com.selroza.risk.identity.verify.IdentityVerityCallback;
import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.util.ScreenSecureHelper;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

import java.io.Serializable;

/**
 * JsFunction 能让js直接和native打交道
 */
public class JPPJsFunction implements Serializable {

    /** 是一个序列化版本号 */
    private static final long serialVersionUID = 7717743586797852513L;

    /** 是显示在Activity上的WebView */
    private WebView webView;

    /** IJsView, 用来控制(JsFunction.class)JS行为 */
    private IJsView host;

    /**
     * Written only through the private setter; clearJsCallback sets it back to null.
     */
    private String jsCallback;

    private Activity activity;

    private JPPBootBean bootData;

    // 构造方法, webView是显示在Activity上面的; bootData是启动数据
    public JPPJsFunction(WebView webview, IJsView host, JPPBootBean bootData) {
        super();
        this.webView = webview;
        // The WebView must have been created with an Activity context, otherwise this cast throws
        // ClassCastException during construction.
        this.activity = (Activity) webview.getContext();
        this.host = host;
        this.bootData = bootData;
    }


    private void setJsCallback(String jsCallback) {
        this.jsCallback = jsCallback;
    }

    public String getJsCallback() {
        return jsCallback;
    }

    /**
     * 清除 js 回调
     */
    public void clearJsCallback() {
        jsCallback = null;
    }


    /**
     * 跳转 webview，当前不做处理，仅记录日志
     *
     * @param url  目标页面地址信息
     * @param data 目标页面数据信息
     */
    @JavascriptInterface
    public void front(String url, String data) {
        // Only logs; neither argument is used and no navigation happens.
        PayLogger.logError("close host or activity is null");
    }

    /**
     * open browser from js
     */
    @JavascriptInterface
    public void openBrowser(String schemeUrl, String data) {
        // Only schemeUrl is used; data is ignored. The bean is posted as an event with code 65538,
        // addressed by JPPBaseFragment's class name, for whichever handler receives it.
        JPPBrowserBean bean = new JPPBrowserBean(schemeUrl, true);
        JPEvent event = new JPEvent(65538, JPPBaseFragment.class.getName(), bean);
        JPEventManager.post(event);
    }

    /**
     * 关闭
     *
     * @param payResultInfo 关闭后携带传递数据
     */
    @JavascriptInterface
    public void close(String payResultInfo) {
        if (host == null || activity == null) {
            PayLogger.logError("host == null ");
            return;
        }
        final String type = payResultInfo;
        // Bridge methods are called on a WebView background thread, so doFinish is posted to the
        // UI thread; payResultInfo is copied into a final local so the Runnable can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                host.doFinish(type);
            }
        });
    }

    /**
     * js native 支付，当前为空实现
     *
     * @param param    支付参数
     * @param callback 回调接口
     */
    @JavascriptInterface
    public void pay(String param, String callback) {
    }

    /**
     * open face from js
     *
     * @param params   支付参数
     * @param callback 回调接口
     */
    @JavascriptInterface
    public void openFaceIdentity(final String params, final String callback) {
        if (activity == null) {
            PayLogger.logError("activity == null");
            return;
        }

        try { // 开始人脸识别

            // The verification result arrives through the callback. Its JSON string is handed to
            // the page function named by callback, wrapped in single quotes; for callback "onFace"
            // the URL becomes javascript:onFace('<json>'). The engine is released afterwards on
            // the UI thread.
            IdentityVerityEngine.getInstance().checkIdentityVerity(activity, null, params, new IdentityVerityCallback() {
                @Override
                public void onVerifyResult(int resultCode, String resultMsg, String resultData, Bundle resultParams, final String callbackJsonString) {
                    if (activity == null) {
                        PayLogger.logError("onVerifyResult callback activity == null");
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //将callback直接给webView
                            webView.loadUrl("javascript:" + callback + "('" + callbackJsonString + "')");
                            IdentityVerityEngine.getInstance().release();
                        }
                    });
                }
            });
        } catch (Throwable oom) {
            oom.printStackTrace();
            PayLogger.logThrowable(oom);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback + "('')");
                    IdentityVerityEngine.getInstance().release();
                }
            });
        }

    }

    /**
     * 获取缓存的 token 并回调给 js
     *
     * @param callback js 回调方法名
     */
    @JavascriptInterface
    public void getToken(final String callback) {
        if (activity == null) {
            PayLogger.logError("activity == null");
            return;
        }
        // Looked up on the bridge thread for biz id "pay" and the boot data's session, so bootData
        // must not be null. A null token is concatenated as the text null, giving
        // callback('null').
        final String token = BiometricManager.getInstance().getCacheTokenByBizId(activity, "pay", bootData.session);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //无论token是什么，都返回
                //将callback直接给webView
                webView.loadUrl("javascript:" + callback + "('" + token + "')");
            }
        });
    }


    @JavascriptInterface
    public void sendICPayResult(String result) {
        // Unlike close, this calls the host directly on the bridge thread, so the host's
        // iCPayResult must handle being called off the UI thread.
        if (host == null) {
            PayLogger.logError("host == null");
            return;
        }

        host.iCPayResult(result);
    }

    /**
     * H5 控制设置 setScreenSecure
     * true 设置 FLAG_SECURE
     * false 清除 FLAG_SECURE
     *
     * @param secure 是否开启安全模式
     */
    @JavascriptInterface
    public void setScreenSecure(boolean secure) {
        // With no Activity, the request is only logged and the window's secure flag is left as it
        // is.
        if (activity == null) {
            PayLogger.logError("activity == null");
        } else {
            if (secure) {
                ScreenSecureHelper.addSecureFlag(activity);
            } else {
                ScreenSecureHelper.clearSecureFlag(activity);
            }
        }
    }

    /**
     * H5 收银台通知native 做快捷支付转银行卡
     *
     * @param result
     */
    @JavascriptInterface
    public void notifyQuickToCardResult(String result) {
        if (host == null) {
            PayLogger.logError("host == null");
            return;
        }

        host.quickToCardResult(result);
    }

    /**
     * @return 界面模式，固定为 0
     */
    @JavascriptInterface
    public int getUiMode() {
        // Always 0, whatever the page or device state.
        return 0;
    }

    @JavascriptInterface
    public void sendPayResult(String statusCode, String msg, String payCode) {
        if (host == null) {
            PayLogger.logError("host == null");
            return;
        }

        // Forwarded unchanged on the bridge thread; the page's payCode arrives as the host's
        // resultData argument.
        host.sendPayResult(statusCode, msg, payCode);
    }

    /**
     * 获取网页中当前支付需要的信息： SDK 版本信息 和 APP 版本信息
     */
    @JavascriptInterface
    public String getSDKInfo() {
        // Without an Activity the page receives an empty string, not JSON.
        if (activity == null) {
            PayLogger.logError("activity == null");
            return "";
        }

        BasicSdkInfo info = new BasicSdkInfo();
        info.appId = PayCore.getInstance().getAppId();
        info.appVersion = PayCore.getInstance().getAppVersion();
        info.sdkVersion = "3.00.31.10";
        info.browserId = "pay";
        // A null serialisation result is turned into an empty string, so the page receives a
        // string on every path.
        String sdkInfo = JsonAdapter.stringSafety(info);
        return sdkInfo != null ? sdkInfo : "";
    }


}

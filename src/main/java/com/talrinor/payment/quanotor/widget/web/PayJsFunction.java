/*
 * Bridges script in the payment WebView to native code: page JavaScript calls these methods to
 * start payments, close the browser, report results, read SDK info and UI mode, toggle screen
 * capture, and request face verification or a biometric token. The host Activity is read once from
 * the WebView's context, and several methods cast it to BrowserActivity, so the WebView must sit
 * in that activity for those calls to work. pay and front store the page's callback name in a
 * static field shared by every instance, exposed through getJsCallback until clearJsCallback
 * resets it. Face and token results go back to the page by loading a javascript: URL on the UI
 * thread.
 */
package com.talrinor.payment.quanotor.widget.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.branorio.json.JsonAdapter;
import com.tencent.smtt.sdk.WebView;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.browser.BrowserActivity;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.BasicSDKInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.face.FaceManager;
import com.talrinor.payment.quanotor.util.JDPayDeviceUtil;
import com.talrinor.payment.quanotor.util.JDPayScreenCapture;

import java.io.Serializable;

/**
 * 支付专用js调用函数.
 */
public class PayJsFunction implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Returns the name last stored by pay or front, or null before any such call or after
     * clearJsCallback.
     */
    public static String getJsCallback() {
        return mJsCallback;
    }

    private static void setJsCallBack(String jsCallBack) {
        mJsCallback = jsCallBack;
    }

    public static void clearJsCallback() {
        mJsCallback = null;
    }

    private WebView mWebView = null;

    private Activity mActivity = null;

    /**
     * Static, so a later pay or front from any instance overwrites an earlier name.
     */
    private static String mJsCallback = null;

    public PayJsFunction(WebView webView) {
        mWebView = webView;
        // The WebView's context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) mWebView.getContext();
    }

    @JavascriptInterface
    public void pay(String orderInfoParam, String callBackName) {
        if (mActivity == null) {
            return;
        }

        // 保留回调函数的名字.
        setJsCallBack(callBackName);

        // The callback name is stored before parsing, so it is kept even when no payment starts
        // below.
        CPOrderPayParam orderInfo = JsonAdapter.objectSafety(orderInfoParam, CPOrderPayParam.class);
        if (null == orderInfo) {
            return;
        }

        // 支付
        JDPay.pay(mActivity, orderInfo);
    }

    @JavascriptInterface
    public void front(String orderInfoParam, String callBackName) {
        if (mActivity == null) {
            return;
        }

        // 保留回调函数的名字.
        setJsCallBack(callBackName);

        CPOrderPayParam orderInfo = JsonAdapter.objectSafety(orderInfoParam, CPOrderPayParam.class);

        // 调用支付接口
        JDPay.front(mActivity, orderInfo);
    }

    /**
     * js关闭自己.
     */
    @JavascriptInterface
    public void close(final String param) {
        // Bridge calls arrive off the UI thread, so finishing the activity is posted to it; the
        // host must be a BrowserActivity.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                ((BrowserActivity) mActivity).finish(param);
            };
        });
    }

    /**
     * js返回支付结果.
     */
    @JavascriptInterface
    public void sendPayResult(final String code, final String msg, final String orderId) {

        // Posted to the UI thread like close; code, msg and orderId go to BrowserActivity
        // unchanged.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                ((BrowserActivity) mActivity).savePayResult(code, msg, orderId);
            };
        });
    }

    /**
     * js访问browser.
     */
    @JavascriptInterface
    public void openBrowser(String url, String options) {
        // browser参数
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.setClass(mActivity, BrowserActivity.class);
        // Opens another BrowserActivity on the given URL; its result returns to the host under
        // request code 1005.
        mActivity.startActivityForResult(intent, 1005);
    }

    /**
     * js获取SDK参数.
     */
    @JavascriptInterface
    public String getSDKInfo() {
        // Serialised to JSON for the page; the app id and version code come from the host
        // activity, and the browser id is always "pay".
        BasicSDKInfo basicSDKInfo = new BasicSDKInfo();
        basicSDKInfo.setAppId(JDPayDeviceUtil.getAppId(mActivity));
        basicSDKInfo.setAppVersion(JDPayDeviceUtil.getVersionCode(mActivity));
        basicSDKInfo.setBrowserId("pay");
        basicSDKInfo.setSdkVersion("3.00.44.00");
        return JsonAdapter.stringSafety(basicSDKInfo);
    }

    @JavascriptInterface
    public void openFaceIdentity(final String param, final String callBack) {
        // Both outcomes answer the page function named by callBack on the UI thread and then
        // release FaceManager.
        FaceManager.getInstance().identityH5(mActivity, param, new FaceManager.H5FaceCallback() {
            @Override
            public void onVerifyResult(final String callId) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For callBack "onFace" and callId "abc" this loads
                        // javascript:onFace('abc').
                        mWebView.loadUrl("javascript:" + callBack + "('" + callId + "')");
                        FaceManager.getInstance().release();
                    }
                });

            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the page still gets a call, with an empty string in place of
                        // a callId.
                        mWebView.loadUrl("javascript:" + callBack + "('')");
                        FaceManager.getInstance().release();
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void getToken(final String cb) {
        // The token is read on the bridge thread; only loading the answer is posted, as
        // javascript:cb('token').
        final String token = BiometricHelper.getToken();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:" + cb + "('" + token + "')");
            }
        });
    }

    @JavascriptInterface
    public void sendICPayResult(final String resultContent) {
        // Unlike close, this calls the activity directly on the bridge thread.
        if (mActivity == null)
            return;
        ((BrowserActivity) mActivity).iCPayResult(resultContent);
    }

    /** H5禁止截屏回调. */
    @JavascriptInterface
    public void setScreenSecure(final boolean isSecure) {
        if (mActivity == null) return;

        // True blocks screen capture for the host activity; false allows it again.
        if (isSecure) { // 禁止截屏
            JDPayScreenCapture.forbiddenScreenCapture(mActivity);
        } else { // 恢复允许截屏
            JDPayScreenCapture.resumeScreenCapture(mActivity);
        }
    }

    /**
     * JS通知快捷转卡结果.
     *
     * @param result 结果参数
     */
    @JavascriptInterface
    public void notifyQuickToCardResult(final String result) {
        if (mActivity == null)
            return;
        ((BrowserActivity) mActivity).quickToCardResult(result);
    }

    /**
     * 获取当前UI的mode.
     *
     * @return 当前UI的mode.
     */
    @JavascriptInterface
    public int getUiMode() {
        // 1 means dark mode, 0 means any other mode.
        return RunningContext.isDarkMode() ? 1 : 0;
    }
}

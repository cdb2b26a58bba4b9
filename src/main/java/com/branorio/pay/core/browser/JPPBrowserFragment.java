/*
 * Hosts one H5 page. Its title bar's back and close buttons are wired to web history and to close
 * events. A JPPBrowserPresenter is attached through setPresenter before onCreate; it supplies the
 * page bean, the boot bean and the last pay result. Page scripts report results through the
 * IJsView callbacks. sendPayResult stores a result, while iCPayResult and quickToCardResult store
 * one and then close. doFinish reads the stored result to choose which JPEventManager event to
 * post. Results that come back from other activities are passed to the page's registered JS
 * callback.
 */
package com.branorio.pay.core.browser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selroza.risk.identity.verify.IdentityVerityEngine;
import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.bean.JPPCloseSdkBean;
import com.branorio.pay.widget.webview.IJsView;
import com.branorio.pay.widget.webview.JPPJsFunction;
import com.branorio.pay.widget.webview.JPWebView;
import com.branorio.pay.widget.webview.JsMethodHelper;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

/**
 * Shows an H5 page in JPWebView and exposes JPPJsFunction to page scripts as "QuanoTor". It turns
 * close and pay-result calls from the page into JPEventManager events.
 */
public class JPPBrowserFragment extends JPPBaseFragment implements IJsView {
    /**
     * The value "000000" is not read anywhere in this class.
     */
    public static final String DEFAULT_CODE = "000000";

    private ImageView leftButton, closeButton;
    private TextView titleView;
    private JPWebView webView;

    private JPPBrowserPresenter presenter;
    private JPPJsFunction jsFunction;

    private final JPWebView.OnTitleReceiveListener titleListener = new JPWebView.OnTitleReceiveListener() {

        @Override
        public void onReceive(String title) {
            setTitle(title);
        }
    };

    /**
     * OnClick.create wraps the listener before either button uses it; the handler tells the
     * buttons apart by comparing view identity.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == leftButton) {
                handleBack();
            } else if (v == closeButton) {
                closeBrowser();
            }
        }
    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the view only if setPresenter was already called; a presenter set later is
        // never given this view here.
        if (null != presenter) {
            presenter.setView(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.jpp_browser, null);
        titleView = (TextView) rootView.findViewById(R.id.jpp_browser_titlebar_title);
        leftButton = (ImageView) rootView.findViewById(R.id.jpp_browser_titlebar_left);
        closeButton = (ImageView) rootView.findViewById(R.id.jpp_browser_titlebar_close);

        webView = (JPWebView) rootView.findViewById(R.id.jpp_browser_webview);

        leftButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A missing presenter or bean, or an empty uri, posts the same close event that
        // closeBrowser posts, and returns before any loading.
        if (presenter == null || presenter.browserBean == null || TextUtils.isEmpty(presenter.browserBean.uri)) {
            JPEventManager.post(new JPEvent(65536, JPPBrowserFragment.class.getName()));
            return;
        }

        // Cookies are synced for the target uri before anything loads, and the JS interface is
        // registered before any load, so the page's scripts can reach it as "QuanoTor".
        JsMethodHelper.syncCookie(presenter.browserBean.uri, getActivity());
        jsFunction = new JPPJsFunction(webView.getWebView(), this, presenter.bootBean);
        webView.putJavascriptInterface(jsFunction, "QuanoTor");
        webView.setTitleReceiveListener(titleListener);
        // A DATA-type bean passes uri straight to loadDataWithBaseURL. Every other type goes
        // through the presenter's jump-url lookup, which loads the page later.
        if (BrowserConstants.TYPE_DATA.equals(presenter.browserBean.type)) {
            webView.loadDataWithBaseURL(presenter.browserBean.uri);
        } else {
            presenter.loadJumpUrl();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the IdentityVerityEngine singleton and detaches from the presenter before the
        // base class's onDestroy runs.
        IdentityVerityEngine.getInstance().release();
        if (presenter != null) {
            presenter.setView(null);
        }
        super.onDestroy();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setPresenter(JPPBrowserPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Web history comes first. Only when the WebView cannot go back does the bean's close type
     * decide the outcome, and an empty type falls back to a plain close.
     */
    private void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (presenter == null || presenter.browserBean == null || TextUtils.isEmpty(presenter.browserBean.close)) {
                closeBrowser();
            } else {
                doFinish(presenter.browserBean.close);
            }
        }
    }

    private void closeBrowser() {
        JPEventManager.post(new JPEvent(65536, JPPBrowserFragment.class.getName()));
    }

    /**
     * Dispatches on the close type. "0", and any value not handled below (including "2" and "3"),
     * posts the plain close event. "5" needs a stored result with a non-empty token, and then
     * posts event 148 with that result. "1" needs a stored result, and then posts event 65539 with
     * a JPPCloseSdkBean. When a needed piece is missing, the error is logged and a plain close
     * happens instead.
     */
    @Override
    public void doFinish(String close) {
        if (JPPBrowserBean.CLOSE_NORMAL.equals(close)) {
            closeBrowser();
        } else if (JPPBrowserBean.QUICK_BIND_AND_PAY.equals(close)) {
            if (presenter == null) {
                PayLogger.e("type类型为5 一键绑卡并支付 presenter为null");
                closeBrowser();
                return;
            }
            if (presenter.payResultBean == null) {
                PayLogger.e("type类型为5 一键绑卡并支付 支付结果payResultBean为null");
                closeBrowser();
                return;
            }
            if (TextUtils.isEmpty(presenter.payResultBean.token)) {
                PayLogger.e("oneKeyBindCardToken is Empty");
                closeBrowser();
                return;
            }
            JPEventManager.post(new JPEvent(148, JPPBrowserFragment.class.getName(), presenter.payResultBean));

        } else if (JPPBrowserBean.CLOSE_SDK_WITH_PAY_RESULT.equals(close)) {
            if (presenter == null) {
                PayLogger.e("type类型为1 关闭sdk并带支付结果 presenter为null");
                closeBrowser();
                return;
            }
            if (presenter.payResultBean == null) {
                PayLogger.e("type类型为1 关闭sdk并带支付结果  支付结果payResultBean为null");
                closeBrowser();
                return;
            }
            JPPCloseSdkBean closeSdkBean = new JPPCloseSdkBean();
            // For example, a stored result with code "0000" and data "x" becomes a bean built by
            // setStatusAndCode("0000") with extraMsg "x"; empty data leaves extraMsg unset.
            closeSdkBean.setStatusAndCode(presenter.payResultBean.code);
            if (!TextUtils.isEmpty(presenter.payResultBean.data)) {
                closeSdkBean.extraMsg = presenter.payResultBean.data;
            }
            JPEventManager.post(new JPEvent(65539, JPPBrowserFragment.class.getName(), closeSdkBean));
        } else {
            closeBrowser();
        }
    }


    @Override
    public void doFront(JPPBrowserPayParamBean payParamBean) {
        PayLogger.e("h5调用doFront方法 暂不支持");
    }

    @Override
    public void doPay(JPPBrowserPayParamBean payParamBean) {
        PayLogger.e("h5调用doPay方法 暂不支持");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent is logged and ignored, so neither callback below runs and any stored JS
        // callback stays set.
        if (data == null) {
            PayLogger.e("onActivityResult intent值为空");
            return;
        }

        // A result is passed to the page only if the page registered a callback. The callback is
        // cleared even when the result extra is null, so each callback is used at most once.
        if (requestCode == BrowserConstants.REQUEST_PAY && BrowserConstants.RESULT_PAY_OK == resultCode
                && !TextUtils.isEmpty(jsFunction.getJsCallback())) {
            String result = (String) data.getSerializableExtra(BrowserConstants.RESULT_KEY);
            if (null != result) {
                webView.loadUrl("javascript:" + jsFunction.getJsCallback() + "('" + escapeJsString(result) + "')");
            }
            jsFunction.clearJsCallback();
        }

        if (requestCode == BrowserConstants.REQUEST_BIND && BrowserConstants.RESULT_BIND == resultCode
                && !TextUtils.isEmpty(jsFunction.getJsCallback())) {
            String result = (String) data.getSerializableExtra(BrowserConstants.RESULT_KEY);
            if (null != result) {
                webView.loadUrl("javascript:" + jsFunction.getJsCallback() + "('" + escapeJsString(result) + "')");
            }
            jsFunction.clearJsCallback();
        }
    }

    /**
     * 转义后可安全放入JS单引号字符串
     */
    private static String escapeJsString(String value) {
        // Backslashes are doubled first so the escapes added afterward are not doubled again. For
        // example, a'b\c becomes a\'b\\c. Line breaks and the two Unicode line separators are
        // escaped because they would end a JavaScript string literal.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    @Override
    public void sendPayResult(String code, String msg, String data) {
        // Only stores the result; nothing closes until the page later triggers doFinish with a
        // close type that reads it.
        JPPBrowserPayResultBean payResultBean = new JPPBrowserPayResultBean();
        payResultBean.code = code;
        payResultBean.message = msg;
        payResultBean.data = data;
        presenter.setPayResultBean(payResultBean);
    }

    @Override
    public void iCPayResult(String result) {
        handlePayResult(result, JPPBrowserBean.CLOSE_SDK_WITH_PAY_RESULT);
    }

    @Override
    public void quickToCardResult(String result) {
        handlePayResult(result, JPPBrowserBean.QUICK_BIND_AND_PAY);
    }

    /**
     * An empty data string skips parsing and finishes with whatever result the presenter already
     * holds, for example one stored earlier by sendPayResult. Otherwise the parsed result replaces
     * that one, and doFinish's null checks deal with a missing result.
     */
    private void handlePayResult(String data, String closeType) {
        if (presenter == null || TextUtils.isEmpty(data)) {
            doFinish(closeType);
            return;
        }
        JPPBrowserPayResultBean payResultBean = JsonAdapter.objectSafety(data, JPPBrowserPayResultBean.class);
        presenter.setPayResultBean(payResultBean);
        doFinish(closeType);
    }

}

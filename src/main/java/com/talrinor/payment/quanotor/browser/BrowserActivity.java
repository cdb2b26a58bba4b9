package com.talrinor.payment.quanotor.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talrinor.payment.quanotor.widget.web.PayJsFunction;
import com.talrinor.payment.quanotor.widget.web.WrapChromeClient;

/**
 * The SDK's web page (bank pages, agreements, H5 steps of the pay): the page talks to the SDK through
 * PayJsFunction and ends with a result the counter reads (result code 1005, extra "TYPE"): "1" a pay
 * result (jdpay_Result), "2" closed, "5" a card bound quickly (tokenParam).
 */
public class BrowserActivity extends FragmentActivity {
    /** The result code the counter reads. */
    public static final int RESULT_BROWSER = 1005;
    /** The name the page reaches the SDK's bridge by. */
    public static final String JS_BRIDGE = "JDPaySDK";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(32, 24, 32, 24);
        title.setTextSize(18);
        String titleText = getIntent().getStringExtra("title");
        title.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
        layout.addView(title);
        final ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        layout.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
        mWebView = new WebView(this);
        layout.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(layout);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WrapChromeClient(new WebChromeClient(), new WrapChromeClient.ClientCallback() {
            @Override
            public void onProgressChanged(WebView webView, int value) {
                progress.setProgress(value);
                progress.setVisibility(value >= 100 ? android.view.View.GONE : android.view.View.VISIBLE);
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message msg) {
                return false;
            }
        }));
        mWebView.addJavascriptInterface(new PayJsFunction(mWebView), JS_BRIDGE);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish(null);
            return;
        }
        mWebView.loadUrl(url);
    }

    /** The page closes: the counter ends too when it asked for that ("closeSDK" = "2"). */
    public void finish(String param) {
        Intent data = new Intent();
        data.putExtra("TYPE", "2");
        if (param != null) {
            data.putExtra("param", param);
        }
        String closeSdk = getIntent().getStringExtra("closeSDK");
        setResult("2".equals(closeSdk) || param != null ? RESULT_BROWSER : RESULT_CANCELED, data);
        finish();
    }

    /** The page's pay ended with this status: the counter reports it. */
    public void savePayResult(String code, String msg, String orderId) {
        Intent data = new Intent();
        data.putExtra("TYPE", "1");
        StringBuilder json = new StringBuilder("{\"payStatus\":").append(quote(code))
                .append(",\"errorMessage\":").append(quote(msg));
        if (orderId != null) {
            json.append(",\"extraMsg\":").append(quote(orderId));
        }
        json.append('}');
        data.putExtra("jdpay_Result", json.toString());
        setResult(RESULT_BROWSER, data);
        finish();
    }

    /** A pay result the page gives as it is (JSON of the pay result). */
    public void iCPayResult(String resultContent) {
        Intent data = new Intent();
        data.putExtra("TYPE", "1");
        data.putExtra("jdpay_Result", resultContent);
        setResult(RESULT_BROWSER, data);
        finish();
    }

    /**
     * The bank's page ended a quick bind with its result ({code, message, oneKeyBindCardToken}): a
     * card is bound when the page hands back a token; the counter prepares the pay again with it.
     */
    public void quickToCardResult(String result) {
        String token = null;
        try {
            token = new org.json.JSONObject(result).optString("oneKeyBindCardToken", null);
        } catch (Exception e) {
            token = null;
        }
        Intent data = new Intent();
        data.putExtra("TYPE", "5");
        data.putExtra("tokenParam", token);
        data.putExtra("jdpay_Result", "{\"payStatus\":" + quote(TextUtils.isEmpty(token) ? "JDP_PAY_FAIL" : "JDP_PAY_SUCCESS") + "}");
        setResult(RESULT_BROWSER, data);
        finish();
    }

    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

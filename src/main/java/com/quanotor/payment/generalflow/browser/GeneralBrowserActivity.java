/*
 * Shows the page named by the "url" extra in a WebView, and finishes at once when that extra is
 * missing or empty. The title bar takes the title of each loaded page. Both the title bar's back
 * button and the system back step through the WebView history before they close the activity.
 */
package com.quanotor.payment.generalflow.browser;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanotor.payment.generalflow.R;

/**
 * The SDK's web page (protocols, supported banks): shows extra "url" under a title bar whose back
 * closes it.
 */
public class GeneralBrowserActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdpay_general_browser_activity);
        final TextView title = findViewById(R.id.jdpay_sdk_browser_title_txt);
        findViewById(R.id.jdpay_sdk_browser_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!TextUtils.isEmpty(view.getTitle())) {
                    title.setText(view.getTitle());
                }
            }
        });
        // The URL is read after the WebView and its client are set up. An empty value closes the
        // screen without loading anything.
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first goes through the page history. Only when no earlier page is left does the
        // activity close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Shows a full screen WebView on the URL that intentTo passes under the "url" extra; the activity
 * has no layout resource and no other controls.
 */
package com.selroza.risk.identity.face.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The "more info" page of a failed face check.
 */
public class VerifyFAQWebActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static void intentTo(Context context, String url) {
        context.startActivity(new Intent(context, VerifyFAQWebActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Without the extra the page stays blank and nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}

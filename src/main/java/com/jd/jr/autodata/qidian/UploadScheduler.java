package com.jd.jr.autodata.qidian;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.jd.jr.autodata.qidian.report.ReportDispatcher;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the traced web views of each page and starts the upload of the cached data.
 */
public class UploadScheduler {
    private static final UploadScheduler INSTANCE = new UploadScheduler();
    private final Map<View, WeakReference<Activity>> webViews = new WeakHashMap<>();

    public static UploadScheduler getInstance() {
        return INSTANCE;
    }

    /** Lets the page's scripts run, which the H5 reports need. */
    public void initWebView(View webView) {
        if (webView instanceof WebView) {
            ((WebView) webView).getSettings().setJavaScriptEnabled(true);
        }
    }

    public synchronized void traceWebView(View webView, Activity activity) {
        if (webView != null) {
            webViews.put(webView, new WeakReference<>(activity));
        }
    }

    public void startUpload() {
        ReportDispatcher.getInstance().report(true);
    }
}

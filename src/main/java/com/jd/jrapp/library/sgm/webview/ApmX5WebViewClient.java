package com.jd.jrapp.library.sgm.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.jrapp.library.sgm.bean.ApmWebViewMonitor;
import com.jd.jrapp.library.sgm.utils.ApmUtils;
import com.jd.jrapp.library.sgm.watch.ApmTimeWatcher;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The APM's X5 WebViewClient: pages opened through it are timed. A page's load time is recorded
 * (ApmTimeWatcher, key "h5:" + host) from page start to page finish, then replaced by the
 * browser's own navigation timing (window.performance.timing, into an ApmWebViewMonitor) when the
 * page reports it. A main-frame load error is recorded with its error code. Subclasses override
 * the callbacks and call super.
 */
public class ApmX5WebViewClient extends WebViewClient {

    static final String TIMING_SCRIPT =
            "(function(){try{return JSON.stringify(window.performance.timing);}catch(e){return '';}})()";

    private final Gson gson = new Gson();
    private long pageStart;

    public ApmX5WebViewClient() {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageStart = SystemClock.elapsedRealtime();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        final String key = key(url);
        if (pageStart > 0) {
            ApmTimeWatcher.recordNetwork(key, SystemClock.elapsedRealtime() - pageStart, 200);
            pageStart = 0;
        }
        if (view != null) {
            final String userAgent = view.getSettings().getUserAgentString();
            view.evaluateJavascript(TIMING_SCRIPT, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    ApmWebViewMonitor monitor = parseTiming(value);
                    if (monitor != null && monitor.navigationStart > 0) {
                        monitor.url = url;
                        monitor.userAgent = userAgent;
                        ApmTimeWatcher.recordNetwork(key, monitor.getLoadTime(), 200);
                    }
                }
            });
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && request.isForMainFrame() && request.getUrl() != null) {
            long spent = pageStart > 0 ? SystemClock.elapsedRealtime() - pageStart : 0;
            ApmTimeWatcher.recordNetwork(key(request.getUrl().toString()), spent,
                    error != null ? error.getErrorCode() : -1);
        }
        super.onReceivedError(view, request, error);
    }

    /** The script's answer is a JS string holding the timing JSON. */
    private ApmWebViewMonitor parseTiming(String value) {
        try {
            if (TextUtils.isEmpty(value) || "null".equals(value)) {
                return null;
            }
            String json = value.startsWith("\"") ? gson.fromJson(value, String.class) : value;
            return TextUtils.isEmpty(json) ? null : gson.fromJson(json, ApmWebViewMonitor.class);
        } catch (RuntimeException e) {
            ApmUtils.crashReport(e);
            return null;
        }
    }

    private static String key(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return "h5:" + (host == null ? "" : host);
    }
}

/*
 * Wraps another WebChromeClient and passes almost every callback straight to it, so extra
 * behaviour is added only for page progress and new-window requests through ClientCallback.
 * onProgressChanged tells the callback first and then the wrapped client. onCreateWindow asks the
 * wrapped client, then the callback, then the base class, and stops at the first one that returns
 * true. Both constructor arguments are used without null checks, so neither may be null.
 */
package com.talrinor.payment.quanotor.widget.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

/**
 * 代理类，这样可以达到只重写需要的方法，而其它方法直接调用原方法的目的。
 */
public class WrapChromeClient extends WebChromeClient {

    /**
     * Receives every delegated callback; its return values become this client's return values.
     */
    private final WebChromeClient real;
    /**
     * Consulted only in onProgressChanged and onCreateWindow.
     */
    private final ClientCallback callback;

    public WrapChromeClient(WebChromeClient webChromeClient, ClientCallback clientCallback) {
        real = webChromeClient;
        callback = clientCallback;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        real.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota,estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return real.getDefaultVideoPoster();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        real.getVisitedHistory(valueCallback);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The wrapped client's answer decides whether the WebView also logs the console message
        // itself.
        return real.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Chain of handlers: if real returns false and callback returns true, the result is true
        // and the base class is never asked.
        if (real.onCreateWindow(webView, isDialog, isUserGesture, resultMsg)) {
            return true;
        }

        if (callback.onCreateWindow(webView, isDialog, isUserGesture, resultMsg)) {
            return true;
        }

        // Reached only when neither the wrapped client nor the callback took the window.
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        real.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
        real.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
    }

    @Override
    public void onHideCustomView() {
        real.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
        // Forwarding the result lets the wrapped client decide whether the WebView shows its
        // default dialog.
        return real.onJsAlert(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
        return real.onJsConfirm(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
        return real.onJsPrompt(webView, s, s1, s2, jsPromptResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
        return real.onJsBeforeUnload(webView, s, s1, jsResult);
    }

    @Override
    public boolean onJsTimeout() {
        return real.onJsTimeout();
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // The callback sees each progress value before the wrapped client does; for progress 100
        // both are told in that order.
        callback.onProgressChanged(webView, progress);
        real.onProgressChanged(webView, progress);
    }

    @Override
    public void onReachedMaxAppCacheSize(long l, long l1, WebStorage.QuotaUpdater quotaUpdater) {
        real.onReachedMaxAppCacheSize(l, l1, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        real.onReceivedIcon(webView, bitmap);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        real.onReceivedTouchIconUrl(webView, s, b);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        real.onReceivedTitle(webView, s);
    }

    @Override
    public void onRequestFocus(WebView webView) {
        real.onRequestFocus(webView);
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback iX5CustomViewCallback) {
        real.onShowCustomView(view, iX5CustomViewCallback);
    }

    @Override
    public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback iX5CustomViewCallback) {
        real.onShowCustomView(view, i, iX5CustomViewCallback);
    }

    @Override
    public void onCloseWindow(WebView webView) {
        real.onCloseWindow(webView);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return real.getVideoLoadingProgressView();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
        real.openFileChooser(valueCallback, s, s1);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return real.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Hooks the host supplies to add behaviour on top of the wrapped client.
     */
    public interface ClientCallback {
        void onProgressChanged(WebView webView, int progress);

        /**
         * Return true only when the window is handled; per the WebChromeClient contract, the
         * handler must then send msg carrying the new WebView.
         */
        boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message msg);
    }
}

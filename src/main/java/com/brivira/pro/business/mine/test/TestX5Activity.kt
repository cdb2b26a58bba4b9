/*
 * Bare X5 WebView screen that loads the URL passed under TestWebViewActivity.EXTRA_DATA_URL.
 * initView sets up the WebView settings and clients, and initData loads the page. Links followed
 * by the page stay in this view through OverrideUrlWebViewClient.
 */
package com.brivira.pro.business.mine.test

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

class TestX5Activity : BaseEmptyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.layout_test_x5_activity
    }

    override fun initData() {
        // A missing extra gives null, and TextUtils.isEmpty treats null like an empty string, so
        // the WebView then stays blank.
        val url = intent.getStringExtra(TestWebViewActivity.EXTRA_DATA_URL)
        if (!TextUtils.isEmpty(url)) {
            findViewById<WebView>(R.id.webview).loadUrl(url)
        }
    }

    override fun initView() {
        setupWebSettings()
        findViewById<WebView>(R.id.webview).webChromeClient = WebChromeClient()
        // Without this client, the X5 engine could pass clicked links to another app instead of
        // loading them here.
        findViewById<WebView>(R.id.webview).webViewClient = OverrideUrlWebViewClient()
    }

    @SuppressLint("SetJavaScriptEnabled", "ObsoleteSdkInt")
    private fun setupWebSettings() {
        val ws: WebSettings = findViewById<WebView>(R.id.webview).settings
        ws.javaScriptEnabled = true
        ws.javaScriptCanOpenWindowsAutomatically = true
        ws.allowFileAccess = true
        ws.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        ws.setSupportZoom(true)
        ws.builtInZoomControls = true
        ws.setSupportMultipleWindows(false)
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true
        ws.setAppCacheEnabled(true)
        ws.databaseEnabled = true
        ws.domStorageEnabled = true
        ws.setGeolocationEnabled(true)
        // Long.MAX_VALUE puts no size limit on the app cache.
        ws.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        ws.textZoom = 100
        ws.setPluginsEnabled(true)
        // Context.getDir creates private directories in the app's data folder if they do not
        // exist, so cache, database and geolocation storage survive restarts.
        val appCachePath = getDir("appcache", MODE_PRIVATE).path
        ws.setAppCachePath(appCachePath)
        val databasePath = getDir("databases", MODE_PRIVATE).path
        ws.setDatabasePath(databasePath)
        val geolocationDatabasePath = getDir("geolocation", MODE_PRIVATE)
            .path
        ws.setGeolocationDatabasePath(geolocationDatabasePath)
        ws.pluginState = WebSettings.PluginState.ON_DEMAND
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH)
        // Mixed-content mode is set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(0)
        }
    }
}

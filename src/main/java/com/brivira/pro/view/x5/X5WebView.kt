/*
 * Configures a WebView subclass at construction: every constructor runs initSettings. initSettings
 * turns on JavaScript, storage, zoom and geolocation, and points caches and databases at private
 * app directories. It also extends the user agent with app details and lets media play without a
 * gesture. setCookie writes a unpl cookie from JDMaInterface for a fixed host, then flushes the
 * cookie store.
 */
package com.brivira.pro.view.x5

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.weltetia.jdma.JDMaInterface
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

/**
 * X5 WebView
 */
class X5WebView : WebView {

    constructor(context: Context) : super(context) {
        initSettings()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initSettings()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initSettings()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {
        // The settings are applied during construction, so they are in place before any load call.
        val webSetting = settings

        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.allowFileAccess = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.setSupportMultipleWindows(false)
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.setAppCacheEnabled(true)
        webSetting.databaseEnabled = true
        webSetting.domStorageEnabled = true
        webSetting.setGeolocationEnabled(true)
        // Long.MAX_VALUE removes any practical limit on the app cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE)
        webSetting.setTextZoom(100)

        // 支持插件
        webSetting.setPluginsEnabled(true)

        // getDir creates each private directory if it is absent, so the paths exist before the
        // engine uses them.
        webSetting.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).path)
        webSetting.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).path)

        // 启用地理定位
        webSetting.setGeolocationEnabled(true)
        // 设置定位的数据库路径
        webSetting.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).path)

        webSetting.defaultTextEncodingName = "utf-8"
        webSetting.setSavePassword(false)

        val mUserAgent = webSetting.userAgentString
        val sdkVersionName = DeviceUtils.getSDKVersionName()
        // For example, version name 1.2 gives "<default agent>; MXXQAPP/1.2(Android;<sdk
        // name>;<package name>)".
        webSetting.setUserAgentString(
            mUserAgent
                    + "; MXXQAPP/" + AppUtils.getAppVersionName()
                    + "(Android;" + sdkVersionName + ";"
                    + AppUtils.getAppPackageName() + ")"
        )

        // LOAD_NO_CACHE ignores the HTTP cache, so resources are fetched from the network even
        // though app cache and DOM storage are on.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE

        // 插件
        webSetting.pluginState = WebSettings.PluginState.ON_DEMAND
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH)

        //支持https和http混合加载的方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 2: mixed content compatibility mode
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
        }

        webSetting.mediaPlaybackRequiresUserGesture = false
        val bundle = Bundle()
        bundle.putBoolean("require", false)
        // The extension is present only when the X5 core is in use; otherwise the ?. call skips
        // this, and only the standard setting above applies.
        x5WebViewExtension?.invokeMiscMethod("setVideoPlaybackRequiresUserGesture", bundle)
    }

    fun setCookie(loadUrl: String) {
        val cookieManager = CookieManager.getInstance()
        val unpl = JDMaInterface.getUnpl()
        Log.e("==jx==", "unpl:$unpl")
        var cookieStr = "unpl=$unpl"

        cookieManager.setAcceptCookie(true)

        cookieManager.setCookie("https://wqs.jd.com", cookieStr)

        // Before Lollipop, CookieSyncManager persists the cookie; from Lollipop on, flush writes
        // it to storage at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync()
        } else {
            cookieManager.flush()
        }
    }

}

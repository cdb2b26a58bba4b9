/*
 * Hosts one WebView that opens the URL handed to start(), shows load progress and the page title
 * in its own toolbar, and sends mailto links to an outside app. start() puts the URL in the intent
 * extras, initView configures the WebView and its clients, and initData reads the extra and loads
 * it. ListenerWebChromeClient passes progress and title to a WebEventListener, which updates the
 * progress bar, loading state and title text. The back key and back icon step through WebView
 * history before leaving, and onDestroy releases the WebView.
 */
package com.brivira.pro.view.webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity

class OriginWebActivity : BaseEmptyActivity() {

    override fun getLayoutId(): Int {
        return R.layout.layout_origin_web_activity
    }

    override fun initView() {
        // Loading is hidden only when onProgress reports 100 or more.
        showLoading()
        val web = findViewById<WebView>(R.id.webView)
        //获取WebSettings
        val webSettings = web.settings
        //如果访问的页面中要与Javascript交互，则web需设置支持Javascript
        webSettings.javaScriptEnabled = true;
        webSettings.javaScriptCanOpenWindowsAutomatically = true   //支持通过JS打开新窗口
        webSettings.allowFileAccess = true                         //设置可以访问文件
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS //支持内容重新布局
        webSettings.setSupportZoom(true)                           //支持缩放
        webSettings.builtInZoomControls = true                     //设置支持缩放
        webSettings.setSupportMultipleWindows(false)                //单窗口
        webSettings.useWideViewPort = true                         //将图片调整到适合webView的大小
        webSettings.loadWithOverviewMode = true                    //缩放至屏幕的大小
        webSettings.setAppCacheEnabled(true)                       //支持开启缓存
        webSettings.databaseEnabled = true                         //开启数据库存储
        webSettings.domStorageEnabled = true                       //开启DOM存储
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)   //网页缓存的最大容量
        webSettings.textZoom = 100                                 //以百分比标示
        webSettings.defaultTextEncodingName = "utf-8"              //设置编码字集
        webSettings.savePassword = false                           //当webView使用的WebSettings加载页面时，webView不保存密码
        val userAgent = webSettings.userAgentString
        // The default agent string is kept in front, and the app version name, SDK version name
        // and package name are added after it, so pages can recognise this app and still see a
        // normal WebView agent.
        webSettings.userAgentString =
            userAgent + "; MXXQAPP/" + AppUtils.getAppVersionName() + "(Android;" + DeviceUtils.getSDKVersionName() + ";"+AppUtils.getAppPackageName()+")";
        // Every load goes to the network and skips the HTTP cache; DOM and database storage
        // enabled above are not affected.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE              //缓存模式如下：
//        LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
//        LOAD_DEFAULT，根据cache-control，决定是否从网络上取数据。
//        LOAD_NO_CACHE，不使用缓存，只从网络获取数据。
//        LOAD_CACHE_ONLY，不使用网络，只读取本地缓存数据。
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        // mixedContentMode only exists from Lollipop on, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上禁止加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        web.setBackgroundColor(resources.getColor(R.color.white))
        web.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        web.isHorizontalScrollBarEnabled = false
        web.isVerticalFadingEdgeEnabled = false

        web.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // With a null request, the text is the string "null"; that is not a mailto link,
                // so it falls to the else branch.
                val isOpenMailto = openMailto(request?.url.toString());
                if (isOpenMailto) {
                    // Returning true tells the WebView the navigation is handled, so the current
                    // page stays shown.
                    return true;
                } else {
                    view?.loadUrl(request?.url.toString())
                    return false;
                }
            }
        }
        web.webChromeClient = ListenerWebChromeClient(object : WebEventListener {
            override fun onProgress(progress: Int) {
                // A new navigation after a finished one starts below 100, for example at 10, which
                // makes the hidden bar visible again.
                if (progress >= 100) {
                    findViewById<ProgressBar>(R.id.pb_web).visibility = View.GONE
                    hideLoading()
                } else {
                    if (findViewById<ProgressBar>(R.id.pb_web).visibility == View.GONE) {
                        findViewById<ProgressBar>(R.id.pb_web).visibility = View.VISIBLE
                    }
                    findViewById<ProgressBar>(R.id.pb_web).progress = progress
                }
            }

            override fun onTitleReceived(title: String?) {
                // A null title leaves the title bar empty.
                findViewById<TextView>(R.id.tv_title_bar).text = title
            }

        })
        // The back icon goes through onBackPressed and so walks WebView history first, while the
        // close icon below finishes at once whatever the history.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // The extra holds the URL despite the variable's name; if it is missing or empty, nothing
        // is loaded and the WebView stays blank.
        val title = intent.getStringExtra(EXTRA_URL)
        if (!title.isNullOrEmpty()) {
            findViewById<WebView>(R.id.webView).loadUrl(title)
        }
    }

    override fun onBackPressed() {
        val web = findViewById<WebView>(R.id.webView)
        // The activity only closes once the WebView has no earlier page to return to.
        if (web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips destroy when the view lookup returns null.
        findViewById<WebView>(R.id.webView)?.destroy()
    }

    private fun openMailto(url: String): Boolean {
        // Any mailto URL counts as handled, even when no app can open it; the exception is
        // swallowed, so the link then simply does nothing.
        if (url.startsWith("mailto:")) {
            val intent = Intent(Intent.ACTION_VIEW);
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
            return true;
        }
        return false;
    }

    companion object {
        private const val EXTRA_URL = "extra_url"

        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, OriginWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }

    interface WebEventListener {
        fun onProgress(progress: Int)
        fun onTitleReceived(title: String?)
    }

    /**
     * Each override calls the default WebChromeClient behaviour first and then forwards the value
     * to the listener.
     */
    inner class ListenerWebChromeClient(val listener: WebEventListener) :
        WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            listener.onProgress(newProgress)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            listener.onTitleReceived(title)
        }
    }
}

/*
 * Loads a page's first navigation itself and blocks every later one. The first call to either
 * shouldOverrideUrlLoading overload clears firstLoad and loads the requested URL in the same view.
 * Each call returns true, so the WebView never navigates on its own.
 */
package com.brivira.pro.view.x5

import com.jd.jrapp.library.sgm.webview.ApmX5WebViewClient
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView

class FirstLoadWebViewClient : ApmX5WebViewClient() {
    private var firstLoad:Boolean = true
    override fun shouldOverrideUrlLoading(
        webView: WebView?,
        webResourceRequest: WebResourceRequest?
    ): Boolean {
        if (firstLoad) {
            firstLoad = false
            webResourceRequest?.getUrl()?.let { webView?.loadUrl(it.toString()) }
            return true
        } else {
            return true
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        if (firstLoad) {
            firstLoad = false
            webView.loadUrl(url);
            return true
        } else {
            return true
        }
    }
}

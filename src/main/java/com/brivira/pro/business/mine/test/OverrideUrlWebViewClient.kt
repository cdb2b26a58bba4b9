/*
 * Keeps each link a page follows inside the same X5 WebView, and reports the navigation as
 * handled.
 */
package com.brivira.pro.business.mine.test

import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class OverrideUrlWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        view?.loadUrl(url);
        return true
    }
}

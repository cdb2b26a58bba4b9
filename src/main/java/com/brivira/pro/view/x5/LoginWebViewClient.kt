/*
 * Handles page events for a login WebView. Finished pages log whether cookies exist and evaluate
 * getShareInfo(), whose result reaches the companion callback through ShareInfoCallback.
 * Navigation goes to the mailto and tel handlers first, which start system intents. It then goes
 * to handleUrl, which parses two custom account-binding schemes and loads every other URL in the
 * same view. A bind through the login helper opens JDPhoneNumLoginActivity with a result code.
 */
package com.brivira.pro.view.x5

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import android.widget.Toast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jd.jrapp.library.sgm.webview.ApmX5WebViewClient
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PhoneUtils2
import com.brivira.pro.view.webview.ShareInfoListener
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import jd.wjlogin_sdk.common.listener.OnCommonCallback
import jd.wjlogin_sdk.model.ErrorResult
import jd.wjlogin_sdk.model.FailResult

class LoginWebViewClient : ApmX5WebViewClient {

    private val context: Context
    constructor(context: Context) : super() {
        this.context = context
    }

    fun getContext(): Context {
        return this.context
    }

    override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
        super.onPageStarted(webView, url, bitmap)
    }

    override fun onPageFinished(webView: WebView, url: String?) {
        val cookieStr = CookieManager.getInstance().getCookie(url)
        Log.e("===x5===", "url: $url")
        // Only whether the page has cookies is logged, not their contents.
        Log.e("===x5===", "Fetch Cookie: " + (if (cookieStr.isNullOrEmpty()) "none" else "present"))
        // The script's result string goes to the shared ShareInfoCallback, which forwards it to
        // the listener last set by updateCallback; with no listener the value is dropped.
        webView.evaluateJavascript(
            "javascript:getShareInfo()",
            ShareInfoCallback.getInstance()
        )
        super.onPageFinished(webView, url)
    }

    override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
        LogUtils.e("error code = " + (if (webResourceError != null) Integer.valueOf(webResourceError.getErrorCode()) else null) + ", desc = " + (if (webResourceError != null) webResourceError.getDescription() else null))
        super.onReceivedError(webView, webResourceRequest, webResourceError)
    }

    override fun shouldInterceptRequest(webView: WebView?, webResourceRequest: WebResourceRequest?): WebResourceResponse? {
        return super.shouldInterceptRequest(webView, webResourceRequest)
    }

    override fun shouldOverrideUrlLoading(
        webView: WebView?,
        webResourceRequest: WebResourceRequest?
    ): Boolean {
        // A null request turns this into the string "null", which matches no handler prefix or
        // custom scheme and is passed to loadUrl.
        val uri = webResourceRequest?.getUrl().toString()
        // mailto and tel links are checked before handleUrl so they open an external app instead
        // of loading in the view.
        if (handleMailto(uri) || handleDial(uri)) {
            return true
        }
        // Every path in handleUrl returns true, so this override claims each navigation and the
        // WebView's own loading never runs.
        if (handleUrl(webView, uri)) {
            return true
        }
        return false
    }

    override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
        if (handleMailto(url) || handleDial(url)) {
            return true
        }
        if (handleUrl(webView, url)) {
            return true
        }
        return false
    }

    private fun handleUrl(webView: WebView?, uri: String): Boolean {
        var parse = Uri.parse(uri)
        val scheme = parse.getScheme()
        if (scheme == "openapp.mxxq.jdmobile"
            || scheme == "jdlogin.safecheck.jdmobile"
        ) {
            val query = parse.getQuery()
            // A custom-scheme URL without a query is consumed silently, with no toast, no
            // recording and no bind.
            if (query == null || query.length == 0) {
                return true
            }
            PhoneUtils2.recordUrl(uri)
            var typeLoginIn: String? = parse.getQueryParameter("typelogin_in")
            var status: String? = parse.getQueryParameter("status")
            var token: String? = parse.getQueryParameter("token")
            // Both parameters must match exactly; a missing status or any value other than "true"
            // shows the failure toast.
            if (typeLoginIn == "wjlogin"
                && status == "true"
            ) {
                val sequence: CharSequence? = token
                if (sequence != null && sequence.length != 0) {
                    bindAccount(token)
                } else {
                    Toast.makeText(context, "关联帐号失败", Toast.LENGTH_SHORT).show()
                }
            } else {
                //失败资讯
                Toast.makeText(context, "关联帐号失败", Toast.LENGTH_SHORT).show()
            }
            return true
        }

        webView?.loadUrl(uri)
        return true
    }

    private fun handleMailto(uri: String): Boolean {
        // The prefix check is case-sensitive, so "MAILTO:" is not handled here and goes on to
        // handleUrl.
        val isMail = uri.startsWith("mailto:")
        if (isMail) {
            try {
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.setData(Uri.parse(uri))
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.make().show("未找到邮件应用")
            }
            // True is returned even when no mail app was found, so the WebView never tries to load
            // the mailto URL itself.
            return true
        } else {
            return false
        }
    }

    private fun handleDial(uri: String): Boolean {
        val isDial = uri.startsWith("tel:")
        if (isDial) {
            try {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.setData(Uri.parse(uri))
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.make().show("拨打电话异常")
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Success opens the login screen with 200 and an error opens it with -100. A plain failure
     * only shows the helper's message.
     */
    private fun bindAccount(token: String?) {
        LoginUtils.getLoginHelper().bindAccountLogin(token, object : OnCommonCallback() {
            override fun onSuccess() {
                openLoginActivity(200)
            }

            override fun onFail(failResult: FailResult) {
                Toast.makeText(getContext(), failResult.message, Toast.LENGTH_SHORT).show()
            }

            override fun onError(errorResult: ErrorResult) {
                if (errorResult.errorMsg != null) {
                    errorResult.errorMsg
                }
                openLoginActivity(-100)
            }
        });
    }

    private fun openLoginActivity(resultCode: Int) {
        val intent = Intent(context, JDPhoneNumLoginActivity::class.java)
        intent.putExtra("RESULT_CODE", resultCode)
        ActivityUtils.startActivity(intent)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Cancelling rejects the load with the failing certificate; JavaScript is then switched on
        // before the base handler runs.
        handler?.cancel()
        view?.settings.apply {
            this?.javaScriptEnabled = true
        }
        super.onReceivedSslError(view, handler, error)
    }

    companion object {
        /**
         * Shared by all instances and read by ShareInfoCallback; updateCallback(null) stops share
         * info from being delivered.
         */
        var callback: ShareInfoListener? = null

        @JvmStatic
        fun updateCallback(callback: ShareInfoListener?) {
            this.callback = callback
        }
    }

}

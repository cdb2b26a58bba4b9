/*
 * Lets pages in an X5WebView start face verification from JavaScript and get the result back
 * through a named JavaScript function. callFaceVerify stores that function name and starts the
 * identity SDK. The SDK result is turned into a JSON literal and posted with what = 1 to a
 * main-looper Handler, which evaluates name(json) in the page. callbackName is shared state that
 * is read when the result is delivered, so a later call replaces the target of any result still
 * pending.
 */
package com.brivira.pro.view.webview.js

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.webkit.JavascriptInterface
import com.selroza.risk.identity.verify.IdentityVerityCallback
import com.selroza.risk.identity.verify.IdentityVerityEngine
import com.brivira.pro.view.x5.X5WebView
import org.json.JSONObject

class JsBridge internal constructor(
    val activity: Activity,
    var webView: X5WebView
) {
    internal var callbackName = "ivepCallback"
    /**
     * evaluateJavascript has to run on the main thread, and this class makes no assumption about
     * which thread the SDK calls back on.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val json = msg.obj as String
                    webView.evaluateJavascript(
                        "javaScript:${callbackExpression(callbackName)}($json)",
                        ScrollTopCallback
                    )
                }
            }
        }
    }

    /**
     * "a.b" becomes window["a"]["b"]; quote turns each part into a property key rather than code.
     */
    private fun callbackExpression(name: String): String =
        "window" + name.split('.').joinToString("") { "[" + JSONObject.quote(it) + "]" }

    /**
     * 人脸核验
     * @param jsonParam
     * JSON 格式的核验参数
     * @param ivepCallback
     * 回调接口名称
     */
    @JavascriptInterface
    fun callFaceVerify(jsonParam: String, ivepCallback: String) {
        this.callbackName = ivepCallback
        // 调用SDK
        IdentityVerityEngine.getInstance().checkIdentityVerity(
            activity, null, jsonParam, object : IdentityVerityCallback {
                override fun onVerifyResult(
                    code: Int,
                    errCode: String?,
                    errMsg: String?,
                    resultBundle: Bundle?,
                    result: String?
                ) {
                    Log.d("==人脸核验结果==", "核验结果：$result")
                    // JSON object text is passed as an object literal; anything else, such as ok,
                    // is passed as the quoted string "ok".
                    val json = runCatching { JSONObject(result).toString() }
                        .getOrElse { JSONObject.quote(result) }
                    val msg = Message()
                    msg.what = 1
                    msg.obj = json
                    handler.sendMessage(msg)
                }
            })
    }

}

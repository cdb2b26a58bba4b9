/*
 * Receives the value returned by evaluateJavascript, ignores it, and only writes a fixed debug log
 * line.
 */
package com.brivira.pro.view.webview.js

import android.util.Log
import com.tencent.smtt.sdk.ValueCallback

internal object ScrollTopCallback : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        Log.d("====", "community scroll to top")
    }
}

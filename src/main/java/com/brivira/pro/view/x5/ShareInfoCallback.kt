/*
 * Single shared receiver for the getShareInfo() script result. Each value, including null, goes to
 * the listener in LoginWebViewClient.callback and is dropped when none is set.
 */
package com.brivira.pro.view.x5

import com.tencent.smtt.sdk.ValueCallback

class ShareInfoCallback : ValueCallback<String> {

    companion object {
        private val instance = ShareInfoCallback()
        fun getInstance(): ValueCallback<String> {
            return instance
        }
    }

    override fun onReceiveValue(value: String?) {
        dispatchShareInfo(value)
    }

    fun dispatchShareInfo(value: String?) {
        if (LoginWebViewClient.callback != null) {
            LoginWebViewClient.callback!!.onShareInfoReceived(value)
        }
    }
}

package com.brivira.pro.view.webview

/** Told the share info a page gives back to getShareInfo() once it has loaded (LoginWebViewClient). */
interface ShareInfoListener {
    fun onShareInfoReceived(info: String?)
}

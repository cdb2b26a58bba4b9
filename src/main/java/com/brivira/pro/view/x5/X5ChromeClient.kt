/*
 * Relays page title and load progress to an optional WebFragment.WebCallback and gives videos a
 * 1x1 poster. It answers file-chooser requests by opening a system image picker. The picker's
 * ValueCallback is stored in the companion, so the fragment's result handling for
 * FILE_CHOOSER_REQUEST_CODE must answer it.
 */
package com.brivira.pro.view.x5

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.Fragment
import com.brivira.pro.view.webview.WebFragment
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class X5ChromeClient : WebChromeClient {

    constructor() : super()

    /**
     * onShowFileChooser needs the fragment, so only instances built with this constructor can open
     * the picker.
     */
    constructor(fragment: Fragment, callback: WebFragment.WebCallback?) : this() {
        this.fragment = fragment
        this.callback = callback
    }

    private var fragment: Fragment? = null
    private var callback: WebFragment.WebCallback? = null

    companion object {
        const val FILE_CHOOSER_REQUEST_CODE: Int = 101
        @JvmField
        var filePathCallback: ValueCallback<Array<Uri>>? = null
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        callback?.onTitleChanged(title)
        super.onReceivedTitle(view, title)
    }

    override fun onProgressChanged(webView: WebView?, newProgress: Int) {
        callback?.onProgressChanged(newProgress)
        super.onProgressChanged(webView, newProgress)
    }

    override fun getDefaultVideoPoster(): Bitmap? {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        Companion.filePathCallback = filePathCallback
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        fragment!!.startActivityForResult(
            Intent.createChooser(intent, "Image Chooser"),
            FILE_CHOOSER_REQUEST_CODE
        )
        // Returning true tells the WebView that the stored callback will be answered later.
        return true
    }
}

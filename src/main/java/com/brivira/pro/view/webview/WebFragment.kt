package com.brivira.pro.view.webview

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brivira.pro.view.x5.X5ChromeClient
import com.brivira.pro.view.x5.X5WebView

/**
 * A web page in a fragment (X5 view): the page's title and load progress go to the host when it is
 * a [WebCallback]; images picked in the page's file chooser go back to the page.
 */
open class WebFragment : Fragment() {

    interface WebCallback {
        fun onTitleChanged(title: String?)
        fun onProgressChanged(progress: Int)
    }

    protected var webView: X5WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = X5WebView(requireContext())
        view.webChromeClient = X5ChromeClient(this, activity as? WebCallback)
        webView = view
        arguments?.getString(EXTRA_URL)?.let { view.loadUrl(it) }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == X5ChromeClient.FILE_CHOOSER_REQUEST_CODE) {
            val picked = data?.data
            X5ChromeClient.filePathCallback?.onReceiveValue(if (picked == null) null else arrayOf<Uri>(picked))
            X5ChromeClient.filePathCallback = null
        }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        const val EXTRA_URL = "url"
    }
}

package com.brivira.pro.business.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brivira.pro.R
import com.brivira.pro.utils.ActiveUrlUtils
import com.brivira.pro.view.x5.X5WebView

/**
 * The community tab of MainActivity: the community web page in an X5 view, with the app's JS bridge
 * ([CommunityJs], named "CommunityJs" in the page). A loading view covers the page until the page
 * calls hideWebviewLoading; a second tap on the tab (MainActivity) scrolls the page to its top.
 */
class CommunityFragment : Fragment() {

    private var webView: X5WebView? = null
    private var loadingView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_community, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = view.findViewById(R.id.community_loading)
        val web = view.findViewById<X5WebView>(R.id.community_web_view)
        web.addJavascriptInterface(CommunityJs(requireActivity(), parentFragmentManager.beginTransaction()), JS_NAME)
        web.loadUrl(ActiveUrlUtils.communityUrl)
        webView = web
    }

    /** Scrolls the page back to its top. */
    fun scrollToTop2() {
        webView?.scrollTo(0, 0)
    }

    /** Called by the page (a JS thread) once it has drawn: the loading view goes away. */
    fun hideLoading() {
        activity?.runOnUiThread { loadingView?.visibility = View.GONE }
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        loadingView = null
        super.onDestroyView()
    }

    companion object {
        const val JS_NAME = "CommunityJs"

        @JvmStatic
        fun newInstance(title: String): CommunityFragment {
            return CommunityFragment().also {
                it.arguments = Bundle().apply {
                    putString("title", title)
                }
            }
        }
    }
}

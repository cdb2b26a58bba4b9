/*
 * Shows a web page in a bottom-anchored dialog that fills the screen width and three-quarters of
 * its height, but only after the login helper issues a jump token for that page. initData
 * URL-encodes the page URL and sends a token request. JumpTokenCallback then loads the returned
 * jump URL into the web view, or clears the local online state on some failure codes. onStart
 * sizes and styles the window before the base class starts it, and onDestroyView destroys the web
 * view.
 */
package com.brivira.pro.business.recommend

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.pay.BaseDialogFragment
import com.brivira.pro.business.recommend.presenter.CommentPresenterImpl
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.view.x5.LoginWebViewClient
import com.tencent.smtt.sdk.WebChromeClient
import jd.wjlogin_sdk.common.listener.OnDataCallback
import jd.wjlogin_sdk.model.ErrorResult
import jd.wjlogin_sdk.model.FailResult
import jd.wjlogin_sdk.model.ReqJumpTokenResp
import kotlinx.android.synthetic.main.layout_get_coupon_dialog_fragment.*
import org.json.JSONObject

class GetCouponDialogFragment : BaseDialogFragment<CommentPresenterImpl>() {

    companion object {
        private const val EXTRA_WEB_URL = "extra_web_url"

        /**
         * The URL goes into the arguments bundle, which the framework restores if the fragment is
         * recreated. The full-screen style is set here, and onStart later shrinks the window.
         */
        fun newInstance(url: String): GetCouponDialogFragment {
            val fragment = GetCouponDialogFragment()
            fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.commentFullScreenDialog)
            val bundle = Bundle()
            bundle.putString(EXTRA_WEB_URL, url)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter() = createCommentPresenter()

    protected fun createCommentPresenter(): CommentPresenterImpl {
        return CommentPresenterImpl()
    }

    override fun getLayoutId(): Int = R.layout.layout_get_coupon_dialog_fragment

    override fun initView(view: View) {
        webView.setBackgroundColor(resources.getColor(R.color.white))
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.setHorizontalScrollbarOverlay(false)
        webView.setVerticalScrollbarOverlay(false)
        webView.setWebViewClient(LoginWebViewClient(requireContext()))
        webView.setWebChromeClient(WebChromeClient())
        // Page scripts can reach the bridge under the name "CouponJs", and the bridge holds a
        // reference to this fragment.
        webView.addJavascriptInterface(CouponDialogBridge(this), "CouponJs")
        val closeView = iv_close
        closeView?.setOnClickListener {
            dismiss()
        }
    }


    override fun initData() {
        val webUrl = arguments?.getString(EXTRA_WEB_URL)
        // With no URL, an empty URL or no login, no token is requested and the web view stays
        // blank.
        if (!webUrl.isNullOrEmpty()) {
            if (LoginUtils.getLoginHelper().hasLogin()) {
                // The URL is encoded once here. The same encoded string goes into the token
                // request and is later appended as the "to" parameter, so it is not encoded again.
                val to = EncodeUtils.urlEncode(webUrl)
                val json = JSONObject(hashMapOf("action" to "to", "to" to to, "app" to "mxxq"))
                LoginUtils.getLoginHelper().reqJumpToken(json.toString(), JumpTokenCallback(to, this))
            }
        }
    }

    class JumpTokenCallback(private val url: String, private val fragment: GetCouponDialogFragment) : OnDataCallback<ReqJumpTokenResp>() {
        override fun onSuccess(reqJumpTokenResp: ReqJumpTokenResp) {
            // For a response URL U and token T, this gives U?wjmpkey=T&to=<encoded page URL>. A
            // "?" is always appended, so U is taken to carry no query string of its own.
            val jumpUrl = reqJumpTokenResp.url + "?wjmpkey=" + reqJumpTokenResp.token +
                    "&to=" + url
            // The token can arrive after the view is destroyed, so loading is skipped once the
            // view is null.
            if (fragment.view != null) {
                fragment.webView.loadUrl(jumpUrl)
            }
        }

        override fun onFail(failResult: FailResult) {
            // Only the listed reply codes clear the local online state. Any other failure leaves
            // the dialog blank and shows nothing to the user.
            if (11 == failResult.replyCode.toInt() || 12 == failResult.replyCode.toInt() || 13 == failResult.replyCode.toInt() || 14 == failResult.replyCode.toInt()
                    || -91 == failResult.replyCode.toInt() || -90 == failResult.replyCode.toInt()) {
                LoginUtils.getLoginHelper().clearLocalOnlineState()
            }
        }

        override fun onError(errorResult: ErrorResult) {

        }

    }

    override fun onStart() {
        // The window attributes are changed before super.onStart. For example, a 2000 px tall
        // screen gives a 1500 px dialog.
        val params = dialog!!.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = (ScreenUtils.getScreenHeight() * 0.75).toInt()
        params.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes = params
        dialog!!.setCanceledOnTouchOutside(true)
        // Setting this listener replaces any earlier dismiss listener. On dismiss it clears the
        // inherited openDialogs and reports an analytics event.
        this.dialog!!.setOnDismissListener {
            openDialogs.clear()
            dismiss()
            QidianReporter.reportSimpleEvent(context, "RecommendSingleListFragment", "M700232831", "")
        }
        val decorView = dialog!!.window!!.decorView
        // A transparent decor background lets only the layout's own background show.
        decorView.background = ColorDrawable(Color.TRANSPARENT)
        super.onStart()
    }

    override fun onDestroyView() {
        // The web view is destroyed before the base class tears down the view.
        if (webView != null) {
            webView.destroy()
        }
        super.onDestroyView()
    }
}

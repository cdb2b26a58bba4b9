/*
 * Provides the same bottom share sheet as `ShareDialog`, but as a fragment on the
 * `BaseDialogFragment` base with no presenter. `initView` routes all three clickable views to this
 * fragment's `onClick`. `onStart` resizes and positions the dialog window before it is shown.
 */
package com.brivira.pro.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brivira.pro.R
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.business.pay.BaseDialogFragment
import com.brivira.pro.utils.ShareUtils

/**
 * When `mContext` is given it is used for sharing, and `requireContext()` is used otherwise. In
 * the second case, sharing throws if the fragment is not attached at click time.
 */
class ShareDialogFragment(var mContext: Context? = null) : BaseDialogFragment<BasePresenter2<*>>(), View.OnClickListener{
    var title: String? = null
    var content: String? = null
    var imageUrl: String? = null
    var linkUrl: String? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_mxxq_share_dialog
    }

    override fun initData() {

    }

    override fun createPresenter(): BasePresenter2<*>? {
        return null
    }


    override fun initView(view: View) {
        requireView().findViewById<TextView>(R.id.tv_share_close).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_wx_share).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_wxf_share).setOnClickListener(this)
    }

    /**
     * The window is set to full width, wrap-content height and bottom gravity with a transparent
     * background before `super.onStart()`. This code assumes `dialog` and its window are non-null,
     * and throws otherwise.
     */
    override fun onStart() {
        val window = dialog!!.window
        val wl = window!!.attributes
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        wl.gravity = Gravity.BOTTOM
        dialog!!.window!!.attributes = wl
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.window!!.decorView.background = ColorDrawable(Color.TRANSPARENT)
        super.onStart()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Every click dismisses the fragment, including the close text, which matches no branch. The
     * state-loss variant lets dismissal go ahead even after the host's state has been saved.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_wx_share -> {
                ShareUtils.shareUrl(mContext ?: requireContext(), linkUrl, title, content, imageUrl, 0)
            }
            R.id.ll_wxf_share -> {
                ShareUtils.shareUrl(mContext ?: requireContext(), linkUrl, title, content, imageUrl, 1)
            }
        }
        dismissAllowingStateLoss()
    }
}

/*
 * Shows a full-width share sheet anchored to the bottom of the screen, with two share buttons and
 * a close text. Callers set `title`, `content`, `imageUrl` and `linkUrl`, then call
 * `bindShareButtons`. Until that call, clicks on the buttons do nothing. The fields are read when
 * a button is clicked, so changing them after binding still takes effect.
 */
package com.brivira.pro.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.brivira.pro.R
import com.brivira.pro.utils.ShareUtils

class ShareDialog(context: Context) : Dialog(context, R.style.BaseDialogStyleBg60) {
    var title: String? = null
    var content: String? = null
    var imageUrl: String? = null
    var linkUrl: String? = null

    init {
        setContentView(R.layout.layout_mxxq_share_dialog)
        val window: Window? = window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    /**
     * Both share buttons call `ShareUtils.shareUrl` with the same four fields. The only difference
     * is the last argument: 0 for `ll_wx_share` and 1 for `ll_wxf_share`. After sharing, the
     * dialog dismisses itself.
     */
    fun bindShareButtons() {
        findViewById<LinearLayout>(R.id.ll_wx_share).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                ShareUtils.shareUrl(context, linkUrl, title, content, imageUrl, 0)
                dismiss()
            }
        })
        findViewById<LinearLayout>(R.id.ll_wxf_share).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                ShareUtils.shareUrl(context, linkUrl, title, content, imageUrl, 1)
                dismiss()
            }
        })
        findViewById<TextView>(R.id.tv_share_close).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })
    }
}

/*
 * Holds the child views of `layout_danmu_item_view` that `DanmuStuffer` fills. They are looked up
 * once, in `init`, and each is nullable because `findViewById` returns null when the id is
 * missing.
 */
package com.brivira.pro.view.danmu

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brivira.pro.R
import master.flame.danmaku.danmaku.model.android.k

class DanmuViewHolder(itemView: View) : k.a_2(itemView) {
    var mContentView: FrameLayout?
    var mTextLayout // 集纳展示的内容
            : LinearLayout?
    var mTextView: TextView?
    var mIconView: ImageView?
    var mRateView: TextView?
    override fun a(width: Int, height: Int) {
        // Any `Exception` thrown by the parent's `a` is printed and swallowed, so the caller
        // carries on as if sizing had succeeded.
        try {
            super.a(width, height)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        mContentView = itemView.findViewById(R.id.fl_comment)
        mTextLayout = itemView.findViewById(R.id.ll_text)
        mRateView = itemView.findViewById(R.id.tv_comment_rate)
        mIconView = itemView.findViewById(R.id.iv_comment_icon)
        mTextView = itemView.findViewById(R.id.tv_comment_content)
    }
}

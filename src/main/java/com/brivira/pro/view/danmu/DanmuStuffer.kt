/*
 * Turns each comment item into a bullet-chat item view by inflating one layout and filling it
 * according to the item's status code. The method `b` inflates a fresh `DanmuViewHolder` for every
 * request and ignores the type. The method `a` with five parameters reads the
 * `CommentDanmuResponse` stored in `data.p` and shows either the badge frame (`mContentView`) or
 * the text row (`mTextLayout`). The one-parameter `a` runs the parent's logic and then clears `p`.
 */
package com.brivira.pro.view.danmu

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.view.View
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.CommentDanmuResponse
import com.brivira.pro.utils.NumberFormatter
import java.math.BigDecimal
import java.math.RoundingMode
import master.flame.danmaku.danmaku.model.android.a_2
import master.flame.danmaku.danmaku.model.android.k
import master.flame.danmaku.danmaku.model.d

class DanmuStuffer(val context: Context) : k<DanmuViewHolder>() {
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun b(type: Int): DanmuViewHolder {
        return DanmuViewHolder(View.inflate(context, R.layout.layout_danmu_item_view, null))
    }

    override fun a(
        type: Int,
        viewHolder: DanmuViewHolder?,
        data: d?,
        cache: a_2.a_3?,
        textPaint: TextPaint?
    ) {
        // A null `data`, or a `p` that is not a `CommentDanmuResponse`, leaves the holder
        // untouched. So does a status outside 0 to 4.
        val comment = data?.p as? CommentDanmuResponse
        if (comment != null) {
            when (comment.status) {
                0 -> {
                    viewHolder?.mContentView?.visibility = View.VISIBLE
                    viewHolder?.mTextLayout?.visibility = View.GONE
                    viewHolder?.mContentView?.setBackground(context.getDrawable(R.mipmap.bg_danmu_good_rate))
                    // The percentage is built from the string form of `goodRate` so that
                    // BigDecimal takes the printed digits. For example, 0.9567 × 100 is 95.67,
                    // which rounds to 95.7 and shows "95.7%". 0.95 gives 95.0, which is stripped
                    // to "95%". `toPlainString` keeps 1.0 as "100%" rather than "1E+2%".
                    viewHolder?.mRateView?.text =
                        BigDecimal(comment.goodRate.toString()).multiply(BigDecimal(100))
                            .setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "%"
                    viewHolder?.mRateView?.setTextColor(context.resources.getColor(R.color.white))
                }
                1 -> {
                    viewHolder?.mContentView?.visibility = View.VISIBLE
                    viewHolder?.mTextLayout?.visibility = View.GONE
                    viewHolder?.mContentView?.setBackground(context.getDrawable(R.mipmap.bg_danmu_good_count))
                    viewHolder?.mRateView?.text =
                        NumberFormatter.formatCount(comment.commentCount)
                    viewHolder?.mRateView?.setTextColor(context.resources.getColor(R.color.black_222222))
                }
                // Statuses 2 and 3 share the same layout and differ only in text colour: 3 uses
                // `danmu_bad_comment` and 2 uses white.
                2, 3 -> {
                    viewHolder?.mContentView?.visibility = View.GONE
                    viewHolder?.mTextLayout?.visibility = View.VISIBLE
                    viewHolder?.mTextView?.text = comment.content
                    if (comment.status == 3) {
                        viewHolder?.mTextView?.setTextColor(
                            context.resources.getColor(
                                R.color.danmu_bad_comment
                            )
                        )
                    } else {
                        viewHolder?.mTextView?.setTextColor(
                            context.resources.getColor(
                                R.color.white
                            )
                        )
                    }
                    if (comment.avatarRes > 0) {
                        viewHolder?.mIconView?.visibility = View.VISIBLE
                        viewHolder?.mIconView?.setImageResource(comment.avatarRes)
                    }
                }
                // The text row shows the name with its count in brackets, so name "Tea" with count
                // 12 reads "Tea(12)". The colour comes from the item's own `tagTextColor`, and the
                // icon is always hidden.
                4 -> {
                    viewHolder?.mContentView?.visibility = View.GONE
                    viewHolder?.mTextLayout?.visibility = View.VISIBLE
                    viewHolder?.mIconView?.visibility = View.GONE
                    viewHolder?.mTextView?.text =
                        comment.name + "(" + comment.count + ")"
                    viewHolder?.mTextView?.setTextColor(comment.tagTextColor)
                }
            }
        }
    }


    /**
     * Clearing `p` after the parent's call means the item no longer refers to its
     * `CommentDanmuResponse`.
     */
    override fun a(danmaku: d?) {
        super.a(danmaku)
        danmaku?.p = null
    }
}

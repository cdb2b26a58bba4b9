/*
 * Renders the replies under one comment as rows in a vertical container, twenty at a time.
 * bindComment hides the view when there are no replies and shows all of them when there are fewer
 * than twenty. Otherwise it shows the first twenty plus an expand label whose clicks append the
 * next page through renderRelays. Once every reply is showing, the label switches to its collapse
 * text; clicking it then clears the rows and passes the item position to the
 * OnIndexSelectedListener.
 */
package com.brivira.pro.business.recommend.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.brivira.pro.R
import com.brivira.pro.business.recommend.callback.OnIndexSelectedListener
import com.brivira.pro.business.recommend.model.SingleFeedCommentResponse.Comments
import com.brivira.pro.business.recommend.model.SingleFeedCommentResponse.CommentRelay

class CommentRelayView : FrameLayout {

    /**
     * Number of 20-reply pages rendered so far; set to 1 when a long list is bound and advanced by
     * each expand click.
     */
    private var expandPage: Int = 0


    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_comment_relay_view, this)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_comment_relay_view, this)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_comment_relay_view, this)
    }

    fun bindComment(comment: Comments, position: Int, listener: OnIndexSelectedListener?) {
        val relays = comment.commentReplyVOList ?: emptyList()
        if (relays.isNullOrEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // Clearing first is needed because renderRelays only appends, so a second bind would
            // otherwise keep the previous rows.
            findViewById<LinearLayout>(R.id.ll_relay_content).removeAllViews()
            val size = relays.size
            if (size < 20) {
                renderRelays(comment.nickName?:"", relays)
                findViewById<TextView>(R.id.tv_expand).visibility = View.GONE

            } else {
                renderRelays(comment.nickName?:"", relays.subList(0, 20))
                expandPage = 1
                findViewById<TextView>(R.id.tv_expand).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_expand).text = "——— 展开剩余回复"
                findViewById<TextView>(R.id.tv_expand).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.icon_comment_relay_fold,
                    0
                )

                // The handler tells its two states apart by the label's current text, so the
                // strings set here and in the branches below must stay identical.
                findViewById<TextView>(R.id.tv_expand).setOnClickListener(object :
                    OnClickListener {
                    override fun onClick(view: View) {
                        //首先从size=20 展开 到 size = 40
                        if (findViewById<TextView>(R.id.tv_expand).text == "——— 收起全部回复") {
                            // Collapse removes every row and resets to page 0 without re-rendering
                            // anything in this view; only the listener is told the position.
                            findViewById<LinearLayout>(R.id.ll_relay_content).removeAllViews()
                            expandPage = 0
                            findViewById<TextView>(R.id.tv_expand).text = "——— 展开剩余回复"
                            findViewById<TextView>(R.id.tv_expand).setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.mipmap.icon_comment_relay_fold,
                                0
                            )
                            listener?.onIndexSelected(position)

                        } else {
                            // Pages are half-open ranges [start, end): with 45 replies the first
                            // click shows 20 to 40, and the second shows 40 to 45 and switches to
                            // the collapse label.
                            val start = expandPage * 20
                            expandPage++
                            val end = expandPage * 20
                            LogUtils.d("start = $start, end = $end, size = ${relays.size}")
                            if (start < relays.size && end < relays.size) {
                                val subList = relays.subList(start, end)
                                renderRelays(comment.nickName ?: "", subList)
                            } else if (start + 1 <= relays.size && end >= relays.size) {
                                val subList = relays.subList(start, relays.size)
                                renderRelays(comment.nickName ?: "", subList)
                                findViewById<TextView>(R.id.tv_expand).text = "——— 收起全部回复"
                                findViewById<TextView>(R.id.tv_expand).setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.icon_comment_relay_expend,
                                    0
                                )
                            } else {
                                // Reached when start is already at or past the list end, as with
                                // exactly 20 replies: the first click renders nothing and only
                                // switches to the collapse label.
                                findViewById<TextView>(R.id.tv_expand).text = "——— 收起全部回复"
                                findViewById<TextView>(R.id.tv_expand).setCompoundDrawablesWithIntrinsicBounds(
                                    0,
                                    0,
                                    R.mipmap.icon_comment_relay_expend,
                                    0
                                )
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Inflates one row per reply with a null parent and appends it to the content container
     * without clearing it, so callers decide whether rows accumulate.
     */
    private fun renderRelays(relayName: String, relays: List<CommentRelay>) {
        LogUtils.d("relays size = ${relays.size}")
        relays.forEach { relay ->
            val itemView =
                inflate(context, R.layout.layout_comment_relay_item_view, null)
            val ivAvatar = itemView?.findViewById<ImageView>(R.id.iv_relay_avatar)
            val tvName = itemView?.findViewById<TextView>(R.id.tv_relay_name)
            val tvText = itemView?.findViewById<TextView>(R.id.tv_relay_text)

            // Avatars are circle-cropped, with the logged-out avatar image shown while loading and
            // on failure.
            Glide.with(context).load(relay.userImage)
                .apply(
                    RequestOptions.bitmapTransform(CircleCrop()).apply {
                        error(R.mipmap.icon_logout_avatar)
                        placeholder(R.mipmap.icon_logout_avatar)
                    }
                ).into(ivAvatar!!)

            // Reads as the replier's nickname, the word for "replies to", then the commented
            // user's nickname; a missing replier name becomes empty.
            tvName?.text = (relay.nickName ?: "") + " 回复 " + relayName
            tvText?.text = relay.content
            findViewById<LinearLayout>(R.id.ll_relay_content).addView(itemView)
        }

    }
}

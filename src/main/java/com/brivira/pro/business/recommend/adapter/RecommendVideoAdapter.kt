/*
 * Shows goods in a RecyclerView, each row combining a goods card with like, share and comment
 * controls and, for goods without a video URL, a static cover image. setGoods replaces the
 * in-memory list and appendGoods extends it; bindGoods fills a row and attaches fresh click
 * listeners that hold that row's GoodsDetail and holder. The like listener edits likeFlag and
 * likeNum of the GoodsDetail in place, so a later rebind shows the toggled state, while share and
 * comment clicks only forward the item to goodsActionListener. The listeners set through the
 * setters may be null, and goodsActionListener calls are skipped while it is null.
 */
package com.brivira.pro.business.recommend.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ClickUtils
import com.bumptech.glide.Glide
import com.brivira.pro.R
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.recommend.callback.OnBuyClickListener
import com.brivira.pro.business.recommend.callback.OnGoodsPayClickListener
import com.brivira.pro.business.recommend.callback.OnTrackListener
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PhoneUtils2
import com.brivira.pro.view.GoodsCardView

class RecommendVideoAdapter(private val context: Context)
    : RecyclerView.Adapter<RecommendVideoAdapter.VideoViewHolder>() {

    private val goods = mutableListOf<GoodsDetail>()

    /**
     * Receives like toggles, share and comment events; every call site uses ?. so these events are
     * dropped while it is null.
     */
    private var goodsActionListener: OnTrackListener? = null

    /**
     * Handed to each row's goods card at bind time, so setting it after binding only reaches rows
     * bound later.
     */
    private var cardClickListener: OnBuyClickListener? = null

    /**
     * Same bind-time handoff as cardClickListener, for the card's pay button.
     */
    private var payClickListener: OnGoodsPayClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder =
        createVideoViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        bindGoods(holder, position)
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    fun setGoodsActionListener(listener: OnTrackListener) {
        goodsActionListener = listener
    }

    fun setCardClickListener(listener: OnBuyClickListener) {
        cardClickListener = listener
    }

    fun setPayClickListener(listener: OnGoodsPayClickListener) {
        payClickListener = listener
    }

    fun setGoods(list: List<GoodsDetail>) {
        goods.clear()
        goods.addAll(list)
        notifyDataSetChanged()
    }

    fun appendGoods(list: List<GoodsDetail>) {
        goods.addAll(list)
        notifyDataSetChanged()
    }

    fun createVideoViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_recommend_video_item, parent, false)
        return VideoViewHolder(view)
    }

    fun bindGoods(holder: VideoViewHolder, position: Int) {
        // A position past the end of goods leaves the row as the recycled holder last showed it.
        if (position < goods.size) {
            val detail = goods[position]
            holder.goodsCardView.bind(detail)
            holder.goodsCardView.setClickListener(cardClickListener)
            holder.goodsCardView.setIGoodsCardPayBtnClickListener(payClickListener)
            holder.likeCount.text = PhoneUtils2.formatNum(detail.likeNum)
            holder.likeIcon.visibility = View.VISIBLE
            // Only likeFlag 1 counts as liked; any other value shows the unliked icon.
            val isLiked = detail.likeFlag == 1
            holder.likeIcon.setImageResource(
                if (isLiked) R.mipmap.icon_like_pre_shipin else R.mipmap.icon_like_nor_shipin
            )
            // Hiding the Lottie view on every bind stops a recycled row from showing an animation
            // started for an earlier item.
            holder.likeAnimation.visibility = View.GONE
            if (TextUtils.isEmpty(detail.videoURL)) {
                holder.coverImage.visibility = View.VISIBLE
                // The cover uses the first big image when there is one and falls back to
                // smallImage.
                val url = if (detail.bigImageList.isNullOrEmpty()) {
                    detail.smallImage
                } else {
                    detail.bigImageList[0]
                }
                Glide.with(context).load(url).into(holder.coverImage)
            } else {
                holder.coverImage.visibility = View.GONE
            }
            // New listeners are created on each bind so they capture this row's current detail and
            // holder.
            holder.likeContainer.setOnClickListener(LikeClickListener(detail, this, holder))
            holder.shareIcon.setOnClickListener(ShareClickListener(detail, this, holder))
            holder.commentCount.text = detail.commentCount
            holder.commentIcon.setOnClickListener(CommentClickListener(detail, this, holder))
        }
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: ImageView = itemView.findViewById(R.id.image)
        val likeContainer: FrameLayout = itemView.findViewById(R.id.fl_like_container)
        val likeIcon: ImageView = itemView.findViewById(R.id.iv_like)
        val likeCount: TextView = itemView.findViewById(R.id.tv_like_number)
        val goodsCardView: GoodsCardView = itemView.findViewById(R.id.goods_card_view)
        val shareIcon: ImageView = itemView.findViewById(R.id.iv_share)
        val likeAnimation: LottieAnimationView = itemView.findViewById(R.id.lottie_like)
        val commentIcon: ImageView = itemView.findViewById(R.id.iv_comment)
        val commentCount: TextView = itemView.findViewById(R.id.tv_comment_number)
    }

    /**
     * Toggles the like state of one item, reports it and plays the matching animation; ClickUtils
     * debouncing drops rapid repeat taps.
     */
    class LikeClickListener(private val detail: GoodsDetail,
                            private val adapter: RecommendVideoAdapter,
                            private val holder: VideoViewHolder) : ClickUtils.OnDebouncingClickListener() {
        override fun onDebouncingClick(v: View?) {
            // A user who is not logged in is sent to the login screen and the like state stays
            // unchanged.
            if (!LoginUtils.getLoginHelper().hasLogin()) {
                val intent = Intent(adapter.context, JDPhoneNumLoginActivity::class.java)
                adapter.context.startActivity(intent)
                return
            }
            val isLiked = detail.likeFlag == 1
            val likeFlag = if (isLiked) 0 else 1
            detail.likeFlag = likeFlag
            // e.g. liked with likeNum 10 becomes likeFlag 0 and 9, while not liked with 10 becomes
            // likeFlag 1 and 11.
            val num = if (isLiked) detail.likeNum - 1 else detail.likeNum + 1
            detail.likeNum = num
            holder.likeCount.text = PhoneUtils2.formatNum(num)
            // action listener
            adapter.goodsActionListener?.onTrackEvent(detail.skuId, likeFlag)
            holder.likeAnimation.visibility = View.VISIBLE
            // Clearing listeners first keeps listeners from earlier taps from piling up on the
            // shared animation view and firing again.
            holder.likeAnimation.removeAllAnimatorListeners()
            if (likeFlag == 1) {
                // Cancelling a running animation before loading the new file lets a quick second
                // toggle start its own animation from the beginning.
                if (holder.likeAnimation.isAnimating) {
                    holder.likeAnimation.cancelAnimation()
                }
                holder.likeAnimation.setAnimation("lottie/like.json")
                holder.likeAnimation.playAnimation()
                // The static icon is hidden as the like animation starts and is not restored, so
                // the animation view stands in its place until the next bind resets both.
                holder.likeAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        holder.likeIcon.visibility = View.GONE
                    }
                })
            } else {
                if (holder.likeAnimation.isAnimating) {
                    holder.likeAnimation.cancelAnimation()
                }
                holder.likeAnimation.setAnimation("lottie/unLike.json")
                holder.likeAnimation.playAnimation()
                holder.likeAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        holder.likeIcon.visibility = View.GONE
                    }
                    // The static unliked icon is shown again once the unlike animation ends.
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        holder.likeIcon.visibility = View.VISIBLE
                        holder.likeIcon.setImageResource(R.mipmap.icon_like_nor_shipin)
                    }
                })
            }
        }
    }

    class ShareClickListener(private val detail: GoodsDetail,
                             private val adapter: RecommendVideoAdapter,
                             private val holder: VideoViewHolder) : ClickUtils.OnDebouncingClickListener() {
        override fun onDebouncingClick(v: View?) {
            // A missing smallImage is sent as an empty string.
            adapter.goodsActionListener?.onTrackEventDetail(detail.skuId, detail.title, detail.smallImage ?: "")
        }
    }

    class CommentClickListener(private val detail: GoodsDetail,
                               private val adapter: RecommendVideoAdapter,
                               private val holder: VideoViewHolder) : ClickUtils.OnDebouncingClickListener() {
        override fun onDebouncingClick(v: View?) {
            // Only the skuId is forwarded, through onTrackPage.
            adapter.goodsActionListener?.onTrackPage(detail.skuId)
        }
    }
}

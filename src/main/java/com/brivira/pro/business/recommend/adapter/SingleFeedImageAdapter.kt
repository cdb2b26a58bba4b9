/*
 * Binds each GoodsDetail into a SingleFeedImageItemCardView inside the row layout, passing the
 * card the item's adapter position and three listeners held by the adapter. The listeners are read
 * on every bind, so set them before data arrives. The setters do not notify, so rows already bound
 * keep the previous listener until they are rebound.
 */
package com.brivira.pro.business.recommend.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.recommend.callback.OnGoodsPayClickListener
import com.brivira.pro.business.recommend.callback.OnSingleFeedListener
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.view.SingleFeedImageItemCardView

class SingleFeedImageAdapter(context: Context) :
    BaseQuickAdapter<GoodsDetail, BaseViewHolder>(R.layout.layout_single_feed_image_item_view) {

    private var clickListener: OnSingleFeedListener? = null
    private var payBtnListener: OnGoodsPayClickListener? = null
    private var singleFeedImageListener: OnSingleFeedListener? = null

    fun setClickListener(clickListener: OnSingleFeedListener) {
        this.clickListener = clickListener
    }

    fun setPayBtnListener(payBtnListener: OnGoodsPayClickListener) {
        this.payBtnListener = payBtnListener
    }

    fun setSingleFeedImageListener(singleFeedImageListener: OnSingleFeedListener) {
        this.singleFeedImageListener = singleFeedImageListener
    }

    override fun convert(holder: BaseViewHolder, goodsDetail: GoodsDetail) {
        if(goodsDetail == null || holder == null) {
            return
        }
        val cardView = holder.getView<SingleFeedImageItemCardView>(R.id.image_card)
        cardView?.apply {
            setSingleFeedImageListener(singleFeedImageListener)
            // The position is the holder's adapter position at bind time, which counts any header
            // views the adapter shows.
            bindGoods(holder.getAdapterPosition(), goodsDetail)
            setClickListener(clickListener)
            setIGoodsCardPayBtnClickListener(payBtnListener)
        }

    }
}

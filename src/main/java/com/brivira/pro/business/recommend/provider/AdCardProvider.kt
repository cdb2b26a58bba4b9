/*
 * Binds ad-card items in the recommend list. For an item that has a skuActivityVO, it sizes the
 * top image to the list's item width at the material's aspect ratio and loads the material with
 * rounded corners. It then gives the cover the same size and attaches an AdCardClickListener to
 * the top image.
 */
package com.brivira.pro.business.recommend.provider

import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chaychan.adapter.BaseItemProvider
import com.brivira.pro.R
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.model.GoodsDetail

/**
 * 广告卡片
 */
class AdCardProvider : BaseItemProvider<GoodsDetail, BaseViewHolder>() {
    /**
     * Returns 2, the item type for which the adapter hands items to this provider.
     */
    override fun viewType(): Int {
        return 2
    }

    override fun convert(helper: BaseViewHolder?, data: GoodsDetail?, position: Int) {
        bindAdCard(helper, data, position)
    }

    override fun onClick(helper: BaseViewHolder?, data: GoodsDetail?, position: Int) {
        super.onClick(helper, data, position)
    }

    private fun bindAdCard(helper: BaseViewHolder?, data: GoodsDetail?, position: Int) {
        val iv_top = helper?.getView<ImageView>(R.id.iv_top)
        // A null item, or one without skuActivityVO, leaves the recycled view as it was.
        if (data == null) return
        data.skuActivityVO?.let { skuActivityVO ->

            // 按素材宽高比设置图片尺寸，宽高无效时显示为正方形
            val layoutParams = iv_top?.layoutParams
            layoutParams?.apply {
                width = RecommendGoodsAdapter.getItemWidth()
                // Height keeps the material's ratio: with an item width of 300 and a material 600
                // wide and 900 tall, it is 300*900/600 = 450. Integer division truncates, and a
                // zero or negative side falls back to a square.
                height = if (skuActivityVO.height > 0 && skuActivityVO.width > 0) {
                    RecommendGoodsAdapter.getItemWidth() * skuActivityVO.height / skuActivityVO.width
                } else {
                    RecommendGoodsAdapter.getItemWidth()
                }
            }
            iv_top?.layoutParams = layoutParams


            // The 4dp radius is converted to pixels, and the same default drawable shows while
            // loading and on failure.
            val transform = RoundedCorners(SizeUtils.dp2px(4f))
            val options: RequestOptions =
                RequestOptions.bitmapTransform(transform).placeholder(R.drawable.bg_recommend_card_default1)
                    .error(R.drawable.bg_recommend_card_default1)

            Glide
                .with(mContext)
                .load(skuActivityVO.materialImage)
                .apply(options)
                .into(helper?.getView<ImageView>(R.id.iv_top)!!)

            // 封面与图片保持相同尺寸
            val iv_cover = helper?.getView<ImageView>(R.id.iv_cover)
            var coverParams: ViewGroup.LayoutParams? = null
            // The cover copies the top image's computed height so the two match. If the cover has
            // no layout params, null is assigned back.
            iv_cover?.layoutParams?.let { params ->
                params.width = RecommendGoodsAdapter.getItemWidth()
                params.height = layoutParams?.height!!
                coverParams = params
            }
            iv_cover?.layoutParams = coverParams

            // A new listener is set on each bind, so a recycled view opens the SKU of the item it
            // now shows.
            helper?.getView<ImageView>(R.id.iv_top)?.setOnClickListener(
                AdCardClickListener(
                    skuActivityVO,
                    this,
                    iv_top,
                    helper,
                    data
                )
            )
        }
    }

    override fun layout(): Int {
        return R.layout.layout_recommend_ad_card_provider
    }
}

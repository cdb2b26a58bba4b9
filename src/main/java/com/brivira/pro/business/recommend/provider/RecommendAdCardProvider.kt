/*
 * Binds a recommendation-feed card of view type 1 for a GoodsDetail that carries a SkuActivityVO.
 * convert sizes the activity image to the shared item width and to the image's aspect ratio, then
 * loads the product picture into it with rounded corners. It also gives the cover view the same
 * size and attaches a click listener. On a debounced click, the nested AdCardClickListener opens
 * the activity's sku and reports an analytics event carrying the activity position.
 */
package com.brivira.pro.business.recommend.provider

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chaychan.adapter.BaseItemProvider
import com.brivira.pro.R
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuActivityVO
import com.brivira.pro.business.recommend.view.operation.OperationNavigator
import com.brivira.pro.utils.analytics.QidianReporter

class RecommendAdCardProvider : BaseItemProvider<GoodsDetail, BaseViewHolder>() {

    override fun viewType(): Int {
        return 1
    }

    override fun layout(): Int {
        return R.layout.layout_recommend_ad_card_provider
    }

    /**
     * Only defers to the base provider; navigation for this card comes from the listener set on
     * the title image in convert.
     */
    override fun onClick(helper: BaseViewHolder?, data: GoodsDetail?, position: Int) {
        super.onClick(helper, data, position)
    }

    /**
     * All sizing, loading and click binding happen only when skuActivityVO is non-null; otherwise
     * the row's views are left untouched. The width comes from RecommendGoodsAdapter.getItemWidth
     * so the card lines up with the other items.
     */
    override fun convert(helper: BaseViewHolder?, data: GoodsDetail?, position: Int) {
        val ivTitle = helper?.getView<ImageView>(R.id.iv_title_ad_card)
        data?.skuActivityVO?.let {
            val layoutParams = ivTitle?.layoutParams
            layoutParams?.width = RecommendGoodsAdapter.getItemWidth()
            // 按活动图的宽高比计算高度，缺少尺寸时用正方形
            layoutParams?.height = if (it.height > 0 && it.width > 0) {
                // Multiplying before dividing keeps integer precision: with an item width of 340
                // and a 750 x 1000 image, 340 * 1000 / 750 gives a height of 453.
                RecommendGoodsAdapter.getItemWidth() * it.height / it.width
            } else {
                RecommendGoodsAdapter.getItemWidth()
            }
            ivTitle?.layoutParams = layoutParams
            // The first big image wins when bigImageList has entries, otherwise the small image is
            // loaded; the default card drawable shows while loading and on failure.
            Glide.with(mContext)
                .load(if (data.bigImageList.isNullOrEmpty()) data.smallImage else data.bigImageList?.get(0))
                .apply(
                    RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(4.0f))).placeholder(R.drawable.bg_recommend_card_default1)
                        .error(R.drawable.bg_recommend_card_default1)
                )
                .into(helper?.getView<ImageView>(R.id.iv_title_ad_card)!!)
            val ivCover = helper?.getView<ImageView>(R.id.iv_cover)
            // The cover takes the title image's freshly computed height, so both views end up the
            // same size.
            val coverLayoutParams = ivCover?.layoutParams?.apply {
                width = RecommendGoodsAdapter.getItemWidth()
                height = layoutParams?.height!!
            }
            ivCover?.layoutParams = coverLayoutParams

            helper?.getView<ImageView>(R.id.iv_title_ad_card)?.setOnClickListener(
                AdCardClickListener(
                    it,
                    this,
                    ivTitle,
                    data,
                    helper
                )
            )
        }
    }

    class AdCardClickListener(
        val vo: SkuActivityVO, private val provider: RecommendAdCardProvider, private val ivTitle: ImageView?,
        val data: GoodsDetail, val helper: BaseViewHolder?
    ) :
        ClickUtils.OnDebouncingClickListener() {
        /**
         * The ClickUtils debouncing base drops rapid repeat taps, so a burst of taps does not open
         * the sku page or send the report several times.
         */
        override fun onDebouncingClick(v: View) {
            OperationNavigator.openSku(provider.mContext, vo, data.contentType, data.skuId)
            QidianReporter.reportSimpleEvent(
                provider.mContext,
                "RecommendFragment",
                "M7001|26847",
                vo.position.toString()
            )
        }
    }
}

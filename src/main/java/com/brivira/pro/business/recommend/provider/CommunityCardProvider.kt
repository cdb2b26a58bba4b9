/*
 * Binds community-card items in the recommend list. For an item that has a skuActivityVO, it shows
 * or hides the title and sizes the top image to the item width at the material's aspect ratio. It
 * then loads the material with rounded corners, matches the cover's size to the image and attaches
 * a CommunityCardClickListener. Items without skuActivityVO keep whatever the recycled view
 * showed.
 */
package com.brivira.pro.business.recommend.provider

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chaychan.adapter.BaseItemProvider
import com.branorio.pay.R
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.model.GoodsDetail

class CommunityCardProvider : BaseItemProvider<GoodsDetail, BaseViewHolder>() {
    /**
     * Returns 0, the item type for which the adapter hands items to this provider.
     */
    override fun viewType(): Int {
        return 0
    }

    override fun convert(helper: BaseViewHolder?, data: GoodsDetail?, position: Int) {
        bindCommunityCard(helper, data, position)
    }

    override fun onClick(helper: BaseViewHolder?, data: GoodsDetail?, position: Int) {
        super.onClick(helper, data, position)
    }

    private fun bindCommunityCard(helper: BaseViewHolder?, data: GoodsDetail?, position: Int) {
        val iv_top = helper?.getView<ImageView>(com.brivira.pro.R.id.iv_top)
        // A null item leaves the holder untouched.
        if (data == null) return
        data.skuActivityVO?.let { skuActivityVO ->
            val tv_title = helper?.getView<TextView>(R.id.tv_title)
            if (tv_title != null) {
                // Visibility is set in both branches because a recycled view keeps the previous
                // item's state. A null or empty title hides the view; any other title is shown.
                if (skuActivityVO.title.isNullOrEmpty()) {
                    tv_title.visibility = View.GONE
                } else {
                    tv_title.visibility = View.VISIBLE
                    tv_title?.text = skuActivityVO.title
                }
            }

            // 按素材宽高比设置图片尺寸，宽高无效时显示为正方形
            val layoutParams = iv_top?.layoutParams
            layoutParams?.apply {
                width = RecommendGoodsAdapter.getItemWidth()
                // With an item width of 300 and a material 400 wide and 200 tall, the height is
                // 300*200/400 = 150. Division truncates, and a zero or negative side gives a
                // square of 300.
                height = if (skuActivityVO.height > 0 && skuActivityVO.width > 0) {
                    RecommendGoodsAdapter.getItemWidth() * skuActivityVO.height / skuActivityVO.width
                } else {
                    RecommendGoodsAdapter.getItemWidth()
                }
            }
            iv_top?.layoutParams = layoutParams

            // The 4dp corner radius becomes pixels for the screen density, and the default
            // drawable covers both loading and load failure.
            val transform = RoundedCorners(SizeUtils.dp2px(4f))
            val options: RequestOptions =
                RequestOptions.bitmapTransform(transform).placeholder(com.brivira.pro.R.drawable.bg_recommend_card_default1)
                    .error(com.brivira.pro.R.drawable.bg_recommend_card_default1)

            Glide
                .with(mContext)
                .load(skuActivityVO.materialImage)
                .apply(options)
                .into(helper?.getView<ImageView>(com.brivira.pro.R.id.iv_top)!!)

            // 封面与图片保持相同尺寸
            val iv_cover = helper?.getView<ImageView>(com.brivira.pro.R.id.iv_cover)
            var coverParams: ViewGroup.LayoutParams? = null
            // Copies the top image's height so the cover lines up with it. A cover with no layout
            // params gets null assigned back.
            iv_cover?.layoutParams?.let { params ->
                params.width = RecommendGoodsAdapter.getItemWidth()
                params.height = layoutParams?.height!!
                coverParams = params
            }
            iv_cover?.layoutParams = coverParams

            // The listener is replaced on each bind, so taps on a reused view act on the current
            // item's URL.
            helper?.getView<ImageView>(com.brivira.pro.R.id.iv_top)?.setOnClickListener(
                CommunityCardClickListener(skuActivityVO, this, helper)
            )
        }

    }

    override fun layout(): Int {
        return com.brivira.pro.R.layout.layout_recommend_community_card_provider
    }
}

package com.brivira.pro.business.recommend.provider

import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.b_2
import com.bumptech.glide.load.resource.bitmap.ab
import com.bumptech.glide.request.g
import com.chad.library.adapter.base.d_2
import com.chaychan.adapter.a_2
import com.brivira.pro.R
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.model.GoodsDetail

/**
 * 广告卡片
 */
class AdCardProvider : a_2<GoodsDetail, d_2>() {
    /**
     * Returns 2, while CommunityCardProvider returns 0 from the same override.
     */
    override fun a(): Int {
        return 2
    }

    override fun a(helper: d_2?, data: GoodsDetail?, position: Int) {
        bindAdCard(helper, data, position)
    }

    override fun b(helper: d_2?, data: GoodsDetail?, position: Int) {
        super.b(helper, data, position)
    }

    private fun bindAdCard(helper: d_2?, data: GoodsDetail?, position: Int) {
        val iv_top = helper?.e<ImageView>(R.id.iv_top)
        if (data == null) return
        data.skuActivityVO?.let { skuActivityVO ->

            // 按素材宽高比设置图片尺寸，宽高无效时显示为正方形
            val layoutParams = iv_top?.layoutParams
            layoutParams?.apply {
                width = RecommendGoodsAdapter.itemWidth
                // Both sides must be positive: a zero width would divide by zero. Multiplying
                // before dividing keeps precision. For example, itemWidth 500 with a 750x1000
                // image gives 500*1000/750 = 666 (integer division truncates).
                height = if (skuActivityVO.height > 0 && skuActivityVO.width > 0) {
                    RecommendGoodsAdapter.itemWidth * skuActivityVO.height / skuActivityVO.width
                } else {
                    RecommendGoodsAdapter.itemWidth
                }
            }
            // Writing the params back makes the view lay out again at the new size.
            iv_top?.layoutParams = layoutParams


            // 4dp converted to pixels for the current screen density.
            val transform = ab(SizeUtils.dp2px(4f))
            val options: g =
                g.c(transform).a(R.drawable.bg_recommend_card_default1)
                    .c(R.drawable.bg_recommend_card_default1) as g

            b_2
                .c(a)
                .b(skuActivityVO.materialImage)
                .a(options)
                .a(helper?.e<ImageView>(R.id.iv_top)!!)

            // 封面与图片保持相同尺寸
            val iv_cover = helper?.e<ImageView>(R.id.iv_cover)
            // Must run after the image is sized, since the cover copies its computed height so
            // both line up.
            var coverParams: ViewGroup.LayoutParams? = null
            iv_cover?.layoutParams?.let { params ->
                params.width = RecommendGoodsAdapter.itemWidth
                params.height = layoutParams?.height!!
                coverParams = params
            }
            iv_cover?.layoutParams = coverParams

            // A fresh listener is set on every bind, replacing the one left on a recycled view, so
            // a tap acts on the item bound last.
            helper?.e<ImageView>(R.id.iv_top)?.setOnClickListener(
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

    override fun b(): Int {
        return R.layout.layout_recommend_ad_card_provider
    }
}

package com.brivira.pro.business.recommend.provider

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.b_2
import com.bumptech.glide.load.resource.bitmap.ab
import com.bumptech.glide.request.g
import com.chad.library.adapter.base.d_2
import com.chaychan.adapter.a_2
import com.branorio.pay.R
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.model.GoodsDetail

class CommunityCardProvider : a_2<GoodsDetail, d_2>() {
    override fun a(): Int {
        return 0
    }

    override fun a(helper: d_2?, data: GoodsDetail?, position: Int) {
        bindCommunityCard(helper, data, position)
    }

    override fun b(helper: d_2?, data: GoodsDetail?, position: Int) {
        super.b(helper, data, position)
    }

    private fun bindCommunityCard(helper: d_2?, data: GoodsDetail?, position: Int) {
        val iv_top = helper?.e<ImageView>(com.brivira.pro.R.id.iv_top)
        if (data == null) return
        data.skuActivityVO?.let { skuActivityVO ->
            val tv_title = helper?.e<TextView>(R.id.tv_title)
            if (tv_title != null) {
                // Hidden for null as well as empty titles, so no blank text row is left on the
                // card.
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
                width = RecommendGoodsAdapter.itemWidth
                // A zero width would divide by zero, so both sides must be positive. For example,
                // itemWidth 400 with a 1200x600 image gives 400*600/1200 = 200; a missing size
                // falls back to a 400x400 square.
                height = if (skuActivityVO.height > 0 && skuActivityVO.width > 0) {
                    RecommendGoodsAdapter.itemWidth * skuActivityVO.height / skuActivityVO.width
                } else {
                    RecommendGoodsAdapter.itemWidth
                }
            }
            // Setting the params again makes the view lay out at the new size.
            iv_top?.layoutParams = layoutParams

            // 4dp converted to pixels for the current screen density.
            val transform = ab(SizeUtils.dp2px(4f))
            val options: g =
                g.c(transform).a(com.brivira.pro.R.drawable.bg_recommend_card_default1)
                    .c(com.brivira.pro.R.drawable.bg_recommend_card_default1) as g

            b_2
                .c(a)
                .b(skuActivityVO.materialImage)
                .a(options)
                .a(helper?.e<ImageView>(com.brivira.pro.R.id.iv_top)!!)

            // 封面与图片保持相同尺寸
            val iv_cover = helper?.e<ImageView>(com.brivira.pro.R.id.iv_cover)
            // Must follow the image sizing, because the cover takes the image's computed height.
            var coverParams: ViewGroup.LayoutParams? = null
            iv_cover?.layoutParams?.let { params ->
                params.width = RecommendGoodsAdapter.itemWidth
                params.height = layoutParams?.height!!
                coverParams = params
            }
            iv_cover?.layoutParams = coverParams

            // Replaced on every bind, so a recycled view never keeps the previous item's listener.
            helper?.e<ImageView>(com.brivira.pro.R.id.iv_top)?.setOnClickListener(
                CommunityCardClickListener(skuActivityVO, this, helper)
            )
        }

    }

    override fun b(): Int {
        return com.brivira.pro.R.layout.layout_recommend_community_card_provider
    }
}

/*
 * Fills each brand grid cell for BaseQuickAdapter. For every item, convert loads the brand's logo
 * URL into the iv_brand image view with Glide and writes the brand name into tv_brand.
 */
package com.brivira.pro.business.recommend.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.HomeBrandResponse

class BrandGridAdapter: BaseQuickAdapter<HomeBrandResponse, BaseViewHolder>(R.layout.layout_brand_grid_item_view) {

    /**
     * BaseQuickAdapter calls this with the holder for the layout_brand_grid_item_view cell and the
     * item at that position.
     */
    override fun convert(holder: BaseViewHolder, item: HomeBrandResponse) {
        // 设置品牌Logo
        item?.let { brand ->
            val imageView = holder?.getView<ImageView>(R.id.iv_brand)
            // context is the context held by BaseQuickAdapter.
            Glide.with(context)
                .load(brand.brandLogoUrl)
                .into(imageView!!)
            holder!!.getView<TextView>(R.id.tv_brand).setText(brand.brandName)
        }
    }
}

/*
 * Loads each image URL string of the list into the image view of its item layout.
 */
package com.brivira.pro.business.recommend.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R

class ImageListAdapter(context: Context) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_recommend_image_item) {

    override fun convert(holder: BaseViewHolder, item: String) {
        if (holder != null) {
            // thumbnail(0.2f) first shows a copy at a fifth of the full size while the full image
            // loads.
            Glide.with(context)
                    .load(item)
                    .thumbnail(0.2f)
                    .into(holder.getView<ImageView>(R.id.image))
        }
    }
}

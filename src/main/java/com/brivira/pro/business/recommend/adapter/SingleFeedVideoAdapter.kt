/*
 * Binds each Video into a row that shows its nickName as the title, a rounded cover loaded by
 * Glide, and a check marker shown only when isCheck is set.
 */
package com.brivira.pro.business.recommend.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.Video

class SingleFeedVideoAdapter(context: Context) :
    BaseQuickAdapter<Video, BaseViewHolder>(R.layout.single_image_video_item_layout) {

    override fun convert(holder: BaseViewHolder, data: Video) {
        if(data == null) {
            return
        }

        val tvTitle = holder.getView<TextView>(R.id.iv_single_feed_video_title)
        tvTitle.text = data.nickName
        val imageView = holder.getView<ImageView>(R.id.iv_single_feed_video_img)
        // The 4 dp corners convert to pixels by screen density, for example 12 px at density 3,
        // and the same drawable fills in while loading and on failure.
        val options = RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(4f) ))
            .placeholder(R.mipmap.pay_null_pic)
            .error(R.mipmap.pay_null_pic)
        // Here context is BaseQuickAdapter's own property, because the constructor argument is not
        // kept as a field.
        Glide.with(context).load(data.coverImg).apply(options).into(imageView)

        val viewCheck = holder.getView<View>(R.id.view_check)
        // Both branches set visibility, so a recycled row never keeps the previous item's marker.
        if(data.isCheck) {
            viewCheck.visibility = View.VISIBLE
        } else {
            viewCheck.visibility = View.GONE
        }
    }
}

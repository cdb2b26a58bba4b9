/*
 * Shows a list of image URL strings as banner pages for the youth banner library. The banner first
 * calls onCreateHolder, which builds a plain ImageView that fills its parent. It then calls
 * onBindView for each page, and Glide loads that page's URL into the view. The adapter keeps no
 * state beyond the context and the list passed to the base class.
 */
package com.brivira.pro.business.recommend.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter2(
    val context: Context,
    images: MutableList<String>
) : BannerAdapter<String, BannerImageAdapter2.ImageViewHolder>(images) {

    // Banner ViewHolder
    class ImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    // 辅助方法：创建ViewHolder（设置layoutParams）
    fun createImageHolder(group: ViewGroup?, viewType:Int):ImageViewHolder {
        val imageView = ImageView(group?.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        /**
         * FIT_CENTER scales the whole image to fit inside the view without cropping, so unfilled
         * space can stay around it.
         */
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        return ImageViewHolder(imageView)
    }

    // 辅助方法：加载图片
    fun loadBannerImage(holder: ImageViewHolder?, data: String?, position: Int, size: Int) {
        // Glide ties the request to this context's lifecycle, and into() replaces any earlier load
        // on the same recycled view.
        Glide.with(context)
            .load(data)
            .into(holder?.imageView!!)
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageViewHolder {
        return createImageHolder(parent, viewType)
    }

    override fun onBindView(holder: ImageViewHolder?, data: String?, position: Int, size: Int) {
        loadBannerImage(holder, data, position, size)
    }
}

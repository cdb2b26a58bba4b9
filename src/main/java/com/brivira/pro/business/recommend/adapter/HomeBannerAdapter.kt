/*
 * Shows activity materials as banner pages for the youth banner library. onCreateHolder inflates
 * layout_home_banner_view, and onBindView passes each material to loadBannerImage, which has Glide
 * load its materialImage into the iv_image view. While the image loads, and if the load fails, the
 * default card drawable is shown.
 */
package com.brivira.pro.business.recommend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter(
    val context: Context,
    activityList: MutableList<TopActivityResponse.ActivityMaterial>
) : BannerAdapter<TopActivityResponse.ActivityMaterial, HomeBannerAdapter.BannerViewHolder>(activityList) {

    // Banner ViewHolder
    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so binding does not repeat findViewById.
         */
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)
    }

    // 辅助方法：创建ViewHolder
    fun createBannerHolder(group: ViewGroup?, viewType:Int):BannerViewHolder {
        // Inflated with attachToRoot false because the banner's RecyclerView attaches the page
        // itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_home_banner_view, group, false)
        val holder = BannerViewHolder(view)

        return holder
    }

    // 辅助方法：加载图片
    fun loadBannerImage(holder: BannerViewHolder?, data: TopActivityResponse.ActivityMaterial?, position: Int, size: Int) {
        // When data is null, no load starts, so a recycled holder keeps whatever image it showed
        // before.
        if (data != null) {

            // noTransformation turns off Glide's default crop or fit, leaving sizing to the ImageView's
            // scale type.
            val requestOptions = RequestOptions.noTransformation()
                .placeholder(R.drawable.bg_recommend_card_default1)
                .error(R.drawable.bg_recommend_card_default1)

            // skipMemoryCache(false) keeps Glide's in-memory cache in use, so a page already seen
            // shows again without reloading.
            Glide.with(context)
                .load(data.materialImage)
                .skipMemoryCache(false)
                .apply(requestOptions)
                .into(holder?.imageView!!)
        }
    }



    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        return createBannerHolder(parent, viewType)
    }

    /**
     * The position and size arguments are passed along unchanged. Only holder and data affect what
     * is shown.
     */
    override fun onBindView(holder: BannerViewHolder?, data: TopActivityResponse.ActivityMaterial?, position: Int, size: Int) {
        loadBannerImage(holder, data, position, size)
    }


}

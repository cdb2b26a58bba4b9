/*
 * Shows a comment's media as a row of fixed-size square thumbnails in a RecyclerView. Tapping one
 * opens a full-screen preview and reports a click event. onCreateViewHolder inflates one photo
 * cell, and onBindViewHolder passes it to bindPhoto, which sizes the cell, loads a rounded image
 * and attaches the click handler. The photos list and comment text come from the constructor and
 * never change, so getItemCount and every click read the same list.
 */
package com.brivira.pro.business.recommend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.SingleFeedCommentResponse
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.RoundedCornersTransform
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.banner.CommandBannerActivity
import com.brivira.pro.view.banner.bean.BannerDataBean

class CommentPhotoAdapter(
    private val context: Context,
    private val photos: List<SingleFeedCommentResponse.CommentMedia>,
    private val content: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 辅助方法：创建PhotoViewHolder
    fun createPhotoHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        // Inflates with attachToRoot false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_comment_photo_item_view, parent, false)
        return PhotoViewHolder(view)
    }

    /**
     * Holds the thumbnail view and the video badge overlaid on it in the same cell.
     */
    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoView: ImageView = itemView.findViewById(R.id.iv_photo)
        val videoView: ImageView = itemView.findViewById(R.id.iv_video)
    }

    // 计算单张图片的尺寸
    private val itemWidthLazy: Int by lazy {
        (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32f + 24f + 72f))/3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPhotoHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always succeeds here because onCreateViewHolder only ever returns a
        // PhotoViewHolder.
        bindPhoto(holder as PhotoViewHolder, position)
    }

    override fun getItemCount(): Int = photos.size

    // 绑定照片数据
    fun bindPhoto(holder: PhotoViewHolder, position: Int) {
        val photo = photos[position]

        // 设置图片尺寸（固定大小）
        val layoutParams = holder.photoView.layoutParams
        // itemWidthLazy is computed once as the screen width minus 128dp, split three ways, and
        // used for both width and height. For example, on a 1080px-wide screen at density 3, 128dp
        // is 384px, and (1080 - 384) / 3 gives 232px per side.
        layoutParams.width = itemWidthLazy
        layoutParams.height = itemWidthLazy
        holder.photoView.layoutParams = layoutParams

        // 加载图片（支持圆角）
        val imageUrl = if (photo.type == 1) photo.coverImg else photo.url
        // A type 1 item loads its coverImg instead of its url and shows the video badge. Every
        // other type loads the url and hides the badge. The same placeholder is used while loading
        // and on failure.
        Glide.with(context)
            .load(imageUrl)
            .apply(
                RequestOptions
                    .bitmapTransform(RoundedCornersTransform(context, SizeUtils.dp2px(2f).toFloat()))
                    .placeholder(R.mipmap.icon_place_holder_night)  // 设置占位图
                    .error(R.mipmap.icon_place_holder_night)       // 设置错误图
            )
            .into(holder.photoView)

        // 视频播放按钮
        holder.videoView.visibility = if (photo.type == 1) View.VISIBLE else View.GONE

        // 点击图片显示大图
        holder.photoView.setOnClickListener {
            // Builds an entry for every photo, not only the tapped one, so the preview can page
            // through all of them and start at the tapped position.
            var datas: ArrayList<BannerDataBean> = ArrayList()
            photos.forEach { item ->
                datas.add(
                    BannerDataBean(
                        0,
                        item.url,
                        item.coverImg,
                        item.type,
                        0
                    )
                )
            }
            // The tapped view is passed to the preview, which gets it as its shared view.
            var shareView = it
            // 启动大图预览
            CommandBannerActivity.launch(context, position, datas, content, shareView)

            var eventInfo = EventReportInfo(context, 5)
            eventInfo.business_id = "M7002|32832"
            eventInfo.pageName = "RecommendSingleListFragment"
            eventInfo.pin = LoginUtils.getLoginHelper().pin
            // The index is reported 1-based, so the first photo (position 0) is sent as "1".
            eventInfo.order_id = (position + 1).toString()// 图片序号
            // Reporting happens after the preview is launched, on every tap.
            QidianReporter.reportEvent(context, eventInfo)

        }

    }


}

/*
 * Builds a horizontal list of selectable video items for one feed card from grouped video data,
 * and switches the card between a collapsed view and an expanded list. setVideoList must run
 * first. It prepends a main-image group when the data lacks one, flattens every group into
 * allVideoData, attaches a fresh adapter and wires the click handlers. Item taps are reported
 * through OnSingleFeedListener and OnFeedPagerListener and move the single checked flag to the
 * tapped item. setImgVideoLayout later collapses the card and returns the selection to item 0.
 */
package com.brivira.pro.business.recommend.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.brivira.pro.R
import com.brivira.pro.business.recommend.adapter.SingleFeedVideoAdapter
import com.brivira.pro.business.recommend.callback.OnFeedPagerListener
import com.brivira.pro.business.recommend.callback.OnSingleFeedListener
import com.brivira.pro.business.recommend.model.Video
import com.brivira.pro.business.recommend.model.VideoAttr

/**
 * 类 [推荐页---视频卡片]
 */
class SingleFeedItemCardVideoRecyclerView : FrameLayout {

    /**
     * Receives onFeedClick when the card expands and when an unchecked item is tapped. The expand
     * click dereferences it with !!, so it must be set before the card is tapped.
     */
    private var singleFeedImageListener: OnSingleFeedListener? = null
    private var imageClickListener: OnFeedPagerListener? = null
    /**
     * A horizontal manager is built in every constructor and attached to rv_video_card in
     * setVideoList.
     */
    var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Flat list of every video from all groups, rebuilt by each setVideoList call. It stays null
     * until that call, and selectFirstVideo requires it to be non-null.
     */
    var allVideoData: ArrayList<com.brivira.pro.business.recommend.model.Video>? = null
    var videoAdapter: SingleFeedVideoAdapter? = null
    /**
     * Index of the last tapped item, passed to onFeedClick. setImgVideoLayout resets it to 0.
     */
    var viPosition: Int = 0

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.layout_single_feed_item_card_video_view, this)
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_single_feed_item_card_video_view, this)
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_single_feed_item_card_video_view, this)
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun setSingleFeedImageListener(listener: OnSingleFeedListener?) {
        singleFeedImageListener = listener
    }

    fun setImageClickListener(listener: OnFeedPagerListener?) {
        imageClickListener = listener
    }

    /**
     * Both bigImageList and videoList must be non-empty, since index 0 of each is read. videoList
     * is changed in place when the main-image group is prepended.
     */
    fun setVideoList(
        position: Int, bigImageList:List<String>, videoList: MutableList<VideoAttr>
    ) {
        findViewById<LinearLayout>(R.id.ll_check_single_feed_video).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_video_list).visibility = View.GONE
        val coverImage = bigImageList[0]

        //数据没有商品主图时，手动添加一个商品主图的数据
        if (videoList[0].name != "商品主图") {
            // The added entry uses the cover image for both videoUrl and coverImg and starts
            // checked, so it becomes item 0 and the initial selection.
            var list = ArrayList<Video>()
            val video = Video(
                videoUrl = coverImage,
                nickName = "商品主图",
                headImg = "",
                desc = "商品主图",
                title = "商品主图",
                type = 1,
                coverImg = coverImage,
                isCheck = true
            )
            list.add(video)
            videoList.add(0, VideoAttr("商品主图", list))
        }


        allVideoData = ArrayList<Video>()
        // Each video takes its group's name as nickName, and a group whose value is null adds
        // nothing. Example: groups [商品主图 with 1 video, group A with 2] give an allVideoData of 3
        // items at indices 0..2.
        for (i in videoList.indices) {
            val videoAttr = videoList[i]
            val nickName = videoAttr.name
            val values = videoAttr.value

            if (values != null) {
                for (video in values) {
                    video.nickName = nickName
                    allVideoData!!.add(video)
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv_video_card).layoutManager = linearLayoutManager
        // A new adapter is created on each call and replaces any earlier one on the RecyclerView.
        videoAdapter = SingleFeedVideoAdapter(this.context)
        findViewById<RecyclerView>(R.id.rv_video_card).adapter = videoAdapter
        allVideoData?.let { videoAdapter?.setList(it) }

        // Expanding the card turns loading on, shows the list, and reports the card position with
        // empty URLs and isVideo false.
        findViewById<LinearLayout>(R.id.ll_check_single_feed_video).setOnClickListener {
            imageClickListener?.onLoadingChanged(true)
            findViewById<LinearLayout>(R.id.ll_video_list).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_check_single_feed_video).visibility = View.GONE
            singleFeedImageListener!!.onFeedClick(position, "", "", false, viPosition)
        }
        // Collapsing turns loading off and restores the compact view without touching the
        // selection.
        findViewById<ImageView>(R.id.iv_check_video_desc).setOnClickListener {
            imageClickListener?.onLoadingChanged(false)
            findViewById<LinearLayout>(R.id.ll_check_single_feed_video).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_video_list).visibility = View.GONE
        }

        // Item 0 is treated as the main image: the pager moves to page 1 and the callback gets an
        // empty URL with isVideo false. onFeedClick fires only when the tapped item was not
        // already checked, so tapping the current selection again only redraws.
        videoAdapter?.setOnItemClickListener(OnItemClickListener { adapter, view, pos ->
            viPosition = pos
            val video = adapter.getItem(pos) as Video
            val coverImage = video.coverImg
            var videoUrl = video.videoUrl
            var isVideo = true
            if (pos == 0) {
                imageClickListener?.onPageChanged(1)
                isVideo = false
                videoUrl = ""

            }

            if (videoUrl != null && singleFeedImageListener != null) {
                if (!video.isCheck) {
                    singleFeedImageListener!!.onFeedClick(
                        position, coverImage, videoUrl!!, isVideo, viPosition
                    )
                }

            }

            // Exactly one item, the tapped one, ends up checked. The full redraw refreshes every
            // item's checked mark.
            val items = adapter.data as ArrayList<Video>
            for (i in items.indices) {
                val video = items[i]
                video.isCheck = pos == i
            }
            adapter.notifyDataSetChanged()
        })
    }

    /**
     * Collapses the card and resets the selection to item 0. It needs an earlier setVideoList call
     * because selectFirstVideo dereferences allVideoData.
     */
    fun setImgVideoLayout() {
        findViewById<LinearLayout>(R.id.ll_check_single_feed_video).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_video_list).visibility = View.GONE
        selectFirstVideo()
        viPosition = 0
    }


    //保证第一个视频在选中状态
    private fun selectFirstVideo() {
        for (i in allVideoData!!.indices) {
            val video = allVideoData!![i]
            if (i == 0) {
                video.isCheck = true
            } else {
                video.isCheck = false
            }
        }
        // Re-sets the same list so the adapter redraws the changed isCheck flags.
        videoAdapter?.setList(allVideoData!!)
    }
}

/*
 * Plays a snapping vertical feed of product videos for one SKU, moving a single JDCNVideoView into
 * whichever item is current. Videos reach the `videos` list and the adapter from the fragment
 * arguments in initListeners or from updateVideos. ViewPagerLayoutManager callbacks then drive
 * playAtPosition, which attaches the player and hands the item's views to startPlayback. The
 * container activity calls onMessage, onDismissed and onMuteChanged, which set `visible` and
 * `needVisible`; together with the resume state these decide whether playback may enter. Player
 * progress and duration are kept in fields and sent by reportPlayEvent when the position changes,
 * the page is dismissed or the view is destroyed.
 */
package com.brivira.pro.business.recommend.feed

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.fenrelin.utils.NetworkConnectChangedReceiver
import com.fenrelin.utils.NetworkMonitor
import com.fenrelin.video.player.IMediaPlayer2
import com.fenrelin.video.player.OnPlayerStateListener
import com.fenrelin.video.player.StartInterceptor
import com.fenrelin.video.widget.JDCNVideoView
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.model.UserAuthResponse
import com.brivira.pro.business.order.model.PhotoDescription
import com.brivira.pro.business.pay.BaseDialogFragment
import com.brivira.pro.business.recommend.VideoMuteHelper
import com.brivira.pro.business.recommend.ViewPagerLayoutManager
import com.brivira.pro.business.recommend.adapter.VideoPriceAdapter
import com.brivira.pro.business.recommend.callback.OnBuyClickListener
import com.brivira.pro.business.recommend.callback.OnFeedActionListener
import com.brivira.pro.business.recommend.model.CommentResponse
import com.brivira.pro.business.recommend.model.DetailInfoResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuLikeResponse
import com.brivira.pro.business.recommend.model.Video
import com.brivira.pro.business.recommend.model.VideoAttr
import com.brivira.pro.business.recommend.presenter.GoodsPresenter
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

class SingleFeedItemFragment: SingleFeedBaseFragment() {
    private var adapter: VideoPriceAdapter?=null
    private var viewPagerLayoutManager:ViewPagerLayoutManager?=null
    private var videoView: JDCNVideoView?=null
    private var scaleXAnimator: ObjectAnimator?=null
    private var scaleYAnimator: ObjectAnimator?=null
    private var alphaAnimator: ObjectAnimator?=null
    private var mute:ImageView?=null
    /**
     * Set true by onMessage and false by onDismissed; it gates restarts on reconnect and in
     * onResume, and whether a play report is sent on dismiss or destroy.
     */
    private var visible = false
    private var title:String? = null
    /**
     * Last `current` value from onProgressChanged, in the player's units; while it is 0,
     * reportPlayEvent sends nothing.
     */
    private var progress = 0
    /**
     * Duration read in onPrepared, or 0 when the player is null.
     */
    private var total = 0L
    /**
     * Last position reported by the layout manager; a change triggers a play report before the new
     * item plays.
     */
    private var currPostion = 0
    /**
     * Starting at -1 means no item is bound, so the first playAtPosition call, even for position
     * 0, is not skipped.
     */
    private var curPlayPos = -1 //视频所在的position
    /**
     * Indexed by adapter position in playAtPosition, so it must hold the same list the adapter
     * shows.
     */
    private val videos: ArrayList<Video> = ArrayList();
    /**
     * Empty until onMessage; comparing against it tells a new product from a repeat show of the
     * same one.
     */
    private var skuId = ""
    /**
     * Set by onMuteChanged; while false, playback stays paused even if the page is visible and
     * resumed.
     */
    private var needVisible = true;
    /**
     * Maps a remote video URL to the address the player should open, which may be a local cached
     * file.
     */
    private val proxy by lazy { MXXQApplication.getProxy() }

    override fun getLayoutId(): Int = R.layout.layout_single_feed_item_fragment

    /**
     * Needs a context; the one player created here is later reparented into each item in turn.
     */
    override fun initViews(view: View) {
        context?.let {
            adapter = VideoPriceAdapter(it)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler)
            recyclerView.adapter = adapter
            initLayoutManager(it)
            videoView = JDCNVideoView(it)
            videoView!!.setFocusChangedPause(true)
            // With no controller, the item layout's own play icon, progress bar and loading views
            // act as the controls.
            videoView!!.setVideoController(null)
            videoView!!.addStartInterceptor(object : StartInterceptor {
                override fun canStart(): Boolean {
                    // Any start is refused while a dialog is registered in
                    // BaseDialogFragment.openDialogs.
                    return BaseDialogFragment.openDialogs.isEmpty()
                }

            })
        }
    }


    /**
     * Pull-to-refresh is off; load-more loads nothing and only ends the loading state after one
     * second.
     */
    override fun initData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setOnLoadMoreListener(OnLoadMoreListener { refreshLayout -> //上拉刷新
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
                    .postDelayed({
                        view?.findViewById<SmartRefreshLayout>(
                            R.id.refresh_layout
                        )?.finishLoadMore()
                        //直接恢复侧滑退出
                        val activity = (activity as? SingleFeedContainerActivity)
                        // Swipe-back on the container is restored once that delayed load-more
                        // finishes.
                        activity?.restoreSwipeBack()
                    }, 1000)

            })
        adapter?.setBuyClickListener(object : OnBuyClickListener {
            override fun onBuyClick() {
                // Uses the skuId last set by onMessage (the container sends it for the page on show).
                presenter.loadGoodsList(skuId)
            }
        })
        // When the network comes back and the page is shown, allowed and resumed, a stopped player
        // is started again; the listener is unregistered in onDestroyView.
        NetworkMonitor.getInstance().register(context, object : NetworkConnectChangedReceiver.NetChangeListener {
            override fun netChange(state: Boolean, type: Int) {
                LogUtils.d("state = $state, type = $type")
                if (state && visible && needVisible && isResumed) {
                    if (videoView != null&&!videoView!!.isPlaying()) {
                        videoView?.start()
                    }
                }
            }
        })
    }

    private fun initLayoutManager(context: Context) {
        viewPagerLayoutManager = ViewPagerLayoutManager(context)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler)
        recyclerView.layoutManager = viewPagerLayoutManager
        recyclerView.scrollToPosition(0)
        viewPagerLayoutManager?.setFeedActionListener(object : OnFeedActionListener {
            override fun onFeedAction(position: Int, isBottom: Boolean) {
                // On a real change of page, the video that was on screen is reported first, using
                // the progress and total it left behind, and only then is the new one played.
                if (currPostion != position) {
                    currPostion = position

                    reportPlayEvent()
                }
                // Called even for the same position, because playAtPosition returns early when
                // that item is already bound.
                playAtPosition(position)

            }

            override fun onFeedStateChanged(isScrollDown: Boolean, distance: Int) {
            }

            override fun onFeedRefresh() {
            }
        })
    }

    /**
     * Binds the shared player to the item at `position`. curPlayPos is updated before the view
     * lookup, so a later call for the same position returns at the first check even if this call
     * found no view.
     */
    private fun playAtPosition(position: Int) {
        /** 完成播放逻辑  */
        if (position == curPlayPos) {
            return
        }
        // 找到滚到位置的ItemView
        curPlayPos = position
        val itemView = viewPagerLayoutManager?.findViewByPosition(position)
        if (itemView == null) {
            // 没找到则return
            return
        }
        val root =
            itemView.findViewById<ViewGroup>(R.id.rl_container) // 拿到ItemView中xml定义好的rl_container来准备嵌入视频播放器

        val ivPlay =
            root?.findViewById<ImageView>(R.id.iv_play)
        val progress = root?.findViewById<ProgressBar>(R.id.progress)
        val loadingLl = root?.findViewById<LinearLayout>(R.id.loading)
        val anim = root?.findViewById<LottieAnimationView>(R.id.anim)
        mute = root?.findViewById<ImageView>(R.id.mute)

        // The bounds check protects against positions past the list; an item without a URL skips
        // attaching and playback, but still gets its mute button bound.
        if (curPlayPos < videos.size) {
            val video = videos[curPlayPos]
            if (!TextUtils.isEmpty(video.videoUrl)) {
                // 视频经缓存代理播放，如果有缓存了则直接播放缓存目录的视频
                progress?.visibility = View.VISIBLE
                progress?.progress = 0
                loadingLl?.visibility = View.VISIBLE
                // The item layout is expected to contain all of these views; the non-null
                // assertions throw if one is missing.
                attachVideoView(root!!) // 把VideoView添加进ItemView中
                startPlayback(
                    root,
                    video.videoUrl,
                    ivPlay!!,
                    progress!!,
                    loadingLl!!,
                    anim!!
                ) //开始播放视频
            }
        }
        // Mute state is global in VideoMuteHelper, shared with other pages. The icon shows that
        // state, and a tap flips it and applies it to the player at once.
        mute?.setImageResource(if (VideoMuteHelper.isMuted()) R.mipmap.icon_mute_off else R.mipmap.icon_mute_on)
        mute?.setOnClickListener { v ->
            val mute = !VideoMuteHelper.isMuted()
            this.mute
                ?.setImageResource(if (mute) R.mipmap.icon_mute_off else R.mipmap.icon_mute_on)
            VideoMuteHelper.setMuted(mute)
            videoView?.setPlayerMute(mute)
        }
    }


    /**
     * Replaces the list and price info only when the new attribute has videos; a null or empty one
     * leaves the current feed as it is.
     */
    fun updateVideos(videoAttr:VideoAttr?,planPrice:String?,totalPrice:String?,sku:String?) {
        if (videoAttr != null && !videoAttr.value.isNullOrEmpty()) {
            videos.clear()
            videos.addAll(videoAttr.value)
            adapter?.setPriceInfo(planPrice ?: "", totalPrice ?: "", sku ?: "")
            adapter?.replaceVideos(videos)
        }
    }

    companion object {
        /**
         * The argument keys written here are the ones initListeners reads back.
         */
        fun newInstance(
            videoAttr: VideoAttr,
            planPrice: String,
            totalPrice: String,
            skuId: String
        ): SingleFeedItemFragment {
            val fragment = SingleFeedItemFragment()
            val bundle = Bundle()
            bundle.putParcelable("extra_data", videoAttr)
            bundle.putString("extra_plan_price", planPrice)
            bundle.putString("extra_total_price", totalPrice)
            bundle.putString("extra_sku", skuId)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * 添加videoView到视频显示的容器中
     */
    private fun attachVideoView(root: ViewGroup) {
        (videoView?.getParent() as? ViewGroup)?.removeView(videoView)
        // The player is removed from its previous item first, since a view with a parent cannot be
        // added to another container.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        root.addView(
            videoView,
            0,
            params
        ) // 放在最底层，容器中的其他子View显示在视频之上
    }

    /**
     * 开始播放视频
     */
    private fun startPlayback(
        root: ViewGroup,
        url: String?,
        playIcon: ImageView,
        progressBar: ProgressBar,
        loadingLl: LinearLayout,
        anim: LottieAnimationView
    ) {
        // The loading animation runs until onPrepared cancels it.
        anim.playAnimation()
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 通过缓存代理获取播放地址
        videoView?.let {
            val path = proxy.getProxyUrl(url)
            LogUtils.d("cache path $path ${proxy.isCached(url)}")
            if (path.startsWith("file:///")) {
                it.setVideoPath(path.removePrefix("file://"))
            } else
            it.setVideoPath(path)
            it.setOnPlayerStateChanged(object : OnPlayerStateListener{
                override fun onProgressChanged(percent: Int, current: Int, total: Int) {
                    // The bar shows percent played; for example, current 1500 of total 6000 gives
                    // 25.
                    progressBar.progress = (current.toFloat() / total * 100).toInt()
                    playIcon.visibility = View.GONE
                    progress = current
                }

                override fun onPrepared(player: IMediaPlayer2?) {
                    LogUtils.d("width = ${player?.videoWidth}, height = ${player?.videoHeight}")
                    adjustVideoSize(player)
                    it.setPlayerMute(VideoMuteHelper.isMuted())
                    playIcon.visibility = View.GONE
                    anim.cancelAnimation()
                    loadingLl.visibility = View.GONE
                    // Stored for the next reportPlayEvent call.
                    total = player?.duration?.toLong() ?: 0
                }

                override fun onInfo(p0: IMediaPlayer2?, p1: Int, p2: Int) {

                }

                // Restarting on completion makes the video loop, and both end-of-video events are
                // sent again on every loop.
                override fun onCompletion(p0: IMediaPlayer2?) {
                    it.start()
                    QidianReporter.reportTitleEvent(
                        it.context, "RecommendSingleListFragment",
                        "M7002|28614", skuId, title
                    )
                    val param = ClickInterfaceParam()
                    param.pin = LoginUtils.getLoginHelper().pin
                    param.event_id = "mxxq_minidetail_video_end"
                    param.sku = skuId
                    JDMA.sendClickData(it.context, param)

                }

                override fun onError(p0: IMediaPlayer2?, p1: Int, p2: Int) {
                    LogUtils.e("p1 = $p1, p2 = $p2")

                    // The toast text depends on whether the device is offline or the load failed
                    // while connected.
                    if (!NetworkMonitor.getInstance().isConnected(it.context)) {
                        ToastUtils.make().setMode(ToastUtils.MODE.DARK).show("网络异常")
                    } else {
                        ToastUtils.make().setMode(ToastUtils.MODE.DARK).show("视频加载失败")
                    }
                }

            })
            // Playback is entered only after the source and state listener are set.
            videoView?.onPageEnter()
        }
        // Tapping the item toggles playback. When it is playing, the play icon pops in from 1.8x
        // scale and 0.2 alpha over 80 ms and the page is left. When it is paused, the page is
        // re-entered and the icon hidden.
        root.setOnClickListener {
            val boolean = videoView!!.isPlaying()
            if (boolean) {

                playIcon.visibility = View.VISIBLE
                // The animators are created once and reused for every tap, retargeted to the
                // tapped item's icon.
                if (scaleXAnimator == null) {
                    scaleXAnimator = ObjectAnimator.ofFloat(playIcon, View.SCALE_X, 1.8f, 1f);
                }
                if (scaleYAnimator == null) {
                    scaleYAnimator = ObjectAnimator.ofFloat(playIcon, View.SCALE_Y, 1.8f, 1f);
                }
                if (alphaAnimator == null) {
                    alphaAnimator = ObjectAnimator.ofFloat(playIcon, View.ALPHA, 0.2f, 0.8f);
                }
                scaleXAnimator?.setTarget(playIcon)
                scaleYAnimator?.setTarget(playIcon)
                alphaAnimator?.setTarget(playIcon)

                var set = AnimatorSet()
                set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);

                set.setDuration(80);
                set.setInterpolator(AccelerateInterpolator());
                set.start();
                videoView?.onPageLeave()

            } else {
                videoView?.onPageEnter()
                playIcon.visibility = View.GONE
            }

        }
    }
    private fun adjustVideoSize(player: IMediaPlayer2?) {
        if (player != null) {
            // A width-to-height ratio above 1 means landscape. The view then takes the full screen
            // width and 3/4 of it as height; for example, 1080 gives 810. Portrait and square
            // videos keep the default size and scale mode.
            val ratio = player.videoWidth.toFloat() / player.videoHeight
            // A ratio of exactly 1, for a square video, falls to the else branch.
            if (ratio > 1) {
                val width = ScreenUtils.getScreenWidth()
                val height = width * 3 / 4
                videoView?.setWidthAndHeight(width, height)
                videoView?.setScaleMode(1)
            } else {
                videoView?.setScaleMode(0)
            }

        }

    }

    /**
     * Loads the feed from the arguments written by newInstance, appending to `videos` without
     * clearing it. The attribute's name becomes the title used in play reports.
     */
    override fun initListeners() {
        val bundle = arguments
        var videoAttr: VideoAttr?;
        var planPrice: String?;
        var totalPrice: String?;
        var sku: String?
        if (bundle != null) {
            videoAttr =
                bundle.getParcelable("extra_data")
            planPrice = bundle.getString("extra_plan_price")
            totalPrice =
                bundle.getString("extra_total_price")
            sku = bundle.getString("extra_sku")
            if (videoAttr != null && !videoAttr.value.isNullOrEmpty()) {
                videos.addAll(videoAttr.value!!)
                adapter?.setPriceInfo(planPrice ?: "", totalPrice ?: "", sku ?: "")
                adapter?.replaceVideos(videos)
            }
            this.title = videoAttr?.name
        }
    }


    override fun showBanners(response: BaseResponse<SkuLikeResponse>?) {

    }


    override fun showAuthResult(
        detailLoadInfoResponsese: BaseResponse<UserAuthResponse>?,
        detailResponse: GoodsDetail,
        pos: Int,
    ) {
    }

    /**
     * With no tab info, the container's detail sheet opens with an empty URL. Otherwise only the
     * first tab's URL is used, and nothing opens if that URL is empty. This assumes the host is a
     * SingleFeedContainerActivity.
     */
    override fun showEmTab(response: DetailInfoResponse?) {
        //展示em tab
        if (response?.tabInfo.isNullOrEmpty()) {
            (activity as SingleFeedContainerActivity).showDetailSheet("")
        } else {
            val infos = response!!.tabInfo!!
            if (!TextUtils.isEmpty(infos[0].mUrl)) {
                //取第一个
                (activity as SingleFeedContainerActivity).showDetailSheet(infos[0].mUrl!!)
            }
        }
    }


    override fun showGoodsDetail(detail: GoodsDetail?) {

    }


    override fun showRecommendList(hotPointResponse: ArrayList<GoodsDetail>?) {
    }

    override fun showRecommendPage(goodsDetails: ArrayList<GoodsDetail>?, hasTag: Boolean) {
    }


    override fun showGoodsList(list: List<GoodsDetail>?) {

    }


    override fun showOrders(response: BaseResponse<List<PhotoDescription>>?) {

    }


    override fun showSimilarGoods(details: List<GoodsDetail>?) {

    }


    override fun showCoupons(response: BaseResponse<CommentResponse>?) {

    }

    /**
     * Marks the page shown. For a new SKU, it clears the bound position, scrolls to the top and
     * posts playAtPosition(0) so that it runs after layout, when the first item view exists. For
     * the same SKU it only resumes. The mute icon and player are refreshed because another page
     * may have changed the global mute state.
     */
    override fun onMessage(skuId: String) {
        visible = true
        if (skuId != this.skuId) {
            this.skuId = skuId
            curPlayPos = -1;
            requireView().findViewById<RecyclerView>(R.id.recycler).scrollToPosition(0)
            requireView().findViewById<RecyclerView>(R.id.recycler).post { playAtPosition(0) }
        }
        videoView?.onPageEnter()
        mute?.setImageResource(if (VideoMuteHelper.isMuted()) R.mipmap.icon_mute_off else R.mipmap.icon_mute_on)
        videoView?.setPlayerMute(VideoMuteHelper.isMuted())
    }


    /**
     * A report is sent only if the page had been shown; the page is then marked hidden and
     * playback is left.
     */
    override fun onDismissed() {
        if(visible) {
            reportPlayEvent()
        }
        visible = false
        videoView?.onPageLeave()
    }

    /**
     * The argument is stored as needVisible; false pauses playback whatever the page's visibility.
     */
    override fun onMuteChanged(visible: Boolean) {
        this.needVisible = visible
        if (visible) {
            videoView?.onPageEnter()
        } else {
            videoView?.onPageLeave()
        }
    }

    protected override fun createPresenter(): GoodsPresenter {
        return GoodsPresenter()
    }

    /**
     * Playback resumes only if the page is both shown and allowed to play; onPause below leaves
     * playback in every case.
     */
    override fun onResume() {
        super.onResume()
        if (visible&&needVisible) {
            videoView?.onPageEnter()
        }
    }

    override fun onPause() {
        super.onPause()
        videoView?.onPageLeave()
    }

    /**
     * Sends the final report while the view is still present, then releases the player and removes
     * the network listener registered in initData.
     */
    override fun onDestroyView() {
        if(visible){
            reportPlayEvent()
        }
        super.onDestroyView()
        videoView?.onPageRelease()
        NetworkMonitor.getInstance().unregister(context)

    }

    /**
     * Sends a type 6 event whose JSON holds skuid, process (the last progress), total (the
     * duration) and title. Nothing is sent while progress is 0, that is, before any progress
     * callback.
     */
    private fun reportPlayEvent(){
        if(progress==0){
            return;
        }
        val pin = LoginUtils.getLoginHelper().pin
        val param = EventReportInfo(context, 6)
        param.business_id = "M7002|36494"
        param.pageName = "RecommendSingleListFragment"
        param.pin = pin
        val map = ArrayMap<String, String?>()
        map["skuid"] = skuId
        map["process"] = progress.toString()
        map["total"] = total.toString()
        map["title"] = title
        param.param_json = GsonUtils.toJson(map)
        QidianReporter.reportEventData(context, param)
    }
}

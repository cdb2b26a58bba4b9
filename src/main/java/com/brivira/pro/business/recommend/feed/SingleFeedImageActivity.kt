/*
 * Shows one goods item as the first card of a list, then appends recommended items page by page,
 * with a single shared video view moved into whichever card is tapped for playback. Data enters
 * either with a full GoodsDetail (launch) or with only a SKU (launchBySku). With only a SKU, the
 * presenter fetches the detail and answers in showGoodsDetail. Both paths seed the adapter with
 * that one item and request recommendations, which showRecommendList appends while advancing
 * pageIndex. Tapping a card stores goodsDetail and asks the presenter for tab info; showEmTab then
 * opens a bottom sheet with a web page, share and coupon controls, and the sheet's state listener
 * drives the header views, the price bar fade and video pause or resume. Pay clicks either open
 * the pay dialog directly or pass through an authorization check first, and lifecycle callbacks
 * forward to the video view and the network monitor.
 */
package com.brivira.pro.business.recommend.feed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.flipboard.bottomsheet.BottomSheetLayout
import com.fenrelin.utils.NetworkConnectChangedReceiver
import com.fenrelin.utils.NetworkMonitor
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.country.OnMessageListener
import com.brivira.pro.business.mine.model.UserAuthResponse
import com.brivira.pro.business.pay.PayDialogFragment
import com.brivira.pro.business.pay.event.JDPayResultEvent
import com.brivira.pro.business.recommend.GetCouponDialogFragment
import com.brivira.pro.business.recommend.adapter.SingleFeedImageAdapter
import com.brivira.pro.business.recommend.callback.OnGoodsPayClickListener
import com.brivira.pro.business.recommend.callback.OnSingleFeedListener
import com.brivira.pro.business.recommend.event.RecommendLikeEvent
import com.brivira.pro.business.recommend.model.DetailInfoResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.presenter.RecommendContract2
import com.brivira.pro.business.recommend.presenter.RecommendPresenter3
import com.brivira.pro.business.recommend.view.SingleFeedImageItemCardView
import com.brivira.pro.business.recommend.view.SingleFeedItemCardVideoView
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.commonUI.EmptyHolderView
import com.brivira.pro.view.dialog.ShareDialogFragment
import com.brivira.pro.view.x5.FirstLoadWebViewClient
import com.brivira.pro.view.x5.X5WebView
import com.brivira.pro.wxapi.WXEntryActivity
import com.tencent.smtt.sdk.WebChromeClient
import kotlinx.android.synthetic.main.layout_single_feed_image_activity.*
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the presenter's view (showRecommendList, showGoodsDetail, showEmTab, showAuthResult,
 * onError) and as the listener for the adapter's card, tag, like and pay clicks. Every presenter
 * call casts to RecommendPresenter3, which holds because createPresenter returns that type.
 */
class SingleFeedImageActivity : BaseActivity(), OnMessageListener, OnGoodsPayClickListener, OnSingleFeedListener, RecommendContract2.View2 {
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }
    /**
     * One video view serves the whole activity; it is created on first access and re-parented into
     * the tapped card instead of each card owning its own player.
     */
    private val videoCardView: SingleFeedItemCardVideoView by lazy {
        SingleFeedItemCardVideoView(this)
    }

    /**
     * Side length of the square video frame: screen width minus 20dp, matching the 10dp left and
     * right item spacing. For example, a 1080px screen at density 3 gives 1080 - 60 = 1020px.
     */
    private val videoCardWidth: Int by lazy {
        ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20F)
    }
    /**
     * Compared against the visible range on every scroll; once this position leaves the screen,
     * the video is stopped and detached.
     */
    private var currentPosition = 0 //当前播放的视频在列表中的位置
    /**
     * SKU of the seed item; it is the key for every later recommendation page and is sent with
     * most reporting events.
     */
    private var currentSku = ""
    /**
     * Set only by onGoodsClick. Until then showCouponSheet opens nothing, and updatePriceInfo
     * binds whatever value it currently holds.
     */
    private var goodsDetail: GoodsDetail? = null
    private var adapter: SingleFeedImageAdapter? = null
    /**
     * Becomes true when the empty view's refresh button is pressed; afterwards an empty page
     * returns before touching load-more or the empty view.
     */
    private var retryRequested = false
    /**
     * Starts at 1 and is incremented only after a non-empty page, so an empty or failed page leads
     * to the same index being requested again.
     */
    private var pageIndex = 1
    private var emptyView: EmptyHolderView? = null
    private var shareDialog: ShareDialogFragment? = null
    private var titleView: TextView? = null
    private var detailView: TextView? = null
    private var shareButton: ImageView? = null
    private var expandCloseButton: ImageView? = null
    private var backButton: ImageView? = null

    /**
     * Set to true the first time the sheet reaches EXPANDED.
     */
    var detailExpanded = false

    /**
     * Inflated on the first showCouponSheet with a detail and reused afterwards; the header views
     * below are looked up from it once.
     */
    private var bottomSheetView:View? = null

    /**
     * Card at the most recently tapped position; null when that position has no laid-out view.
     */
    var itemCardView: SingleFeedImageItemCardView? = null
    /**
     * At most one fade runs at a time, because each updatePriceInfo call cancels the previous
     * animator before creating a new one.
     */
    private var priceAnimator: ObjectAnimator? = null
    private var videoLayoutParams: FrameLayout.LayoutParams? = null

    private var webView: X5WebView? = null

    /**
     * Kept as a single instance so the remove-then-add in showCouponSheet leaves it registered
     * exactly once. EXPANDED shows the title, share and close views, hides the detail text and
     * back button, and switches to the light status bar; every other state reverses this.
     */
    private val sheetStateListener = object : BottomSheetLayout.OnSheetStateChangeListener {
        override fun onSheetStateChanged(state: BottomSheetLayout.State) {
            LogUtils.d("state = " + state)
            if (state == BottomSheetLayout.State.EXPANDED) {
                detailView?.visibility = View.GONE
                expandCloseButton?.visibility = View.VISIBLE
                backButton?.visibility = View.GONE
                titleView?.visibility = View.VISIBLE
                shareButton?.visibility = View.VISIBLE
                applyImmersiveMode(true)
            } else {
                detailView?.visibility = View.VISIBLE
                backButton?.visibility = View.VISIBLE
                expandCloseButton?.visibility = View.GONE
                titleView?.visibility = View.GONE
                shareButton?.visibility = View.GONE
                applyImmersiveMode(false)
            }

            // The price bar stays visible while the sheet is only peeked, and it fades out in any
            // other state.
            if (state == BottomSheetLayout.State.EXPANDED || state == BottomSheetLayout.State.PEEKED) {
                updatePriceInfo(true)
            } else {
                updatePriceInfo(false)
            }

            // Playback pauses while the sheet is expanded; in any other state it resumes only when
            // getVideoStatus reports false.
            if (state == BottomSheetLayout.State.EXPANDED) {
                detailExpanded = true

                videoCardView.pausePlayback()
            } else {
                val videoStatus = videoCardView.getVideoStatus()
                LogUtils.e("==视频状态==$videoStatus")
                if (!videoStatus) {
                    videoCardView.resumePlayback()
                }
            }
        }

    }

    /**
     * The object returned here is cast to RecommendPresenter3 at every presenter call below.
     */
    override fun createPresenter(): BaseContract.BasePresenter2<*> = createRecommendPresenter3()

    protected fun createRecommendPresenter3(): RecommendPresenter3 {
      return  RecommendPresenter3()
    }

    /**
     * Two entry points write the extras that initData reads back: "extra_data" carries a full
     * detail, and "extra_sku" carries only a SKU.
     */
    companion object Launcher {
        fun launch(
            context: Context,
            goodsDetail: GoodsDetail,
            source: String,
            view: android.view.View? = null
        ) {
            val intent = Intent(context, SingleFeedImageActivity::class.java)
            intent.putExtra("extra_data", goodsDetail)
            intent.putExtra("extra_source", source)
            // When a source view is given, the transition animates it as a shared element under
            // the share_element_feed_name name. This path casts context to Activity, so any other
            // Context type throws ClassCastException.
            if (view == null) {
                context.startActivity(intent)
            } else {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    context as Activity, view, context.getString(R.string.share_element_feed_name)
                )
                context.startActivity(intent, options.toBundle())
            }
        }

        /**
         * Only the SKU is passed; initData asks the presenter for the detail, which arrives later
         * in showGoodsDetail.
         */
        fun launchBySku(context: Context, skuId: String, source: String) {
            val intent = Intent(context, SingleFeedImageActivity::class.java)
            intent.putExtra("extra_sku", skuId)
            intent.putExtra("extra_source", source)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, which is why this runs
        // ahead of super.onCreate.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.layout_single_feed_image_activity

    override fun setupStatusBar() {
        BarUtils.transparentStatusBar(this)
        // Content is laid out under the transparent status bar; SpacingDecoration offsets the
        // first item by the status bar height to compensate.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    fun isFullScreen(): Boolean = true

    override fun initViews() {
        adapter = SingleFeedImageAdapter(this)
        adapter?.setClickListener(this)
        recycler.adapter = adapter
        recycler.layoutManager = layoutManager
        recycler.addItemDecoration(SpacingDecoration())
        // Visible range captured by the scroll listener and refreshed on every scroll callback.
        var firstVisibleItemPosition = 0
        var lastVisibleItemPosition = 0
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                firstVisibleItemPosition =
                    layoutManager.findFirstVisibleItemPosition()

                lastVisibleItemPosition =
                    layoutManager.findLastVisibleItemPosition()

                // Example: with the video at position 2 and positions 3..6 visible, the video is
                // stopped, detached and the card's image state is reset.
                if (currentPosition < firstVisibleItemPosition || currentPosition > lastVisibleItemPosition) {
                    hideVideoCard(true)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // Pull-to-refresh is off; load-more requests the next page for currentSku at the current
        // pageIndex.
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setOnLoadMoreListener(com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
            (presenter as RecommendPresenter3).getRecommend(currentSku, pageIndex, true, true,1)
        })

        iv_back.setOnClickListener { finish() }
        adapter?.setPayBtnListener(this)
        adapter?.setSingleFeedImageListener(this)
        // The same square params are reused each time the video view is attached to a card.
        videoLayoutParams = FrameLayout.LayoutParams(videoCardWidth, videoCardWidth)
    }

    /**
     * A parcelled detail takes precedence over a SKU; with neither extra, nothing is loaded. The
     * network listener restarts the video on reconnect when it is not already playing.
     */
    override fun initData() {
        val goodsDetail = intent.getParcelableExtra<GoodsDetail>("extra_data")
        val sku = intent.getStringExtra("extra_sku")
        if (goodsDetail != null) {
            currentSku = goodsDetail.skuId
            adapter?.setNewData(mutableListOf(goodsDetail))
            (presenter as RecommendPresenter3).getRecommend(goodsDetail.skuId, pageIndex, false, false,1)
        } else {
            if (!sku.isNullOrEmpty()) {
                (presenter as RecommendPresenter3).loadGoodsDetail(sku)
            }
        }
        NetworkMonitor.getInstance().register(this, object : NetworkConnectChangedReceiver.NetChangeListener {
            override fun netChange(hasNet: Boolean, ssid: Int) {
                if (hasNet) {
                    val videoPlaying = videoCardView.getVideoPlaying()
                    if (!videoPlaying) {
                        videoCardView.startPlayback()
                    }
                }
            }
        })
    }

    /**
     * finishLoadMore runs first so the footer spinner stops on both the empty and the non-empty
     * path.
     */
    override fun showRecommendList(list: ArrayList<GoodsDetail>?, isRefresh: Boolean) {
        refresh_layout.finishLoadMore()
        if (list.isNullOrEmpty()) {
            if (retryRequested) return
            // Turning off load-more stops further paging until the empty view's refresh button
            // turns it back on.
            refresh_layout.setEnableLoadMore(false)
            if (emptyView == null) {
                emptyView = EmptyHolderView(this)
                emptyView?.setBackground(R.color.black_04)
                emptyView?.hideImage()
                emptyView?.setGravity(Gravity.CENTER)
                emptyView?.setText("没有找到喜欢的？继续刷刷")
                emptyView?.setButton(
                    "刷新"
                ) {
                    // The flag is set before the request, so if that retry also comes back empty,
                    // the empty view and the load-more state stay as they are.
                    retryRequested = true
                    refresh_layout.setEnableLoadMore(true)
                    (presenter as RecommendPresenter3).getRecommend(currentSku, pageIndex, true, true,1)

                    QidianReporter.reportSkuEvent(this,"SingleFeedImageActivity","M7030|33479",currentSku)
                }
            }
            (emptyView?.parent as? ViewGroup)?.removeView(emptyView)
            // A View can have only one parent, so it is detached before each attach; on the empty
            // path it ends up as the adapter's footer.
            emptyView?.let { adapter?.setEmptyView(it) }
            (emptyView?.parent as? ViewGroup)?.removeView(emptyView)
            adapter?.addFooterView(emptyView!!)
            return
        }
        (emptyView?.parent as? ViewGroup)?.removeView(emptyView)
        // On a non-empty page the empty view is taken out of the footer and handed to the adapter
        // as its empty view before the items are appended.
        emptyView?.let { adapter?.setEmptyView(it) }
        adapter?.addData(list)
        // Advanced only here, so pageIndex counts the pages that actually returned items.
        pageIndex++

        QidianReporter.reportExhibitionPrice(this,"SingleFeedImageActivity","M7030|34575")

    }

    /**
     * With no tab info the sheet opens with an empty URL. When tabs exist but the first one has an
     * empty URL, no sheet opens.
     */
    override fun showEmTab(response: DetailInfoResponse) {
        if (response.tabInfo.isNullOrEmpty()) {
            showCouponSheet("")
        } else {
            val url = response.tabInfo[0].mUrl
            if (!url.isNullOrEmpty()) {
                showCouponSheet(url)
            }
        }
    }

    /**
     * A null detail is ignored; otherwise the adapter and the first recommendation request are
     * seeded exactly as in initData.
     */
    override fun showGoodsDetail(detail: GoodsDetail?) {
        if (detail != null) {
            currentSku = detail.skuId
            adapter?.setNewData(mutableListOf(detail))
            (presenter as RecommendPresenter3).getRecommend(detail.skuId, pageIndex, false, false,1)
        }
    }

    /**
     * Only code 10 is acted on. An authorized user gets the pay dialog; otherwise the returned
     * authorization URL is opened when it is not empty.
     */
    override fun showAuthResult(
        response: BaseResponse<UserAuthResponse>?,
        detail: GoodsDetail,
        afforddesc: Int
    ) {
        if (response?.code == 10) {
            // The cast requires both data and isAuthorized to be non-null.
            if (response?.data?.isAuthorized as Boolean) {
                showPayDialog(detail, afforddesc)
            } else {
                val url = response?.data!!.authUrl
                if (!url.isNullOrEmpty()) {
                    LoginUtils.openJumpUrl(url, true, this, "")
                }
            }
        }
    }

    /**
     * The dialog reads its purchase type under "AFFORD_TYPE" and the item under "GOODS_DETAIL".
     */
    private fun showPayDialog(detail: GoodsDetail?, afforddesc: Int) {
        val oderFragment = PayDialogFragment()
        oderFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
        val bundle = Bundle()
        bundle.putInt("AFFORD_TYPE", afforddesc)
        bundle.putParcelable("GOODS_DETAIL", detail)
        oderFragment.arguments = bundle
        oderFragment.show(supportFragmentManager, "orderDialog")
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        refresh_layout.finishLoadMore(false)
    }

    /**
     * The branch is chosen by resultCode alone, ignoring requestCode. A result of 1024 must carry
     * extras holding the pay result string; a result of 0 posts "-1" as the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            1024 -> {
                val extras = data!!.extras
                val jdPayResult = extras!!.getString("jdpay_Result")
                if (jdPayResult != null) EventBus.getDefault().post(JDPayResultEvent(jdPayResult))
            }
            0 -> EventBus.getDefault().post(
                JDPayResultEvent("-1")
            )
        }
    }


    /**
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check. The
     * non-immersive flags match those set in setupStatusBar.
     */
    private fun applyImmersiveMode(isImmersive: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (isImmersive) {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                } else {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing but report until onGoodsClick has set goodsDetail. The sheet view is built
     * once, while the share dialog, web view setup and click handlers are applied again on every
     * call.
     */
    private fun showCouponSheet(mUrl: String) {
        val detail = goodsDetail
        if (detail != null) {
            if (bottomSheetView == null) {
                bottomSheetView =
                    View.inflate(this, R.layout.layout_goods_detail_bottom_sheet_dialog, null)
                detailView = bottomSheetView?.findViewById<TextView>(R.id.tv_detail)
                backButton = bottomSheetView?.findViewById<ImageView>(R.id.iv_back)
                expandCloseButton = bottomSheetView?.findViewById<ImageView>(R.id.iv_expand_close)
                titleView = bottomSheetView?.findViewById<TextView>(R.id.tv_title)
                shareButton = bottomSheetView?.findViewById<ImageView>(R.id.iv_shape)
            }
            // The coupon button text comes from the selected item; updatePriceInfo shows the
            // button only when this text is non-empty.
            tv_coupon_btn?.text = detail.coupon?.couponDesc
            bottom_sheet.showWithSheetView(bottomSheetView)
            // Removing before adding keeps the listener from being registered twice across
            // repeated calls.
            bottom_sheet.removeOnSheetStateChangeListener(sheetStateListener)
            bottom_sheet.addOnSheetStateChangeListener(sheetStateListener)

            // A share result arrives through onMessage, which dismisses this dialog. A new dialog
            // is created on every call.
            WXEntryActivity.setOnMessageListener(this)
            shareDialog = ShareDialogFragment(this)

            // Both the share title and the share content use the item's title.
            val title = detail.title
            val description = detail.title
            val logo = detail.smallImage

            // The share link is built from the selected item's SKU.
            shareDialog!!.linkUrl = "https://share.example/h5/#/pages/weapp/weapp?skuId=${detail.skuId}&type=goods&from=share"
            shareDialog!!.content = description
            shareDialog!!.title = title
            shareDialog!!.imageUrl = logo
            // The click handler reads shareDialog when tapped, so it always shows the dialog from
            // the latest call.
            shareButton?.setOnClickListener {
                shareDialog!!.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.dialogFullScreen
                )
                shareDialog?.show(
                    supportFragmentManager.beginTransaction(),
                    "shareDialog"
                )
            }

            // The web view is looked up again on each call from the same cached sheet view and
            // loads the tab URL, which is empty when showEmTab found no tabs.
            webView = bottomSheetView?.findViewById<X5WebView>(R.id.web_view)
            webView?.setBackgroundColor(this.resources.getColor(R.color.white))

            webView?.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            webView?.setHorizontalScrollbarOverlay(false)
            webView?.setVerticalScrollbarOverlay(false)
            webView?.setWebViewClient(FirstLoadWebViewClient())
            webView?.setWebChromeClient(WebChromeClient())

            webView?.loadUrl(mUrl)
            backButton?.setOnClickListener {
                bottom_sheet.dismissSheet()
            }
            expandCloseButton?.setOnClickListener {
                bottom_sheet.dismissSheet()
            }
            // The click is debounced, and it needs both a coupon link and a logged-in user;
            // otherwise it returns without opening the coupon dialog.
            tv_coupon_btn?.setOnClickListener(object : ClickUtils.OnDebouncingClickListener() {
                override fun onDebouncingClick(v: android.view.View) {
                    val url = detail.coupon?.couponLink
                    if (url.isNullOrEmpty()) return
                    if (!LoginUtils.checkLogin(this@SingleFeedImageActivity)) return
                    GetCouponDialogFragment.newInstance(url).show(supportFragmentManager, "coupon")
                }
            })
        }

        // This report is sent even when goodsDetail is null and no sheet was shown.
        QidianReporter.reportSkuEvent(this,"SingleFeedImageActivity","M7030|33476",currentSku)
    }

    /**
     * Fades the price bar in over 100ms or out over 300ms. The visibility switch happens in the
     * end listener, so during a fade-out the bar still reports VISIBLE.
     */
    private fun updatePriceInfo(show: Boolean) {
        if (show) {
            val couponText = tv_coupon_btn.text
            if (!(couponText.isNullOrEmpty())) {
                tv_coupon_btn.visibility = View.VISIBLE
            }
            // Example: when the bar is visible and no fade is running, nothing happens; when it is
            // visible but fading out, the fade is cancelled and a fade-in starts.
            if (price_info_layout.visibility == View.VISIBLE && priceAnimator?.isRunning != true) return
            priceAnimator?.cancel()
            priceAnimator =
                ObjectAnimator.ofFloat(price_info_layout, View.ALPHA, 0f, 1f)
            priceAnimator?.duration = 100
            priceAnimator?.start()
            priceAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    price_info_layout.visibility = View.VISIBLE
                }
            })
            // The bar is rebound with the current goodsDetail on every show that gets past the
            // guard above.
            price_info_layout.bindGoodsDetail(goodsDetail)
            price_info_layout.setIGoodsCardPayBtnClickListener(this)
        } else {
            tv_coupon_btn.visibility = View.GONE
            // An already hidden bar is left alone; the coupon button is hidden in every case.
            if (price_info_layout.visibility == View.GONE) return
            priceAnimator?.cancel()
            priceAnimator =
                ObjectAnimator.ofFloat(price_info_layout, View.ALPHA, 1f, 0f)
            priceAnimator?.duration = 300
            priceAnimator?.start()
            priceAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    price_info_layout.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Relies on shareDialog having been created, which showCouponSheet does in the same step that
     * registers this listener.
     */
    override fun onMessage(action: String?) {
        shareDialog!!.dismiss()
    }

    /**
     * The like goes to the presenter and is also posted on the event bus with -1 and "recommend"
     * for any subscriber, followed by two click reports.
     */
    override fun onFeedTrack(skuId: String, feedLiked: Int) {
        (presenter as RecommendPresenter3).likeSku(skuId, feedLiked)
        EventBus.getDefault().post(RecommendLikeEvent(skuId, feedLiked, -1, "recommend"))
        val info = ClickInterfaceParam()
        val helper = LoginUtils.getLoginHelper()
        info.pin = helper.pin
        info.event_id = "mxxq_minidetail_like_clk"
        info.sku = skuId
        info.page_id = ""
        info.page_name = ""
        JDMA.sendClickData(this, info)

        QidianReporter.reportSkuEvent(this,"SingleFeedImageActivity","M7030|33477",currentSku)
    }

    /**
     * Opens the comment dialog for the tapped SKU, then sends the click reports.
     */
    override fun onTagClick(skuId: String) {
        SingleFeedCommentDialogFragment.newInstance(skuId, "").show(supportFragmentManager, "comment")
        QidianReporter.reportSkuEvent(this,"SingleFeedImageActivity","M7030|33478",currentSku)

        val info = ClickInterfaceParam()
        val helper = LoginUtils.getLoginHelper()
        info.pin = helper.pin
        info.event_id = "mxxq_minidetail_OrderRate_clk"
        info.sku = skuId
        JDMA.sendClickData(this, info)
    }

    /**
     * Adds 10dp at the left and right and 12dp at the bottom of every item. Only layout position 0
     * gets a top offset equal to the status bar height, because the layout extends under the
     * status bar.
     */
    private class SpacingDecoration : RecyclerView.ItemDecoration() {

        private val leftSpacing = SizeUtils.dp2px(10F)
        private val rightSpacing = SizeUtils.dp2px(10F)
        private val bottomSpacing = SizeUtils.dp2px(12F)
        private var lastTopOffset = 0

        override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildLayoutPosition(view)
            val topOffset = if (position == 0) BarUtils.getStatusBarHeight() else 0
            lastTopOffset = topOffset
            outRect.set(
                leftSpacing,
                topOffset,
                rightSpacing,
                bottomSpacing
            )
        }
    }

    /**
     * Only records the item and asks for its tab info; the sheet opens later, when the presenter
     * calls showEmTab.
     */
    override fun onGoodsClick(goodsDetail: GoodsDetail) {
        this.goodsDetail = goodsDetail
        (presenter as RecommendPresenter3).loadEmTab(goodsDetail.skuId)
    }

    override fun onFeedClick(position: Int, url: String?, videoPath: String, isPlay: Boolean, showVoice: Int) {
        playVideoAt(position, url, videoPath, isPlay, showVoice)
    }

    /**
     * A purchase type of 3 always opens the pay dialog directly. Otherwise an item whose
     * isOverseaPurchase is 1 goes through checkAuth and showAuthResult first, and any other item
     * opens the dialog directly. The buy click is tracked on every path.
     */
    override fun onPayButtonClick(detail: GoodsDetail?, afforddesc: Int) {
        if (afforddesc == 3) {
            showPayDialog(detail, afforddesc)
        } else {
            val overseaPurchase = detail?.isOverseaPurchase
            if (overseaPurchase == 1) {
                (presenter as RecommendPresenter3).checkAuth(detail!!, afforddesc)
            } else {
                showPayDialog(detail, afforddesc)
            }
        }
        trackBuyClick(detail?.skuId, afforddesc)
    }

    /**
     * currentPosition is recorded before any check, so even a rejected or non-play tap moves the
     * position the scroll listener tracks.
     */
    private fun playVideoAt(position: Int, imgUrl: String?, videoPath: String, isPlay: Boolean, showVoice: Int) {
        val itemView = layoutManager.findViewByPosition(position)
        itemCardView = itemView?.findViewById<SingleFeedImageItemCardView>(R.id.image_card)
        currentPosition = position

        if (isPlay) {
            if (adapter!!.data.isEmpty()) return
            // A position outside 0 until data.size is ignored; for example, position 5 in a list
            // of 5 items does nothing.
            if (position < 0 || position >= adapter!!.data.size) return

            val videoContainerView = itemCardView?.getVideoContainerView()
            (videoCardView.parent as? ViewGroup)?.removeView(videoCardView)
            videoContainerView?.addView(videoCardView, this.videoLayoutParams)
            videoCardView.visibility = View.VISIBLE
            videoCardView.playVideo(imgUrl, videoPath)
        } else {
            // Hides the video only when the tap carries no video path and showVoice is 0; the
            // card's image state is left unchanged here.
            if (videoPath.isEmpty() && showVoice == 0) {
                hideVideoCard(false)
            }
        }
    }

    /**
     * Stops playback and detaches the shared video view. The card's image state is reset only when
     * removeView is true and a card has been recorded.
     */
    private fun hideVideoCard(removeView: Boolean) {
        videoCardView.stopVideo()
        videoCardView.visibility = View.GONE
        val parent = videoCardView.parent
        (parent as? ViewGroup)?.removeView(videoCardView)
        if (itemCardView == null) return
        if (removeView) itemCardView?.setImageVideoStatus()
    }

    /**
     * Sends a click report, then one of two events: a purchase type of 1 selects the first, and
     * any other value selects the second.
     */
    private fun trackBuyClick(sku: String?, afforddesc: Int) {
        val info = ClickInterfaceParam()
        val helper = LoginUtils.getLoginHelper()
        info.pin = helper.pin
        info.event_id = "mxxq_minidetail_buy_clk"
        info.sku = sku
        info.page_id = ""
        info.page_name = ""
        JDMA.sendClickData(this, info)

        if (afforddesc == 1) {
            trackEvent("M7002|25273",sku)
        } else {
            trackEvent("M7030|35791",sku)
        }
    }

    /**
     * Sends the event with a fixed page name and the given SKU, which may be null.
     */
    private fun trackEvent(event: String, skuId :String?){
        QidianReporter.reportSkuEvent(this,"RecommendSingleListFragment", event, skuId)
    }

    /**
     * Mute is applied on every resume before the video view is told the page is active again.
     */
    override fun onResume() {
        super.onResume()
        videoCardView.setMute()
        videoCardView.enterPage()
    }

    override fun onStop() {
        super.onStop()
        videoCardView.leavePage()
    }

    /**
     * The video is released and detached, and the network listener is unregistered, before the
     * base teardown runs.
     */
    override fun onDestroy() {
        videoCardView.releasePage()
        (videoCardView.parent as? ViewGroup)?.removeView(videoCardView)
        NetworkMonitor.getInstance().unregister(this)
        super.onDestroy()
    }

}

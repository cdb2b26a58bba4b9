/*
 * A FrameLayout card that renders one GoodsDetail: a square image banner, title, shop name, like
 * icon, price and rebate text, coupon chip, buy buttons and, when the item has videos, a video
 * strip. bindGoods does all the work on every bind, branching into an unavailable state that hides
 * the pay area and drops listeners, or a buyable state whose price and labels come from priority
 * chains over the GoodsDetail price fields. Taps are forwarded to the pay, feed and click
 * listeners kept in fields, which the click closures read only when a tap happens. The card also
 * acts as the video strip's OnFeedPagerListener: onPageChanged moves the banner, and
 * onLoadingChanged sets the playing flag that a banner drag later clears through
 * setImageVideoStatus.
 */
package com.brivira.pro.business.recommend.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.brivira.pro.R
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.recommend.GetCouponDialogFragment
import com.brivira.pro.business.recommend.GoodsTagHelper
import com.brivira.pro.business.recommend.callback.OnFeedPagerListener
import com.brivira.pro.business.recommend.callback.OnGoodsPayClickListener
import com.brivira.pro.business.recommend.callback.OnSingleFeedListener
import com.brivira.pro.business.recommend.feed.SingleFeedImageActivity
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceFormatter
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.commonUI.JdFontUtil
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.listener.OnPageChangeListener

class SingleFeedImageItemCardView : FrameLayout, OnFeedPagerListener {

    /**
     * True while the video strip reports it is playing, through onLoadingChanged; the banner drag
     * listener uses it to decide whether to reset the strip.
     */
    private var showImageVideoView: Boolean = false
    /**
     * Computed on first use and then cached for the view's lifetime: screen width minus 20dp, used
     * as both the banner's width and its height. For example, a 1080px-wide screen at density 3
     * gives 1080 - 60 = 1020px.
     */
    private val bannerWidthLazy = lazy {
        ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20f)
    }
    private var clickListener: OnSingleFeedListener? = null
    private var singleFeedImageListener: OnSingleFeedListener? = null
    private var payListener: OnGoodsPayClickListener? = null
    /**
     * One strip is built in each constructor and reused across binds; it is attached to
     * fl_card_image only when the bound item has video attributes.
     */
    private var videoRecyclerView: SingleFeedItemCardVideoRecyclerView? = null

    /**
     * All three constructors inflate the same layout into this view and create the video strip, so
     * every init path ends in the same state.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.layout_single_feed_item_card_view, this)
        videoRecyclerView = SingleFeedItemCardVideoRecyclerView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_single_feed_item_card_view, this)
        videoRecyclerView = SingleFeedItemCardVideoRecyclerView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_single_feed_item_card_view, this)
        videoRecyclerView = SingleFeedItemCardVideoRecyclerView(context)
    }

    fun setIGoodsCardPayBtnClickListener(listener: OnGoodsPayClickListener?) {
        this.payListener = listener
    }

    fun setSingleFeedImageListener(listener: OnSingleFeedListener?) {
        this.singleFeedImageListener = listener
    }

    fun isShowImageVideoView(): Boolean {
        return showImageVideoView
    }

    fun setShowImageVideoView(showImageVideoView: Boolean) {
        this.showImageVideoView = showImageVideoView
    }

    @SuppressLint("SetTextI18n")
    fun bindGoods(position: Int, goodsDetail: GoodsDetail) {
        // Forces the banner into a square whose side is the cached width, whatever size the layout
        // declared.
        findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner).apply {
            layoutParams.also {
                it.width = getBannerWith()
                it.height = getBannerWith()
                findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner).layoutParams = it
            }
        }
        findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner).setIndicator(SingleFeedImageBannerIndicator(context))
        findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner).setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        // Each banner page is one URL from bigImageList, loaded with Glide and center-cropped into
        // the holder's ImageView; a null holder or ImageView skips the load.
        findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner).setAdapter(object :
                BannerImageAdapter<String>(goodsDetail.bigImageList) {
            override fun onBindView(holder: BannerImageHolder?, data: String?, position: Int, size: Int) {
                holder?.imageView?.let {
                    Glide.with(this@SingleFeedImageItemCardView.context).load(data)
                            .apply(RequestOptions.bitmapTransform(CenterCrop()))
                            .into(it)
                }
            }
        })
        // A tap on any banner page opens the whole item, not the tapped image.
        findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner).setOnBannerListener { _, _ ->
            clickListener?.onGoodsClick(goodsDetail)
        }
        findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner).addOnPageChangeListener(object :OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Only the start of a drag matters here. setImageVideoStatus clears
                // showImageVideoView, so further drags do nothing until the strip reports playing
                // again.
                if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    //开始拖动时重置图片视频状态
                    if (isShowImageVideoView()) {
                        setImageVideoStatus()
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }
        })
        // The title is a span built from the title plus fulfillmentTag, so tag styling is decided
        // by GoodsTagHelper rather than here.
        findViewById<TextView>(R.id.tv_title).text = GoodsTagHelper.createTitleSpan(
                context,
                goodsDetail.title,
                goodsDetail.fulfillmentTag)
        val shopName = goodsDetail.shopName
        if(shopName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_shop_name).visibility = GONE
        }else{
            findViewById<TextView>(R.id.tv_shop_name).text = shopName
            findViewById<TextView>(R.id.tv_shop_name).visibility = VISIBLE
        }

        // Only a likeFlag of exactly 1 shows the liked icon; every other value, including 0, shows
        // the unliked one.
        val likeFlag = goodsDetail.likeFlag
        findViewById<TextView>(R.id.tv_like).setCompoundDrawablesWithIntrinsicBounds(
                0,
                if (likeFlag == 1) R.mipmap.icon_single_feed_like else R.mipmap.icon_single_feed_unlike, 0, 0)
        // The item counts as unavailable when skuStatus is the string "0" or price is null. The
        // price then shows a placeholder, the pay area and tags are hidden, the disabled
        // tv_no_goods shows the delisted notice, and the like, comment, coupon and card listeners
        // are removed so no action can start.
        if ("0" == goodsDetail.skuStatus || goodsDetail.price == null) {
            findViewById<TextView>(R.id.tv_price).text = "\u00a5--"
            findViewById<TextView>(R.id.tv_sold_out).visibility = VISIBLE
            findViewById<RelativeLayout>(R.id.rl_pay_btn_bg).visibility = GONE
            findViewById<TextView>(R.id.tv_no_goods).apply {
                visibility = VISIBLE
                text = "商品已下架"
                setTextColor(resources.getColor(R.color.white))
                isEnabled = false

            }

            findViewById<TextView>(R.id.tv_return).visibility = GONE
            findViewById<TextView>(R.id.tv_return1).visibility = GONE
            findViewById<LinearLayout>(R.id.ll_tags).visibility = GONE
            findViewById<TextView>(R.id.tv_like).setOnClickListener(null)
            findViewById<TextView>(R.id.tv_comment).setOnClickListener(null)
            findViewById<TextView>(R.id.tv_coupon).setOnClickListener(null)
            setOnClickListener(null)

        } else {
            findViewById<TextView>(R.id.tv_sold_out).visibility = GONE
            findViewById<TextView>(R.id.tv_return).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.ll_tags).visibility = VISIBLE
            //新人价，补贴价，券后价，原价
            var newprice = goodsDetail.newprice
            var afterSubsidy = goodsDetail.afterSubsidy
            //取白条价
            var baitiaoprice = goodsDetail.baitiaoprice

            var afterCouponPrice = goodsDetail.afterCouponPrice
            // Path for items with jingXiFlag 1: jingXiSkuVO must be non-null or the !! throws.
            // jingXiPrice is used unless it is empty or "0.00", in which case jdPrice is used. For
            // example, jingXiPrice "0.00" with jdPrice "59.90" gives the button text "59.90 马上抢购"
            // and a pay click of type 3.
            if (1 == goodsDetail.jingXiFlag) {
                val jingXiSkuVO = goodsDetail.jingXiSkuVO!!
                var price: String?
                if (!(jingXiSkuVO.jingXiPrice.isNullOrEmpty() || "0.00" == jingXiSkuVO.jingXiPrice)) {
                    price = jingXiSkuVO.jingXiPrice
                } else {
                    price = jingXiSkuVO.jdPrice
                }

                findViewById<RelativeLayout>(R.id.rl_pay_btn_bg).visibility = GONE
                findViewById<TextView>(R.id.tv_no_goods).apply {
                    visibility = VISIBLE
                    isEnabled = true
                    setBackgroundResource(R.drawable.btn_pay_selector_shape)
                    text = "$price 马上抢购"
                    setTextColor(context.resources.getColor(R.color.black_22))
                    setOnClickListener {
                        if (LoginUtils.checkLogin(context)) {
                            firePayBtnClick(goodsDetail, 3)
                        }
                    }
                }
                // When both JingXi prices are null, price is null and the price text is set to
                // null, which clears it.
                findViewById<TextView>(R.id.tv_price).text = price?.let { PriceFormatter.formatWithSpans(it, 14, 26, 20) }
            } else {
                // Path for ordinary items: the two-button pay area replaces tv_no_goods, and a
                // non-empty baitiaoprice replaces the generic buy hint with that value.
                findViewById<RelativeLayout>(R.id.rl_pay_btn_bg).visibility = VISIBLE
                findViewById<TextView>(R.id.tv_no_goods).visibility = GONE
                var allBuyHint = goodsDetail.baitiaoprice
                if (allBuyHint.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_all_buy_hint).visibility = GONE
                    findViewById<TextView>(R.id.tv_buy_hint).visibility = VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_all_buy_hint).visibility = VISIBLE
                    findViewById<TextView>(R.id.tv_buy_hint).visibility = GONE
                    findViewById<TextView>(R.id.tv_all_buy_hint).text = allBuyHint
                }
                //分期购
                findViewById<TextView>(R.id.tv_buy).apply {
                    isEnabled = true
                    text = "分期购"
                    setTextColor(context.resources.getColor(R.color.black_22))
                }
                //全款购
                findViewById<TextView>(R.id.tv_all_buy).apply {
                    isEnabled = true
                    text = "全款购"
                }
                findViewById<LinearLayout>(R.id.ll_price).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.ll_tags).visibility = VISIBLE

                // Price priority: newprice, then afterSubsidy but only when baitiaoprice is empty,
                // then afterCouponPrice, then price, else "0". For example, with newprice null,
                // afterSubsidy "89", baitiaoprice "30" and afterCouponPrice "95", the displayed
                // price is "95".
                var rebate_num: String?
                if (!newprice.isNullOrEmpty()) {
                    rebate_num = newprice
                } else if (!afterSubsidy.isNullOrEmpty() && baitiaoprice.isNullOrEmpty()) {
                    rebate_num = afterSubsidy
                } else if (!afterCouponPrice.isNullOrEmpty()) {
                    rebate_num = afterCouponPrice
                } else  if (!goodsDetail.price.isNullOrEmpty()) {
                    rebate_num = goodsDetail.price
                } else {
                    rebate_num = "0"
                }

                findViewById<TextView>(R.id.tv_price).text = PriceFormatter.formatWithSpans(rebate_num, 14, 26, 20)
            }

            // The label follows the same order as the price chain, so on the ordinary path it
            // names the kind of price shown. It is computed from the same fields whatever
            // jingXiFlag is, and it stays empty when only the plain price is present.
            var rebate_name: String?
            if (!newprice.isNullOrEmpty()) {
                rebate_name = "新人价"
            } else if (!afterSubsidy.isNullOrEmpty() && baitiaoprice.isNullOrEmpty() && newprice.isNullOrEmpty()) {
                rebate_name = "补贴价"
            } else if (!afterCouponPrice.isNullOrEmpty()) {
                rebate_name = "券后价"
            } else {
                rebate_name = ""
            }
            var marketInfo = goodsDetail.marketInfo
            // The bean rebate text is "返星豆" plus the fee only when marketInfo has no remark and
            // the fee is non-empty. A null marketInfo gives a null remark and a null fee, so the
            // text is "".
            var rebate_num1 = if (TextUtils.isEmpty(marketInfo?.remark)) {
                val p = marketInfo?.billInfoVOS?.fee
                if (!TextUtils.isEmpty(p)) {
                    "返星豆" + p
                } else {
                    ""
                }
            } else ""

            // Without a label, tv_return shows the bean rebate text alone and tv_return1 is
            // hidden. With a label, the label goes in tv_return and the rebate text moves to
            // tv_return1.
            if (rebate_name.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_return).text = rebate_num1
                findViewById<TextView>(R.id.tv_return1).visibility = GONE

            } else {
                findViewById<TextView>(R.id.tv_return).text = rebate_name
                findViewById<TextView>(R.id.tv_return1).visibility = VISIBLE
                findViewById<TextView>(R.id.tv_return1).text = rebate_num1
            }
            JdFontUtil.setJdFont(context, findViewById<TextView>(R.id.tv_price))

            // The coupon chip appears only when couponDesc is non-empty; its click handler below
            // also needs a couponLink to do anything.
            if (goodsDetail.coupon?.couponDesc.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_coupon).visibility = GONE
            } else {
                findViewById<TextView>(R.id.tv_coupon).visibility = VISIBLE
                findViewById<TextView>(R.id.tv_coupon).text = goodsDetail.coupon?.couponDesc
            }
            // A non-empty marketInfo remark replaces both the installment-plan text and the
            // subsidy text with the remark.
            if (!TextUtils.isEmpty(marketInfo?.remark)) {
                //判断是否需要显示无优惠描述
                findViewById<TextView>(R.id.tv_plan_num).visibility = GONE
                findViewById<TextView>(R.id.tv_subsidy_num).visibility = GONE
                findViewById<TextView>(R.id.tv_no_plan_price).visibility = VISIBLE
                findViewById<TextView>(R.id.tv_no_plan_price).text = marketInfo?.remark
            } else {
                if (goodsDetail.maxPlan.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_plan_num).visibility = GONE
                } else {
                    findViewById<TextView>(R.id.tv_plan_num).visibility = VISIBLE
                    findViewById<TextView>(R.id.tv_plan_num).text = goodsDetail.maxPlan
                }
                // Subsidy line priority: couponDesc, then subsidy prefixed with "已补贴¥" only when
                // there is no baitiaoprice and no newprice, then mjactivityTag, otherwise hidden.
                // For example, subsidy "20" with both other prices empty and no coupon shows
                // "已补贴¥20".
                var couponDesc = goodsDetail.coupon?.couponDesc
                var subsidy = goodsDetail.subsidy
                if (!couponDesc.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_subsidy_num).visibility = VISIBLE
                    findViewById<TextView>(R.id.tv_subsidy_num).text = goodsDetail.coupon?.couponDesc
                } else if (!subsidy.isNullOrEmpty() && goodsDetail.baitiaoprice.isNullOrEmpty()
                        && goodsDetail.newprice.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_subsidy_num).visibility = VISIBLE
                    findViewById<TextView>(R.id.tv_subsidy_num).text = "已补贴\u00a5" + subsidy
                } else if (!goodsDetail.mjactivityTag.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_subsidy_num).visibility = VISIBLE
                    findViewById<TextView>(R.id.tv_subsidy_num).text = goodsDetail.mjactivityTag
                } else {
                    findViewById<TextView>(R.id.tv_subsidy_num).visibility = GONE
                }
                findViewById<TextView>(R.id.tv_no_plan_price).visibility = GONE
            }
            // The buy buttons are debounced and require a login. checkLogin is given the context;
            // when it returns false, no pay event and no report is sent. Type 1 is the installment
            // button, type 2 the full-payment button and type 3 the JingXi button.
            findViewById<TextView>(R.id.tv_buy).setOnClickListener(object : ClickUtils.OnDebouncingClickListener(){
                override fun onDebouncingClick(v: View?) {
                    if (LoginUtils.checkLogin(context)) {
                        firePayBtnClick(goodsDetail, 1)
                        reportSkuClick(goodsDetail.skuId)
                    }
                }
            })
            // Full payment sends an extra Qidian SKU event besides the shared reportSkuClick
            // reports.
            findViewById<TextView>(R.id.tv_all_buy).setOnClickListener(object : ClickUtils.OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (LoginUtils.checkLogin(context)) {
                        firePayBtnClick(goodsDetail, 2)
                        reportSkuClick(goodsDetail.skuId)
                        QidianReporter.reportSkuEvent(
                                context, "SingleFeedImageActivity", "M7030|35791", goodsDetail.skuId)
                    }

                }
            })
            // A logged-out user is sent straight to the phone login screen. Otherwise the flag is
            // flipped locally, the icon is redrawn, and the new value is written back into
            // goodsDetail so a later bind of the same object keeps the state before onFeedTrack is
            // told.
            findViewById<TextView>(R.id.tv_like).setOnClickListener(object : ClickUtils.OnDebouncingClickListener(){
                override fun onDebouncingClick(v: View?) {
                    if (!LoginUtils.getLoginHelper().hasLogin()) {
                        val intent = Intent(context,JDPhoneNumLoginActivity::class.java)
                        context.startActivity(intent)
                    } else {
                        val likeFlag = if (goodsDetail.likeFlag == 1) 0 else 1
                        findViewById<TextView>(R.id.tv_like).setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                if (likeFlag == 1) R.mipmap.icon_single_feed_like else R.mipmap.icon_single_feed_unlike, 0, 0)
                        goodsDetail.likeFlag = likeFlag
                        clickListener?.onFeedTrack(goodsDetail.skuId,likeFlag)
                    }
                }

            })

            // Unlike the buy and coupon taps, the comment tap forwards the skuId without any login
            // check.
            findViewById<TextView>(R.id.tv_comment).setOnClickListener(object : ClickUtils.OnDebouncingClickListener(){
                override fun onDebouncingClick(v: View?) {
                    clickListener?.onTagClick(goodsDetail.skuId)
                }

            })
            // Nothing happens without a couponLink. The dialog is shown through a cast of the
            // context to SingleFeedImageActivity, so the card must be hosted directly in that
            // activity or the cast throws.
            findViewById<TextView>(R.id.tv_coupon).setOnClickListener(object : ClickUtils.OnDebouncingClickListener(){
                override fun onDebouncingClick(v: View?) {
                    if (goodsDetail.coupon?.couponLink.isNullOrEmpty()) {
                        return
                    }
                    if (LoginUtils.checkLogin(context)) {
                        GetCouponDialogFragment.newInstance(goodsDetail.coupon?.couponLink!!)
                                .show((context as SingleFeedImageActivity).supportFragmentManager, "coupon")
                    }
                }

            })
            // The card-wide tap opens the item through clickListener, just as a banner tap does.
            setOnClickListener(object : ClickUtils.OnDebouncingClickListener(){
                override fun onDebouncingClick(v: View?) {
                    clickListener?.onGoodsClick(goodsDetail)
                }

            })
            // The image container is emptied on every buyable bind, so a reused card never keeps
            // the strip from its previous item. The strip is then re-added at the bottom,
            // wrap-content, only for items with videos.
            val cardImage = findViewById<FrameLayout>(R.id.fl_card_image)
            cardImage.removeAllViews()
            val bAttr = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
            bAttr.gravity = Gravity.BOTTOM
            //判断是否含有视频
            val videoAttrs = goodsDetail.videoAttr
            if (videoAttrs != null && videoAttrs.size > 0) {
                videoRecyclerView?.setSingleFeedImageListener(singleFeedImageListener)
                videoRecyclerView?.setImageClickListener(this)
                // The card registers itself as the strip's pager listener, which is how strip page
                // changes reach onPageChanged and playback changes reach onLoadingChanged. The
                // strip gets the adapter position along with the images and video attributes.
                videoRecyclerView?.setVideoList(position,goodsDetail.bigImageList,videoAttrs)
                cardImage.addView(videoRecyclerView,bAttr)
            } else {
                cardImage.removeView(videoRecyclerView)
            }
        }
    }


    /**
     * Clears the playing flag first, then asks the strip to restore its image/video layout; the
     * banner drag listener calls it only while the flag is set.
     */
    fun setImageVideoStatus() {
        showImageVideoView = false
        videoRecyclerView?.setImgVideoLayout()
    }

    /**
     * Keeps the banner on the same page as the video strip when the strip changes page.
     */
    override fun onPageChanged(position: Int) {
        findViewById<Banner<String, BannerImageAdapter<String>>>(R.id.banner).setCurrentItem(position)
    }

    /**
     * The strip's playing state is the only thing that sets the flag to true.
     */
    override fun onLoadingChanged(isPlaying: Boolean) {
        this.showImageVideoView = isPlaying
    }

    fun setClickListener(listener : OnSingleFeedListener?) {
        this.clickListener = listener
    }

    /**
     * fl_card_video is exposed so the host can place a video player inside this card.
     */
    fun getVideoContainerView(): FrameLayout {
        return findViewById<FrameLayout>(R.id.fl_card_video)
    }

    /**
     * Forwards the goods item and the button type (1, 2 or 3, set by the callers in bindGoods) to
     * the pay listener; nothing happens when none is set.
     */
    private fun firePayBtnClick(activityInfo: GoodsDetail?, type: Int) {
        payListener?.onPayButtonClick(activityInfo, type)
    }

    /**
     * Sends a JDMA click event carrying the current login pin, the SKU and empty page id and name,
     * then a Qidian SKU event. Both buy buttons call it after firePayBtnClick.
     */
    private fun reportSkuClick(sku: String) {
        val param = ClickInterfaceParam()
        val helper = LoginUtils.getLoginHelper()
        param.pin = helper.pin
        param.event_id = "mxxq_minidetail_buy_clk"
        param.sku = sku
        param.page_id = ""
        param.page_name = ""
        JDMA.sendClickData(context, param)
        QidianReporter.reportSkuEvent(
                context, "SingleFeedImageActivity", "M7030|33475", sku)
    }

    /**
     * Returns the lazily cached side length, so the screen width is read only on the first bind of
     * each card.
     */
    private fun getBannerWith(): Int {
        return bannerWidthLazy.value
    }



}

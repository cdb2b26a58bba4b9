/*
 * Binds one GoodsDetail to a recommendation feed card and handles taps on it. convert picks the
 * title span, the price and its labels, a coupon or remark row, and a square rounded cover image.
 * onClick first opens a detail page chosen by the source string that the constructor stored. It
 * then sends a click event and a second report whose form also depends on source. The constructor
 * used decides which fields are set, so a provider built without a listener or groupCode can only
 * take the paths that do not need them.
 */
package com.brivira.pro.business.recommend.provider

import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chaychan.adapter.BaseItemProvider
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.brivira.pro.R
import com.brivira.pro.business.recommend.GoodsTagHelper
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter
import com.brivira.pro.business.recommend.callback.OnTabSelectedListener
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity
import com.brivira.pro.business.recommend.feed.SingleFeedImageActivity
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.utils.PriceFormatter
import com.brivira.pro.view.GoodsGlobalTitleView
import com.brivira.pro.view.JdPriceView
import com.brivira.pro.view.commonUI.JdFontUtil
import org.json.JSONObject
import kotlin.math.ceil

class RecommendFeedProvider: BaseItemProvider<GoodsDetail, BaseViewHolder>{
    /**
     * Set only by the (source, listener) constructor and read only when source is "search"; if it
     * is null there, the tap opens no page.
     */
    private var listener: OnTabSelectedListener? = null
    private var source: String?=null
    /**
     * Must be non-null when source is "group" or "channel", because onClick asserts it with !! on
     * that path.
     */
    private var groupCode: String?=null
    private var groupName: String?=null
    private var keyword: String?=null
    private var sortType: String?=null
    private var sort: Int = 0

    /**
     * Leaves source null, so every tap skips the when block and is routed by contentType alone.
     */
    constructor() {}

    constructor(source: String?, groupCode: String?,groupName :String?) : this() {
        this.source = source
        this.groupCode = groupCode
        this.groupName = groupName
    }

    constructor(source: String, keyword: String, sortType: String, sort: Int) : this() {
        this.source = source
        this.keyword = keyword
        this.sortType = sortType
        this.sort = sort
    }

    constructor(source: String?, listener: OnTabSelectedListener) : this() {
        this.source = source
        this.listener = listener
    }

    /**
     * A null item returns at once, so the recycled holder keeps whatever it showed for its last
     * item.
     */
    override fun convert(holder: BaseViewHolder?, d: GoodsDetail?, pos: Int) {
        if(d==null) return
        val ggtvRecommendFeed = holder?.getView<GoodsGlobalTitleView>(R.id.ggtv_recommend_feed)
        // Both branches set the global title view's visibility, since a reused holder may still
        // show it from an earlier oversea item; 16f and 11f are passed as the icon and text sizes.
        val titleSpan = if (d.isOverseaPurchase == 1) {
            ggtvRecommendFeed?.visibility = View.VISIBLE
            val globalSpan = GoodsTagHelper.createGlobalGoodsSpan(mContext, d.title)
            val countryIcon = d.overseaHeadIcon
            val countryName = d.overseaCountryDesc
            ggtvRecommendFeed?.setCountryIco(16f, countryIcon)
            ggtvRecommendFeed?.setCountryDesc(11f, countryName)
            globalSpan
        } else {
            ggtvRecommendFeed?.visibility = View.GONE
            GoodsTagHelper.createTitleSpan(mContext, d.title, d.fulfillmentTag)
        }
        holder?.setText(R.id.tv_title, titleSpan)
        // Only contentType 2 shows the video badge; any other value hides it.
        holder?.getView<ImageView>(R.id.iv_video)?.visibility=if (d.contentType==2) View.VISIBLE else View.GONE

        // A null skuStatus also counts as not "0" and takes the price branch; the else branch
        // hides all price views and shows tv_over_time instead.
        if (d.skuStatus != "0" && d.price != null) {
            holder?.getView<LinearLayout>(R.id.llayout_after_subsidy)?.visibility = View.VISIBLE
            holder?.getView<LinearLayout>(R.id.ll_price_container)?.visibility = View.VISIBLE
            val tvCurrentPrice = holder?.getView<TextView>(R.id.tv_current_price)
            tvCurrentPrice?.run {
                if (d.jingXiFlag == 1) {
                    // Items flagged with jingXiFlag == 1 must carry jingXiSkuVO, or this throws.
                    val jxSku = d.jingXiSkuVO!!
                    var price = jxSku.jingXiPrice
                    // fall back to the plain price when no usable coupon price is given
                    if (price.isNullOrEmpty() || price == "0.00") {
                        price = jxSku.jdPrice
                    }
                    setText(price?.let { PriceFormatter.formatWithSpans(it, 10, 18, 12) })
                } else {
                    // The first non-empty value wins. For example, afterSubsidy "9.90" with
                    // afterCouponPrice "12.00" shows 9.90. If all three are empty, "0" is shown,
                    // because the outer check makes price non-null but does not make it non-empty.
                    val price = if (!d.afterSubsidy.isNullOrEmpty()) {
                        d.afterSubsidy
                    } else if (!d.afterCouponPrice.isNullOrEmpty()) {
                        d.afterCouponPrice
                    } else if (!d.price.isNullOrEmpty()) {
                        d.price
                    } else "0"
                    setText(PriceFormatter.formatWithSpans(price, 10, 18, 12))
                }
                // The font is applied after the text is set, on both the jingXi and the regular
                // path.
                JdFontUtil.setJdFont(mContext, this)
            }
            val tv = holder?.getView<TextView>(R.id.tv_comment_tag)
            tv?.run {
                if (d.customTag.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    text = d.customTag
                    visibility = View.VISIBLE
                }
            }
            holder?.getView<JdPriceView>(R.id.tv_original_price)?.run {
                if (d.lineationPrice.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    // The lineation price gets the yuan sign (U+00A5) prepended before it is
                    // passed to JdPriceView.
                    setPrice("\u00A5${d.lineationPrice}")
                }
            }

            val tvLabel = holder?.getView<TextView>(R.id.tv_label)
            val tvLabelMore = holder?.getView<TextView>(R.id.tv_label_more)
            // Uses the same afterSubsidy-then-afterCouponPrice order as the regular price above,
            // so the label names the price that was picked; a plain price leaves it empty.
            var statusText = ""
            if (!d.afterSubsidy.isNullOrEmpty()) {
                statusText = "补贴价"
            } else if (!d.afterCouponPrice.isNullOrEmpty()) {
                statusText = "券后价"
            }

            // The fee text is built only when marketInfo has no remark and the bill fee is
            // non-empty. For example, fee "5" gives "返星豆5".
            var desc = ""
            val marketInfo = d.marketInfo
            if (TextUtils.isEmpty(marketInfo?.remark)){
                if(!TextUtils.isEmpty(marketInfo?.billInfoVOS?.fee)){
                    desc = "返星豆"+marketInfo?.billInfoVOS?.fee
                }
            }
            // With no status text, the fee text moves into tv_label and tv_label_more is hidden.
            // Otherwise tv_label shows the status and tv_label_more shows the fee text, which may
            // be empty.
            if(statusText.isEmpty()){
                tvLabel?.text=desc
                tvLabelMore?.visibility= View.GONE
            }else{
                tvLabel?.text=statusText
                tvLabelMore?.visibility= View.VISIBLE
                tvLabelMore?.text=desc
            }
            // The remark wins over the coupon rows: when it is present, tv_couponTag and
            // tv_couponDesc are hidden and only tv_rmh_coupon shows it.
            if(TextUtils.isEmpty(d.marketInfo?.remark)){
                holder?.getView<TextView>(R.id.tv_couponDesc)?.run {
                    if (!TextUtils.isEmpty(d.maxPlan)) {
                        visibility = View.VISIBLE
                        text = d.maxPlan
                    } else {
                        visibility = View.GONE
                    }
                }

                // The tag takes the first non-empty value among couponDesc, subsidy and
                // mjactivityTag. Subsidy "3" becomes "已补贴¥3".
                holder?.getView<TextView>(R.id.tv_couponTag)?.run {
                    if (!d.coupon?.couponDesc.isNullOrEmpty()) {
                        visibility = View.VISIBLE
                        text = d.coupon?.couponDesc
                    } else if (!d.subsidy.isNullOrEmpty()) {
                        visibility = View.VISIBLE
                        text = "已补贴¥${d.subsidy}"
                    } else if (!d.mjactivityTag.isNullOrEmpty()) {
                        visibility = View.VISIBLE
                        text = d.mjactivityTag
                    }  else {
                        visibility = View.GONE
                    }
                }
                holder?.getView<TextView>(R.id.tv_rmh_coupon)?.visibility= View.GONE
            }else{
                holder?.getView<TextView>(R.id.tv_couponTag)?.visibility= View.GONE
                holder?.getView<TextView>(R.id.tv_couponDesc)?.visibility= View.GONE
                holder?.getView<TextView>(R.id.tv_rmh_coupon)?.run {
                    visibility= View.VISIBLE
                    text = d.marketInfo?.remark
                }
            }
            // Cleared here because the holder may have shown it for an earlier unpriced item.
            holder?.getView<TextView>(R.id.tv_over_time)?.visibility=View.GONE
        } else {
            holder?.getView<TextView>(R.id.tv_over_time)?.visibility=View.VISIBLE
            holder?.getView<LinearLayout>(R.id.llayout_after_subsidy)?.visibility = View.GONE
            holder?.getView<LinearLayout>(R.id.ll_price_container)?.visibility = View.GONE
            holder?.getView<JdPriceView>(R.id.tv_original_price)?.visibility = View.GONE
        }
        // The main image and the iv_cover overlay are both set to a square of the adapter's item
        // width, so the overlay covers the image exactly.
        val imgCover=holder?.getView<ImageView>(R.id.iv_main_image)
        val coverParams = imgCover?.layoutParams
        coverParams?.width = RecommendGoodsAdapter.getItemWidth()
        coverParams?.height = RecommendGoodsAdapter.getItemWidth()
        imgCover?.layoutParams=coverParams
        // The first big image is preferred; smallImage is used when the list is null or empty.
        val coverUrl = if (d.bigImageList.isNullOrEmpty()){d.smallImage }else{d.bigImageList[0]}
        // override makes Glide decode at the square's size, and the corners are rounded by 4dp
        // converted to pixels. The !! throws if the holder was null.
        Glide.with(mContext).load(coverUrl).apply(RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(4f))).override(RecommendGoodsAdapter.getItemWidth(),RecommendGoodsAdapter.getItemWidth())).into(imgCover!!)
        var  ivCover=holder?.getView<ImageView>(R.id.iv_cover)
        val ivCoverParams = ivCover?.layoutParams
        ivCoverParams?.width= RecommendGoodsAdapter.getItemWidth()
        ivCoverParams?.height= RecommendGoodsAdapter.getItemWidth()
        ivCover?.layoutParams=ivCoverParams
    }

    /**
     * Navigation depends on source: "search" hands pos to the listener; "group" and "channel" open
     * the container page with groupCode and a groupName that defaults to empty; "like" opens the
     * container page with the whole item. Any other value falls through to the contentType routing
     * below.
     */
    override fun onClick(holder: BaseViewHolder?, d: GoodsDetail?, pos: Int) {
        var isHandle = false
        if(source != null){
            when(source){
                "search" -> {
                    listener?.onTabSelected(pos);
                    isHandle = true
                }
                "group", "channel" -> {
                    // d, groupCode, source and the image view are all asserted non-null here, so a
                    // null one throws before the page opens.
                    SingleFeedContainerActivity.launchWithGroup(
                        mContext,
                        d!!.skuId,
                        groupCode!!,
                        source!!,
                        holder?.getView<ImageView>(R.id.iv_main_image)!!,
                        groupName?:""
                    )
                    isHandle = true
                }
                "like" -> {
                    SingleFeedContainerActivity.launch(mContext, d!!, source!!, holder?.getView<ImageView>(R.id.iv_main_image)!!)
                    isHandle = true
                }
            }
        }
        // A null source is passed on as empty; contentType 1 opens the image page, every other type
        // opens the container page.
        if(!isHandle){
            if(d != null && d.contentType == 1) {
                SingleFeedImageActivity.launch(mContext, d, source ?: "", holder?.getView<ImageView>(R.id.iv_main_image)!!)
            } else  {
                SingleFeedContainerActivity.launch(mContext, d!!, source ?: "", holder?.getView<ImageView>(R.id.iv_main_image)!!)
            }
        }
        // The click event is sent for every tap, whichever page opened, and it carries the user's
        // pin from the login helper.
        var helper = LoginUtils.getLoginHelper()
        var clickInterfaceParamBean = ClickInterfaceParam().also {
            it.pin = helper.getPin()
            it.event_id = "mxxq_home_feed_clk"
            it.sku = d?.skuId
            it.page_id = ""
            it.page_name = ""
            val jsonParam = JSONObject().also {
                // Epoch seconds, from integer division of the millisecond clock.
                it.put("click_time", System.currentTimeMillis() / 1000)
                it.put("broker_info", d?.brokerInfo)
                it.put("index",pos)
                // The page is ceil(pos / 20) as a double. Pos 0 gives 0.0, pos 1 to 20 give 1.0,
                // and pos 21 gives 2.0.
                it.put("page", ceil(pos/20.toDouble()))
            }
            it.jsonParam = jsonParam.toString()
        }
        JDMA.sendClickData(mContext, clickInterfaceParamBean)

        // Search taps send a sku event through reportSkuEvent; every other source, null included,
        // sends an EventReportInfo whose param_json holds pos and skuid.
        if(source == "search") {
            QidianReporter.reportSkuEvent(mContext, "MXXQSearchFragment", "12X7|29692", d?.skuId)
        } else {
            val info = EventReportInfo(mContext, 5)
            info.business_id = "M7001|25216"
            info.pageName = "RecommendFragment"
            // The map is shared across clicks, so it is cleared first and only this click's pos
            // and skuid are serialized.
            extraParams.clear()
            extraParams["pos"] = pos.toString()
            extraParams["skuid"] = d?.skuId
            info.param_json = GsonUtils.toJson(extraParams)

            QidianReporter.reportEvent(mContext, info)
        }
    }

    /**
     * Returning true consumes the long press, so it does nothing further.
     */
    override fun onLongClick(holder: BaseViewHolder?, goodsDetail: GoodsDetail?, pos: Int): Boolean {
        return true
    }

    /**
     * The multi-type adapter matches items to this provider by this value, so no other provider
     * registered in the same adapter may return 100.
     */
    override fun viewType() = 100

    override fun layout() = R.layout.layout_recommend_feed_provider

    /**
     * Created on the first non-search click and reused for the provider's lifetime.
     */
    private val extraParams by lazy {
        ArrayMap<String, String>()
    }
}

/*
 * Fills a product card from one GoodsDetail: the image, the title with a cross-border header, the
 * shop name, the price and tag rows, the coupon chip, and the buy buttons. bind() picks one of
 * three layouts. An on-sale item gets the two installment and full-price buttons, an on-sale item
 * with jingXiFlag 1 gets a single rush-buy button, and a delisted item gets a disabled notice.
 * Button taps first pass LoginUtils.checkLogin and then reach the OnGoodsPayClickListener through
 * notifyPayAction with a pay type of 1, 2 or 3. Taps on the card body go to the
 * OnBuyClickListener.
 */
package com.brivira.pro.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.brivira.pro.R
import com.brivira.pro.business.recommend.GetCouponDialogFragment
import com.brivira.pro.business.recommend.GoodsTagHelper
import com.brivira.pro.business.recommend.callback.OnBuyClickListener
import com.brivira.pro.business.recommend.callback.OnGoodsPayClickListener
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceFormatter
import com.brivira.pro.view.commonUI.JdFontUtil

/**
 * Every constructor inflates layout_goods_card_view into this view, so the findViewById lookups in
 * bind() resolve against the inflated children from construction onward.
 */
class GoodsCardView : FrameLayout {

    /**
     * Read only inside the card-body click handler that bind() installs for on-sale items, so it
     * can be set before or after bind().
     */
    private var clickListener: OnBuyClickListener? = null
    /**
     * Read at tap time by notifyPayAction; when null, button taps do nothing.
     */
    private var payBtnListener: OnGoodsPayClickListener? = null


    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_goods_card_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_goods_card_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        View.inflate(context, R.layout.layout_goods_card_view, this)
    }

    fun setIGoodsCardPayBtnClickListener(listener: OnGoodsPayClickListener?) {
        payBtnListener = listener
    }

    /**
     * A null argument returns at once and leaves whatever a previous bind drew. Otherwise each
     * section's visibility is set again on each call, so the card can be rebound to another item.
     */
    fun bind(goods: GoodsDetail?) {
        goods ?: return

        //商品图片
        val iconUrl =
            if (goods.bigImageList.isNullOrEmpty())
                // Uses the first large image when the list has entries, else smallImage.
                goods.smallImage
            else goods.bigImageList[0]
        // Corners are rounded by 4dp and the decoded bitmap is sized to 80dp. The default holder
        // image shows while loading and on load failure.
        val transformation = RoundedCorners(SizeUtils.dp2px(4f))
        val option = RequestOptions.bitmapTransform(transformation)
            .override(SizeUtils.dp2px(80f))
            .error(R.mipmap.icon_default_holder)
            .placeholder(R.mipmap.icon_default_holder)

        Glide.with(context)
            .load(iconUrl)
            .apply(option)
            .into(findViewById<ImageView>(R.id.iv_goods))

        //商品是否跨境
        if (goods.isOverseaPurchase == 1) {
            // Cross-border items (isOverseaPurchase == 1) show the global title strip with the
            // country icon at 12f and the description at 9f. Other items hide it and build the
            // title span with fulfillmentTag instead.
            findViewById<GoodsGlobalTitleView>(R.id.ggtv_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = GoodsTagHelper.createGlobalGoodsSpan(context, goods.title)
            val countryIcon = goods.overseaHeadIcon
            val desc = goods.overseaCountryDesc
            findViewById<GoodsGlobalTitleView>(R.id.ggtv_layout).setCountryIco(12f, countryIcon)
            findViewById<GoodsGlobalTitleView>(R.id.ggtv_layout).setCountryDesc(9f, desc)
        } else {
            findViewById<GoodsGlobalTitleView>(R.id.ggtv_layout).visibility = View.GONE
            findViewById<TextView>(R.id.tv_title).text =
                GoodsTagHelper.createTitleSpan(context, goods.title, goods.fulfillmentTag)
        }

        //商品店铺名称
        if (goods.shopName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_shop_name).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_shop_name).text = goods.shopName
            findViewById<TextView>(R.id.tv_shop_name).visibility = View.VISIBLE
            // Deferred with post so that rl_root has a measured width. The shop name is then
            // limited to half that width minus 30 px, for example 720 px gives 330 px.
            findViewById<TextView>(R.id.tv_shop_name).post {
                val sn = findViewById<TextView>(R.id.tv_shop_name)
                val lp = sn.layoutParams
                val width = findViewById<RelativeLayout>(R.id.rl_root).width
                lp.width = width / 2 - 30
                sn.layoutParams = lp
            }
        }

        var priceStr: String?
        //skuStatus 为 "0" 或没有价格时按已下架处理
        if (goods.skuStatus != "0" && goods.price != null) {
            // jingXiFlag 1 replaces the two pay buttons with the single tv_no_goods rush-buy
            // button.
            if (goods.jingXiFlag != 1) {
                findViewById<RelativeLayout>(R.id.rl_pay_btn_bg).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_no_goods).visibility = View.GONE

                // A non-empty baitiaoprice replaces the default buy hint with that text above the
                // full-price button.
                if (!goods.baitiaoprice.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_all_buy_hint).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_buy_hint).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_all_buy_hint).text = goods.baitiaoprice
                } else {
                    findViewById<TextView>(R.id.tv_all_buy_hint).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_buy_hint).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_buy).isEnabled = true
                findViewById<TextView>(R.id.tv_buy).text = "分期购"
                findViewById<TextView>(R.id.tv_buy)
                    .setTextColor(context.resources.getColor(R.color.black_22))
                findViewById<TextView>(R.id.tv_all_buy).isEnabled = true
                findViewById<TextView>(R.id.tv_all_buy).text = "全款购"
                findViewById<LinearLayout>(R.id.ll_price).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_tags).visibility = View.VISIBLE
                // Price priority is newprice, then afterSubsidy (only when there is no
                // baitiaoprice or newprice), then afterCouponPrice, then price, then "0". For
                // example, empty newprice, afterSubsidy "99" and baitiaoprice "12/期" skip the
                // subsidy and fall to afterCouponPrice.
                priceStr =
                    if (!goods.newprice.isNullOrEmpty())
                        goods.newprice
                    else if (!goods.afterSubsidy.isNullOrEmpty() && goods.baitiaoprice.isNullOrEmpty()
                        && goods.newprice.isNullOrEmpty()
                    )
                        goods.afterSubsidy
                    else if (!goods.afterCouponPrice.isNullOrEmpty())
                        goods.afterCouponPrice
                    else if (!goods.price.isNullOrEmpty())
                        goods.price
                    else "0"

                findViewById<TextView>(R.id.tv_price).text =
                    PriceFormatter.formatWithSpans(priceStr, 11, 16, 12)
            } else {
                findViewById<RelativeLayout>(R.id.rl_pay_btn_bg).visibility = View.GONE
                findViewById<TextView>(R.id.tv_no_goods).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_price).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_tags).visibility = View.VISIBLE
                // When jingXiFlag is 1, jingXiSkuVO must not be null, or this line throws a
                // NullPointerException.
                val jx = goods.jingXiSkuVO!!
                priceStr = jx.jingXiPrice
                // A missing or "0.00" jingXiPrice falls back to jdPrice, so "0.00" with jdPrice
                // "59.90" shows 59.90.
                if (priceStr.isNullOrEmpty() || priceStr == "0.00") {
                    priceStr = jx.jdPrice
                }

                findViewById<TextView>(R.id.tv_no_goods).setBackgroundResource(R.drawable.btn_pay_selector_shape)
                findViewById<TextView>(R.id.tv_no_goods).isEnabled = true
                findViewById<TextView>(R.id.tv_no_goods).text = "$priceStr 马上抢购"
                findViewById<TextView>(R.id.tv_no_goods)
                    .setTextColor(context.resources.getColor(R.color.black_22))
                // The rush-buy tap passes pay type 3 after the login check.
                findViewById<TextView>(R.id.tv_no_goods).setOnClickListener {
                    if (LoginUtils.checkLogin(context))
                        notifyPayAction(goods, 3)
                }

                // If both JingXi prices are null, the price text is cleared rather than formatted.
                findViewById<TextView>(R.id.tv_price).text = priceStr?.let {
                    PriceFormatter.formatWithSpans(
                        it,
                        11,
                        16,
                        12
                    )
                }
            }
            findViewById<TextView>(R.id.tv_sold_out).visibility = View.GONE
            //价格标签与返星豆提示
            val return_str =
                when {
                    !goods.newprice.isNullOrEmpty() -> {
                        "新人价"
                    }
                    !goods.afterSubsidy.isNullOrEmpty() && goods.baitiaoprice.isNullOrEmpty() -> {
                        "补贴价"
                    }
                    !goods.afterCouponPrice.isNullOrEmpty() -> "券后价"
                    else -> ""
                }

            // The star-bean text appears only when there is no marketInfo remark and the bill fee
            // is non-empty, for example fee "5" gives "返星豆5".
            val return_helper_str = if (TextUtils.isEmpty(goods.marketInfo?.remark)) {
                if (!TextUtils.isEmpty(goods.marketInfo?.billInfoVOS?.fee)) {
                    "返星豆${goods.marketInfo?.billInfoVOS?.fee}"
                } else {
                    ""
                }
            } else {
                ""
            }

            // With no price label, tv_return carries the star-bean text alone. With a label, the
            // label goes in tv_return and the star-bean text moves to tv_return1.
            if (return_str.isEmpty()) {
                findViewById<TextView>(R.id.tv_return).text = return_helper_str
                findViewById<TextView>(R.id.tv_return1).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_return).text = return_str
                findViewById<TextView>(R.id.tv_return1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_return1).text = return_helper_str
            }

            JdFontUtil.setJdFont(context, findViewById<TextView>(R.id.tv_price))
            //优惠券信息
            if (goods.coupon?.couponDesc.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_coupon).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_coupon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_coupon).text = goods.coupon?.couponDesc
            }
            // A non-empty marketInfo remark replaces the installment count, discount text and
            // struck-through price with the remark text in tv_no_plan_price.
            if (TextUtils.isEmpty(goods.marketInfo?.remark)) {
                //最大分期
                if (goods.maxPlan.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_plan_num).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_plan_num).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_plan_num).text = goods.maxPlan
                }

                //商品折扣信息
                if (!goods.coupon?.couponDesc.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_subsidy_num).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_subsidy_num).text = goods.coupon?.couponDesc
                } else if (
                    !goods.subsidy.isNullOrEmpty() && goods.baitiaoprice.isNullOrEmpty()
                    && goods.newprice.isNullOrEmpty()
                ) {
                    findViewById<TextView>(R.id.tv_subsidy_num).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_subsidy_num).text = "已补贴¥${goods.subsidy}"
                } else if (!goods.mjactivityTag.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_subsidy_num).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_subsidy_num).text = goods.mjactivityTag
                } else {
                    findViewById<TextView>(R.id.tv_subsidy_num).visibility = View.GONE
                }

                //划线价
                if (goods.lineationPrice.isNullOrEmpty()) {
                    findViewById<JdPriceView>(R.id.line_price).visibility = View.GONE
                } else {
                    findViewById<JdPriceView>(R.id.line_price).visibility = View.VISIBLE
                    // The struck-through price is prefixed with "¥ ", so lineationPrice "199"
                    // shows "¥ 199".
                    findViewById<JdPriceView>(R.id.line_price).setPrice("¥ ${goods.lineationPrice}")
                }

                findViewById<TextView>(R.id.tv_no_plan_price).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_plan_num).visibility = View.GONE
                findViewById<TextView>(R.id.tv_subsidy_num).visibility = View.GONE
                findViewById<TextView>(R.id.tv_no_plan_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_no_plan_price).text = goods.marketInfo?.remark
                findViewById<JdPriceView>(R.id.line_price).visibility = View.GONE
            }

            findViewById<TextView>(R.id.tv_coupon).setOnClickListener(
                CouponClickListener(
                    goods,
                    this,
                    goods
                )
            )

            // Installment buy sends pay type 1 and full-price buy sends pay type 2. Both are
            // debounced and need a passed login check.
            findViewById<TextView>(R.id.tv_buy).setOnClickListener(object :
                ClickUtils.OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (LoginUtils.checkLogin(context)) {
                        notifyPayAction(goods, 1)
                    }
                }
            })

            findViewById<TextView>(R.id.tv_all_buy).setOnClickListener(object :
                ClickUtils.OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (LoginUtils.checkLogin(context)) {
                        notifyPayAction(goods, 2)
                    }
                }
            })

            // A tap on the card body is debounced and forwarded without a login check.
            setOnClickListener(object : ClickUtils.OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    clickListener?.onBuyClick()
                }
            })


        } else {
            //售罄
            findViewById<TextView>(R.id.tv_sold_out).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_price).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_tags).visibility = View.GONE
            findViewById<JdPriceView>(R.id.line_price).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_pay_btn_bg).visibility = View.GONE

            // The delisted state reuses tv_no_goods as a disabled notice and removes the card-body
            // listener. The buttons bound earlier stay attached but sit inside the hidden
            // rl_pay_btn_bg.
            findViewById<TextView>(R.id.tv_no_goods).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_goods).text = "商品已下架"
            findViewById<TextView>(R.id.tv_no_goods)
                .setTextColor(context.resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_no_goods).isEnabled = false
            setOnClickListener(null)
        }
    }


    /**
     * Forwards the item and pay type to the pay listener, or does nothing when none is set.
     */
    fun notifyPayAction(detail: GoodsDetail, payType: Int) {
        payBtnListener?.onPayButtonClick(detail, payType)
    }

    fun setClickListener(listener: OnBuyClickListener?) {
        clickListener = listener
    }

    /**
     * Opens the coupon dialog for a card's coupon link, with the same debouncing as the buy
     * buttons.
     */
    class CouponClickListener(
        private val detail: GoodsDetail,
        private val view: GoodsCardView,
        private val goods: GoodsDetail,
    ) : ClickUtils.OnDebouncingClickListener() {
        override fun onDebouncingClick(v: View?) {
            // Without a coupon link the tap ends here, before any login check.
            if (detail.coupon?.couponLink.isNullOrEmpty()) {
                return
            }
            // The dialog is shown with the tag "coupon" on the fragment manager of the card's
            // context, cast to SingleFeedContainerActivity.
            if (LoginUtils.checkLogin(view.context)) {
                GetCouponDialogFragment.newInstance(detail.coupon?.couponLink!!).show(
                    (view.context as SingleFeedContainerActivity).supportFragmentManager,
                    "coupon"
                )
            }
        }

    }
}

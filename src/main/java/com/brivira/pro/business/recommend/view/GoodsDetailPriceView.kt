/*
 * A FrameLayout that inflates the goods-detail price layout and, from a GoodsDetail, shows one of
 * three states: off-shelf, a single purchase button when jingXiFlag is 1, or the normal pair of
 * installment and full-payment buttons. bindGoodsDetail picks the displayed price and a matching
 * price tag through the same priority order, fills the plan, subsidy or remark line, attaches
 * click listeners and sends a page-view event. Each purchase click checks login before passing the
 * bound GoodsDetail and a type code to the listener. The two normal buttons also send click
 * analytics through reportBuyClick.
 */
package com.brivira.pro.business.recommend.view

import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.GsonUtils
import com.jd.jr.autodata.api.QidianAnalysis
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.jd.jr.autodata.storage.reportbean.PVReportInfo
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.weltetia.jdma.minterface.PvInterfaceParam
import com.brivira.pro.R
import com.brivira.pro.business.recommend.callback.OnGoodsPayClickListener
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceFormatter
import com.brivira.pro.view.commonUI.JdFontUtil
import kotlinx.android.synthetic.main.layout_goods_detail_price_info.view.*

/***
 * 商品详情页价格区域
 */
class GoodsDetailPriceView: FrameLayout {

    // Read when a click happens, not at bind time, so it can be set before or after
    // bindGoodsDetail; while null, clicks pass the login check but notify nobody.
    private var payBtnClickListener: OnGoodsPayClickListener? = null

    // Every constructor inflates the same layout into this view, so the synthetic view references
    // used below resolve whichever constructor the framework calls.
    constructor(context: Context):super(context){
        View.inflate(context, R.layout.layout_goods_detail_price_info, this)
    }

    constructor(context: Context, attrs: AttributeSet?):super(context, attrs){
        View.inflate(context, R.layout.layout_goods_detail_price_info, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){
        View.inflate(context, R.layout.layout_goods_detail_price_info, this)
    }

    fun setIGoodsCardPayBtnClickListener(listener: OnGoodsPayClickListener?) { this.payBtnClickListener = listener }

    // A null argument returns at once and leaves whatever an earlier call displayed. The click
    // lambdas capture b, so a later bind replaces them with ones for the new item.
    fun bindGoodsDetail(b: GoodsDetail?) {
        if (b == null) return
        val price = b.price
        // Off-shelf when price is null or empty or skuStatus is "0". This branch neither sends the
        // page-view event nor changes the plan or subsidy lines.
        if (price.isNullOrEmpty() || "0" == b.skuStatus) {
            tv_price.visibility = View.GONE
            tv_sold_out.visibility = View.VISIBLE
            rl_pay_btn_bg.visibility = View.GONE
            tv_no_goods.visibility = View.VISIBLE
            tv_no_goods.setText("商品已下架")
            tv_no_goods.setTextColor(context.resources.getColor(R.color.white))
            tv_no_goods.isEnabled = false
            tv_return.visibility = View.GONE
            tv_return1.visibility = View.GONE
            ll_tags.visibility = View.GONE
        } else {
            // Assumes jingXiSkuVO is non-null whenever jingXiFlag is 1; the !! below throws
            // otherwise.
            if (b.jingXiFlag != null && b.jingXiFlag == 1) {
                rl_pay_btn_bg.visibility = View.GONE
                tv_no_goods.visibility = View.VISIBLE
                val goodsDetailSkuInfo = b.jingXiSkuVO

                var priceShow = goodsDetailSkuInfo!!.jingXiPrice
                // For example, a jingXiPrice of "0.00" falls back to jdPrice, and the button then
                // reads "<jdPrice> 马上抢购".
                if (priceShow.isNullOrEmpty() || priceShow == "0.00") {
                    priceShow = goodsDetailSkuInfo.jdPrice
                }

                tv_no_goods.setBackgroundResource(R.drawable.btn_pay_selector_shape)
                tv_no_goods.text = "$priceShow 马上抢购"
                tv_no_goods.setTextColor(context.resources.getColor(R.color.black_22))
                tv_no_goods.isEnabled = true
                tv_no_goods.setOnClickListener {
                    // Type 3 identifies this button; unlike the other two buttons, no click
                    // analytics are sent here.
                    if (LoginUtils.checkLogin(context)) notifyPayButtonClick(b, 3)
                }
                // A null priceShow clears the price text instead of calling the formatter.
                tv_price.text = if (null != priceShow) PriceFormatter.formatWithSpans(priceShow, 12, 22, 16) else null
            } else {
                rl_pay_btn_bg.visibility = View.VISIBLE
                tv_no_goods.visibility = View.GONE
                // A non-empty baitiaoprice replaces the default buy hint with its own text.
                val allBuyText = b.baitiaoprice
                if (!allBuyText.isNullOrEmpty()) {
                    tv_all_buy_hint.visibility = View.VISIBLE
                    tv_buy_hint.visibility = View.GONE
                    tv_all_buy_hint.text = allBuyText
                } else {
                    tv_all_buy_hint.visibility = View.GONE
                    tv_buy_hint.visibility = View.VISIBLE
                }
                tv_buy.setTextColor(resources.getColor(R.color.black_22))
                tv_buy.setText("立即分期")
                tv_buy.isEnabled = true
                tv_all_buy.setText("全款购")
                tv_all_buy.isEnabled = true

                // Priority order: newprice, then afterSubsidy only while baitiaoprice is empty,
                // then afterCouponPrice, then price. For example, with newprice empty,
                // afterSubsidy "99" and baitiaoprice set, the subsidy is skipped and
                // afterCouponPrice or price is shown. The check at the top guarantees price is
                // non-empty in this branch.
                var priceShow = "0"
                if (!b.newprice.isNullOrEmpty()) { //新人价优先级最高
                    priceShow = b.newprice
                } else if (!b.afterSubsidy.isNullOrEmpty() && b.baitiaoprice.isNullOrEmpty()) {
                    priceShow = b.afterSubsidy
                } else if (!b.afterCouponPrice.isNullOrEmpty()) {
                    priceShow = b.afterCouponPrice
                } else if (!b.price.isNullOrEmpty()) {
                    priceShow = b.price
                }

                tv_price.text = PriceFormatter.formatWithSpans(priceShow!!, 12, 22, 16)
            }

            // Uses the same order as the normal price choice, so the tag names that price. It is
            // empty when the plain price is shown.
            val newTag = if (!b.newprice.isNullOrEmpty()) {
                "新人价"
            } else if (!b.afterSubsidy.isNullOrEmpty() && b.baitiaoprice.isNullOrEmpty()) {
                "补贴价"
            } else if (!b.afterCouponPrice.isNullOrEmpty()) {
                "券后价"
            } else ""
            // Built only when marketInfo has no remark and a fee is present; for example, a fee of
            // "5" gives "返星豆5".
            var returnText = ""
            if (b.marketInfo?.remark.isNullOrEmpty()) {
                if (!b.marketInfo?.billInfoVOS?.fee.isNullOrEmpty()) {
                    returnText = "返星豆" + b.marketInfo?.billInfoVOS?.fee
                }
            }
            // Without a tag, tv_return holds the return text, and the tag row is hidden along with
            // it when that text is empty. With a tag, the tag goes into tv_return and the return
            // text into tv_return1, which stays visible even when empty.
            if (newTag.isEmpty()) {
                tv_return.text = returnText
                tv_return.visibility = if (returnText.isEmpty()) View.GONE else View.VISIBLE
                ll_tags.visibility = tv_return.visibility
                tv_return1.visibility = View.GONE
            } else {
                tv_return.text = newTag
                tv_return.visibility = View.VISIBLE
                ll_tags.visibility = View.VISIBLE
                tv_return1.visibility = View.VISIBLE
                tv_return1.text = returnText
            }

            tv_sold_out.visibility = View.GONE
            tv_price.visibility = View.VISIBLE
            JdFontUtil.setJdFont(context, tv_price)

            // A non-empty marketInfo remark hides the plan and subsidy lines and shows the remark
            // in their place.
            if(b.marketInfo?.remark.isNullOrEmpty()) {
                tv_no_plan_price.visibility = View.GONE
                if (b.maxPlan.isNullOrEmpty()) {
                    tv_plan_num.visibility = View.GONE
                } else {
                    tv_plan_num.visibility = View.VISIBLE
                    tv_plan_num.text = b.maxPlan
                }

                // Order: coupon description, then subsidy (only without baitiaoprice and
                // newprice), then the activity tag.
                if (!b.coupon?.couponDesc.isNullOrEmpty()) {
                    tv_subsidy_num.visibility = View.VISIBLE
                    tv_subsidy_num.text = b.coupon?.couponDesc
                } else if (!b.subsidy.isNullOrEmpty() && b.baitiaoprice.isNullOrEmpty() && b.newprice.isNullOrEmpty()) {
                    tv_subsidy_num.visibility = View.VISIBLE
                    tv_subsidy_num.text = "已补贴¥" + b.subsidy
                } else if (!b.mjactivityTag.isNullOrEmpty()) {
                    tv_subsidy_num.visibility = View.VISIBLE
                    tv_subsidy_num.text = b.mjactivityTag
                } else {
                    tv_subsidy_num.visibility = View.GONE
                }
            } else {
                tv_plan_num.visibility = View.GONE
                tv_subsidy_num.visibility = View.GONE
                tv_no_plan_price.visibility = View.VISIBLE
                tv_no_plan_price.text = b.marketInfo?.remark
            }

            // Debounced so that rapid taps do not fire repeated purchases; type 1 marks the
            // installment button. The click is reported whether or not the login check passes.
            tv_buy.setOnClickListener(object : ClickUtils.OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (LoginUtils.checkLogin(context)) notifyPayButtonClick(b, 1)
                    reportBuyClick(b.skuId)
                }
            })

            // Type 2 marks the full-payment button and follows the same login check and reporting
            // as the installment button.
            tv_all_buy.setOnClickListener(object : ClickUtils.OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (LoginUtils.checkLogin(context)) notifyPayButtonClick(b, 2)
                    reportBuyClick(b.skuId)
                }
            })

            //埋点
            var pvInterfaceParam = PvInterfaceParam()
            // Sent on every bind that is not off-shelf, so rebinding the same item sends another
            // page view.
            pvInterfaceParam.pin = LoginUtils.getLoginHelper().pin
            pvInterfaceParam.ref_event_id = "mxxq_detail_exp"
            pvInterfaceParam.sku = b.skuId
            pvInterfaceParam.page_id = "1003"
            pvInterfaceParam.page_name = "mxxq_sku_detail"
            JDMA.sendPvData(context, pvInterfaceParam)

        }
    }

    // Type codes: 1 for installment, 2 for full payment, 3 for the single purchase button shown
    // when jingXiFlag is 1.
    fun notifyPayButtonClick(b: GoodsDetail?, type:Int) {
        payBtnClickListener?.onPayButtonClick(b, type)
    }

    // Reports the same tap to two analytics services: a JDMA click event with empty page fields,
    // and a Qidian event whose parameters hold skuid and the login pin serialized as JSON.
    fun reportBuyClick(skuId: String) {
        var clickInterfaceParam = ClickInterfaceParam()
        clickInterfaceParam.pin = LoginUtils.getLoginHelper().pin
        clickInterfaceParam.event_id = "mxxq_detail_buy_clk"
        clickInterfaceParam.page_id = ""
        clickInterfaceParam.page_name = ""
        JDMA.sendClickData(context, clickInterfaceParam)

        QidianAnalysis.getInstance(context)
            .reportEventDataWithConverter(object : QidianAnalysis.QiDianDataConverter {
                override fun converEventData(): EventReportInfo {
                    val eventReportInfo = EventReportInfo(context, 5)
                    eventReportInfo.business_id = "M7003|25220"
                    eventReportInfo.pageName = "GoodsDetailActivity"
                    val paramsmap = ArrayMap<String, String>()
                    paramsmap["skuid"] = skuId
                    paramsmap["staid"] = LoginUtils.getLoginHelper().pin
                    eventReportInfo.param_json = GsonUtils.toJson(paramsmap)
                    return eventReportInfo
                }

                // Returning null adds no page-view data to this event.
                override fun converPVData(): PVReportInfo? {
                    return null
                }
            })
    }
}

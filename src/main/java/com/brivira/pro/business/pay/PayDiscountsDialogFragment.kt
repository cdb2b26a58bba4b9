/*
 * Shows a bottom-anchored dialog with a payment price breakdown: goods price, amount paid,
 * delivery fee, discounts, coupons, subsidy, prize amount and tax. initView sets a font on the
 * amount TextViews. initData reads a parcelable PayChannelsInfo and several string and int extras
 * from the arguments bundle, then writes each amount into its row and shows the row only when the
 * value is non-empty and not "0.00". onStart makes the window full width, wrap-content height and
 * pinned to the bottom, with a transparent background.
 */
package com.brivira.pro.business.pay

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivira.pro.R
import com.brivira.pro.base.BasePresenter2
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceUtils
import com.brivira.pro.view.commonUI.JdFontUtil

/**
 * A presenter-less dialog fragment; every view lookup below uses `!!`, so each listed ID must
 * exist in order_pay_discounts_layout or the lookup throws.
 */
class PayDiscountsDialogFragment : BaseDialogFragment<BasePresenter2<*>>() {

    /**
     * Layout resource that the base class inflates for this dialog.
     */
    override fun getLayoutId(): Int {
        return R.layout.order_pay_discounts_layout
    }

    override fun initView(view: View?) {
        // Throws if the fragment has no context. Lookups go through the fragment's own `view`
        // rather than the `view` parameter, so the fragment view must already be set when this
        // runs.
        context!!.let { con ->
            this.view?.findViewById<TextView>(R.id.tv_goods_yh_price)!!
                .let {
                    // Applies the same font helper to each amount TextView, including
                    // tv_tax_money, which initData fills later.
                    JdFontUtil.setJdFont( con, it)
                }
            this.view?.findViewById<TextView>(R.id.tv_pay_real_amount)!!
                .let {
                    JdFontUtil.setJdFont( con,  it)
                }
            this.view?.findViewById<TextView>(R.id.tv_delivery_money)!!
                .let {
                    JdFontUtil.setJdFont( con,  it)
                }
            this.view?.findViewById<TextView>(R.id.tv_goods_discount)!!
                .let {
                    JdFontUtil.setJdFont( con,  it)
                }
            this.view?.findViewById<TextView>(R.id.tv_discount)!!
                .let {
                    JdFontUtil.setJdFont( con,  it)
                }
            this.view?.findViewById<TextView>(R.id.tv_yhj)!!
                .let {
                    JdFontUtil.setJdFont( con,  it)
                }
            this.view?.findViewById<TextView>(R.id.tv_yhj_money)!!
                .let {
                    JdFontUtil.setJdFont( con,  it)
                }
            this.view?.findViewById<TextView>(R.id.tv_subsidy_money)!!
                .let {
                    JdFontUtil.setJdFont( con,  it)
                }
            this.view?.findViewById<TextView>(R.id.tv_pay_discounts)!!
                .let {
                    JdFontUtil.setJdFont( con,  it)
                }
            this.view?.findViewById<TextView>(R.id.tv_tax_money)!!
                .let {
                    JdFontUtil.setJdFont( con,  it)
                }
        }
    }
    /**
     * All row visibility is decided here from the arguments bundle; with no arguments nothing is
     * changed except the two click listeners at the end.
     */
    override fun initData() {
        arguments?.let {
            val payChannelsInfo = it.getParcelable<PayChannelsInfo>("PAYCHANNELSINFO")
            // Bundle.getInt returns 0 when the key is absent, so a missing AFFORD_TYPE never
            // matches the WeChat branch below.
            var affordType = it.getInt("AFFORD_TYPE")
            var affordChannelId = it.getString("AFFORD_CHANNEL_ID")

            //税费
            val taxMoney = it.getString("TAX_MONEY")
            //税费说明
            val taxDesc = it.getString("TAX_DESC")
            // Tax rows are handled before, and independently of, PayChannelsInfo, so they still
            // appear when that parcelable is missing.
            if (!taxMoney.isNullOrEmpty()) {
                view?.findViewById<LinearLayout>(R.id.ll_tax_money)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_tax_money)!!.text = "+ $taxMoney"
            } else {
                view?.findViewById<LinearLayout>(R.id.ll_tax_money)!!.visibility = View.GONE
            }
            if (!taxDesc.isNullOrEmpty()) {
                view?.findViewById<LinearLayout>(R.id.ll_global_msg)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_tax_desc)!!.text = taxDesc
            } else {
                view?.findViewById<LinearLayout>(R.id.ll_global_msg)!!.visibility = View.GONE
            }
            // Without PayChannelsInfo, none of the price, discount, subsidy or coupon rows are
            // touched and they keep their layout defaults.
            payChannelsInfo?.let { info ->
                val goodsPrice = it.getString("GOODS_PRICE")
                // The raw GOODS_PRICE string is prefixed with "¥" and styled by
                // PriceUtils.formatPrice with three text styles.
                view?.findViewById<TextView>(R.id.tv_goods_yh_price)!!.text =
                    PriceUtils.formatPrice(
                        "¥$goodsPrice",
                        R.style.styleText18sp, R.style.styleText30sp,
                        R.style.styleText22sp
                    )
                var orderPrice = it.getString("ORDER_PRICE")
                //计算实付款金额
                var exclusiveGoodsMoney = info.exclusiveGoodsMoney
                // An exclusive price takes precedence over ORDER_PRICE. In that branch
                // ll_show_yh_discount and ll_goods_price_bg are left as the layout defines them.
                // Example: exclusive "0.00" and order "99.00" shows 99.00 and makes both layouts
                // visible; if both are "0.00", both layouts are hidden and tv_pay_real_amount
                // keeps its layout text.
                if (!TextUtils.isEmpty(exclusiveGoodsMoney) && exclusiveGoodsMoney != "0.00") {
                    view?.findViewById<TextView>(R.id.tv_pay_real_amount)!!.text =
                        exclusiveGoodsMoney
                    view?.findViewById<TextView>(R.id.tv_pr_amount_hint)!!.text =
                        "专享价"
                } else {
                    if (!TextUtils.isEmpty(orderPrice) && orderPrice != "0.00") {
                        view?.findViewById<LinearLayout>(R.id.ll_show_yh_discount)!!.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.ll_goods_price_bg)!!.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.tv_pay_real_amount)!!.text =
                            orderPrice
                        view?.findViewById<TextView>(R.id.tv_pr_amount_hint)!!.text =
                            "商品售价"
                    } else {
                        view?.findViewById<LinearLayout>(R.id.ll_show_yh_discount)!!.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.ll_goods_price_bg)!!.visibility = View.GONE
                    }
                }
                //运费
                var deliveryMoney = info.deliveryMoney
                // The check compares strings literally, so a value such as "0" or "0.0" counts as
                // a real fee and shows the row.
                if (!TextUtils.isEmpty(deliveryMoney) && deliveryMoney != "0.00") {
                    view?.findViewById<LinearLayout>(R.id.ll_address_money)!!.visibility = View.VISIBLE
                    deliveryMoney = info.deliveryMoney
                } else {
                    view?.findViewById<LinearLayout>(R.id.ll_address_money)!!.visibility = View.GONE
                }
                // The delivery text is written even when the row was just hidden, so the TextView
                // always reflects the latest value.
                view?.findViewById<TextView>(R.id.tv_delivery_money)!!.text = "+ $deliveryMoney"
                val discount = info.discount
                // Discount, delivery coupon and goods coupon share one pattern: show the row with
                // a "- " prefix, or hide it when the value is empty or "0.00".
                if (!TextUtils.isEmpty(discount) && discount != "0.00") {
                    view?.findViewById<LinearLayout>(R.id.ll_discount)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tv_discount)!!.text = "- $discount"
                } else {
                    view?.findViewById<LinearLayout>(R.id.ll_discount)!!.visibility = View.GONE
                }
                val deliveryCoupon = info.deliveryCoupon
                if (!TextUtils.isEmpty(deliveryCoupon) && deliveryCoupon != "0.00") {
                    view?.findViewById<LinearLayout>(R.id.ll_yhj_money)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tv_yhj_money)!!.text = "- $deliveryCoupon"
                } else {
                    view?.findViewById<LinearLayout>(R.id.ll_yhj_money)!!.visibility = View.GONE
                }
                val goodsCoupon = info.goodsCoupon
                if (!TextUtils.isEmpty(goodsCoupon) && goodsCoupon != "0.00") {
                    view?.findViewById<LinearLayout>(R.id.ll_address_money_yhj)!!.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.tv_yhj)!!.text = "- $goodsCoupon"
                } else {
                    view?.findViewById<LinearLayout>(R.id.ll_address_money_yhj)!!.visibility = View.GONE
                }

                //微信渠道使用单独的补贴字段
                var hintStr: String
                // Only an AFFORD_TYPE of 2 with the channel ID "JDP_WEIXIN" uses the
                // WeChat-specific subsidy and promotion-type fields; every other combination uses
                // the general fields.
                if (affordType == 2 && affordChannelId == "JDP_WEIXIN") {
                    var subsidyTotalMoney = info.weixinsubsidyTotalMoney
                    // The subsidy check also rejects "0", unlike the other amount checks, so both
                    // "0" and "0.00" hide the subsidy row.
                    if (!TextUtils.isEmpty(subsidyTotalMoney) && subsidyTotalMoney != "0.00"
                        && subsidyTotalMoney != "0"
                    ) {
                        var promotionType = info.weiXinPromotionType
                        // In this branch promotion type 3 is not mapped and falls to the default
                        // label, the same as 1.
                        hintStr = when (promotionType) {
                            1 -> "平台补贴"
                            2 -> "新人补贴"
                            else -> "平台补贴"
                        }
                        view?.findViewById<LinearLayout>(R.id.ll_subsidy_money)!!.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.tv_subsidy_money)!!.text =
                            "- $subsidyTotalMoney"
                        view?.findViewById<TextView>(R.id.tv_subsidy_hint)!!.text = hintStr
                    } else {
                        view?.findViewById<LinearLayout>(R.id.ll_subsidy_money)!!.visibility = View.GONE
                    }
                } else {
                    var subsidyTotalMoney = info.subsidyTotalMoney
                    if (!TextUtils.isEmpty(subsidyTotalMoney) && subsidyTotalMoney != "0.00"
                        && subsidyTotalMoney != "0"
                    ) {
                        var promotionType = info.promotionType
                        // Types 1, 2 and 3 get distinct labels; any other value, including an
                        // unset one, gets the type-1 label.
                        hintStr = when (promotionType) {
                            1 -> "平台补贴"
                            2 -> "新人补贴"
                            3 -> "白条首单补贴"
                            else -> "平台补贴"
                        }
                        view?.findViewById<LinearLayout>(R.id.ll_subsidy_money)!!.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.tv_subsidy_money)!!.text =
                            "- $subsidyTotalMoney"
                        view?.findViewById<TextView>(R.id.tv_subsidy_hint)!!.text = hintStr
                    } else {
                        view?.findViewById<LinearLayout>(R.id.ll_subsidy_money)!!.visibility = View.GONE
                    }
                }
                //需要展示优惠券的情况下的文案类型
                var couponType = it.getString("COUPONTYPE")
                //获取优惠券的优惠金额
                var prizeAmount = it.getString("PRIZEAMOUNT")
                // A COUPONTYPE of "ZJ" shows the prize amount in ll_amount_bg and hides
                // ll_pay_discounts. Any other non-empty type shows ll_pay_discounts and puts the
                // amount in ll_pay_prize_amount. An empty or missing type hides both containers.
                if (!TextUtils.isEmpty(couponType)) {
                    if (couponType == "ZJ") {
                        view?.findViewById<LinearLayout>(R.id.ll_pay_discounts)!!.visibility = View.GONE
                        // Example: COUPONTYPE "ZJ" with PRIZEAMOUNT "5.00" shows ll_amount_bg with
                        // "- 5.00"; with "0.00" it hides ll_amount_bg, so no coupon row is
                        // visible.
                        if (!TextUtils.isEmpty(prizeAmount) && prizeAmount != "0.00") {
                            view?.findViewById<LinearLayout>(R.id.ll_amount_bg)!!.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.tv_goods_discount)!!.text =
                                "- $prizeAmount"
                        } else {
                            view?.findViewById<LinearLayout>(R.id.ll_amount_bg)!!.visibility = View.GONE
                        }
                    } else {
                        // ll_amount_bg is hidden explicitly here so that the two prize displays
                        // are never visible together.
                        view?.findViewById<LinearLayout>(R.id.ll_amount_bg)!!.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.ll_pay_discounts)!!.visibility = View.VISIBLE
                        if (!TextUtils.isEmpty(prizeAmount) && prizeAmount != "0.00") {
                            view?.findViewById<LinearLayout>(R.id.ll_pay_prize_amount)!!.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.tv_pay_discounts)!!.text =
                                "- $prizeAmount"
                        } else {
                            // Only the inner prize row is hidden; the ll_pay_discounts container
                            // stays visible for non-"ZJ" coupon types.
                            view?.findViewById<LinearLayout>(R.id.ll_pay_prize_amount)!!.visibility = View.GONE
                        }
                    }
                } else {
                    view?.findViewById<LinearLayout>(R.id.ll_pay_discounts)!!.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.ll_amount_bg)!!.visibility = View.GONE
                }
            }
        }
        // The listeners are attached outside the arguments block, so the close button and the tax
        // link work even when no arguments were supplied. The close button passes this fragment to
        // dismissSameType.
        view?.findViewById<RelativeLayout>(R.id.rl_i_see)!!.setOnClickListener {
            dismissSameType(this)
        }
        // Tapping the tax description opens a fixed purchase-notice page through
        // LoginUtils.openJumpUrl with the current activity and a title string.
        view?.findViewById<TextView>(R.id.tv_tax_desc)!!.setOnClickListener {
            LoginUtils.openJumpUrl(
                "https://global-shop.example/taxrate.html",
                true,
                activity,
                "用户购买须知"
            )
        }
    }

    //传 null 表明没有 Presenter ，也就是不需要处理业务逻辑
    override fun createPresenter(): BasePresenter2<*>? {
        // Returning null means the base class has no presenter for this dialog.
        return null
    }

    override fun onStart() {
        // Throws if the fragment is not currently backed by a dialog with a window.
        val dialog: Dialog = dialog!!
        val window: Window = dialog.window!!
        val params = window.attributes
        //宽度铺满，高度自适应，底部弹出
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        // The attributes are modified and then reassigned so the window applies the new width,
        // height and gravity.
        window.attributes = params
        //点击外部可关闭
        this.dialog!!.setCanceledOnTouchOutside(true)
        //透明背景
        val view: View = window.decorView
        // ColorDrawable(0) is fully transparent ARGB, so only the layout's own background is drawn
        // behind the content.
        view.background = ColorDrawable(0)
        // The window is configured before calling super.onStart.
        super.onStart()
    }

    /**
     * Only delegates to the superclass; no view references are released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Writes an error-level log entry each time the fragment is destroyed.
        Log.e("==onDestroy==", "onDestroy")
    }
}

package com.brivira.pro.business.pay

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brivira.pro.R
import com.brivira.pro.business.login.country.OnStringCallback
import com.brivira.pro.business.main.bean.UserAddressInfo
import com.brivira.pro.business.main.contract.CheckoutView
import com.brivira.pro.business.main.contract.CheckoutPresenter
import com.brivira.pro.business.pay.listener.GoodsTypeListener
import com.brivira.pro.business.pay.listener.PlanSelectListener
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.pay.params.PayParamBuilder
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.PriceFormatter

class PayDialogFragment : BaseDialogFragment(),
    DialogInterface.OnKeyListener, View.OnClickListener,
    OnStringCallback, CheckoutView, PlanSelectListener, GoodsTypeListener {

    private var billType: String? = null
    private var extraParam: String? = null
    private var authFlag: String? = null
    private var payChannelsInfo: PayChannelsInfo? = null
    private var payChannelCode: String? = null
    private var fee: String? = null
    private var estimatedPrice: String? = null
    private var payPageState: Int = 0
    private var scrollAdjustCount: Int = 0
    private var address: UserAddressInfo? = null
    private var goodsId: String? = null
    private var goodsDetail: GoodsDetail? = null
    private var price: String? = null
    private var goodPayType: Int = 0
    private var isCheck: Boolean = false
    private var affordType: Int = 1
    private var benefitSku: String = ""
    private var imageUrl: String = ""
    private var title: String = ""
    private var addressId: Long = -1L
    private var num: Int = 1

    // Chooses the price tag and the price shown, from the pay channel info or else from the goods detail.
    private fun refreshPriceTag() {
        // Starts at "0" so the price never stays unset when no branch below assigns it.
        var showMoney: String? = "0"
        if (payChannelsInfo == null) {
            if (goodsDetail != null) {
                requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.VISIBLE
                var content = "新人价"
                // The tag is "新人价" when newprice is set, "补贴价" when only afterSubsidy is set and
                // baitiaoprice is empty, and otherwise blank while the tag view stays visible.
                if (goodsDetail!!.newprice.isNullOrEmpty()) {
                    content = if (!goodsDetail!!.afterSubsidy.isNullOrEmpty() &&
                        goodsDetail!!.baitiaoprice.isNullOrEmpty() &&
                        goodsDetail!!.newprice.isNullOrEmpty()) {
                        "补贴价"
                    } else {
                        ""
                    }
                }
                requireView().findViewById<TextView>(R.id.tv_show_tag).text = content

                // Fulfil type 1 reads prices from jingXiSkuVO, which must be non-null here. An
                // empty or "0.00" jingXiPrice falls back to jdPrice.
                if (goodsDetail!!.fulfillType == 1) {
                    val jingXiPrice = goodsDetail!!.jingXiSkuVO!!.jingXiPrice
                    showMoney = if (!jingXiPrice.isNullOrEmpty() && jingXiPrice != "0.00") {
                        jingXiPrice
                    } else {
                        goodsDetail!!.jingXiSkuVO!!.jdPrice
                    }
                } else {
                    // Priority is newprice, then afterSubsidy (only when baitiaoprice is empty),
                    // then afterCouponPrice, then price, then "0". This mirrors the tag choice
                    // above, so tag and price stay consistent.
                    showMoney = if (!goodsDetail!!.newprice.isNullOrEmpty()) {
                        goodsDetail!!.newprice
                    } else if (!goodsDetail!!.afterSubsidy.isNullOrEmpty() &&
                        goodsDetail!!.baitiaoprice.isNullOrEmpty() &&
                        goodsDetail!!.newprice.isNullOrEmpty()) {
                        goodsDetail!!.afterSubsidy
                    } else if (!goodsDetail!!.afterCouponPrice.isNullOrEmpty()) {
                        goodsDetail!!.afterCouponPrice
                    } else if (!goodsDetail!!.price.isNullOrEmpty()) {
                        goodsDetail!!.price
                    } else {
                        "0"
                    }
                }
            } else {
                // With neither channel info nor goods detail, the price passed in from outside is
                // shown without a tag.
                showMoney = this.price
            }
        } else if (this.authFlag == "0") {
            val promotionType = payChannelsInfo!!.promotionType
            showMoney = payChannelsInfo!!.promotionPrice
            requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.VISIBLE
            if (promotionType == 1) {
                requireView().findViewById<TextView>(R.id.tv_show_tag).text = "补贴价"
            } else if (promotionType == 2 || promotionType == 3) {
                requireView().findViewById<TextView>(R.id.tv_show_tag).text = "新人价"
            } else {
                // Any other promotion type shows the plain goods price with no tag, which needs
                // goodsDetail to be non-null.
                showMoney = goodsDetail!!.price
                requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.GONE
            }
        } else {
            if (payChannelsInfo != null) {
                showMoney = payChannelsInfo!!.exclusiveGoodsMoney
                // An empty or "0.00" exclusive price counts as no exclusive price, so the goods
                // price is shown untagged instead.
                if (!TextUtils.isEmpty(showMoney) && showMoney != "0.00") {
                    requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_show_tag).text = "专享价"
                } else {
                    showMoney = goodsDetail!!.price
                    requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.GONE
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.GONE
                showMoney = this.price
            }
        }
        setPriceText(showMoney)
    }

    private fun hideExtraViews() {
        requireView().findViewById<View>(R.id.view_line_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.ll_check_address).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_shop).visibility = View.GONE
    }

    private fun showEstimatedIncome(price: String?) {
        var showPrice = price
        // Null or empty becomes "0" so the formatter always receives a number string.
        if (showPrice.isNullOrEmpty()) {
            showPrice = "0"
        }
        showPrice = PriceFormatter.formatPrice(showPrice)
        requireView().findViewById<TextView>(R.id.cb_show_doc).text = "预估到手$showPrice"
    }

    private fun showInstallmentMinError() {
        // Page state 3 is recorded, but the view is drawn with state 0 so only the message shows
        // and paying is disabled.
        payPageState = 3
        updatePayState(0, "订单金额未达到最低分期金额，无法支持分期购买", null, null, -1)
    }

    private fun updatePayState(state: Int, msg: String?, payChannel: PayChannelsInfo.PayChannelListBean?,
                               plans: List<PayChannelsInfo.PayChannelListBean.PlanListBean>?, selectedIndex: Int) {
        // The channel icon is hidden up front, and only states 2 and 3 show it again.
        requireView().findViewById<ImageView>(R.id.tv_bill_money_ico).visibility = View.GONE
        // States: 0 shows a message only, 1 shows a message with an "添加" link, 2 lists plans and
        // enables paying, 3 shows an unusable channel, and 4 hides the pay-type row. Every state
        // except 2 disables the pay button.
        when (state) {
            0 -> {
                requireView().findViewById<RelativeLayout>(R.id.ll_pay_type).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_line_2).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_check_money).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_bill_money).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_bill_type).text = msg
                requireView().findViewById<TextView>(R.id.tv_more_pay).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_pay_error).visibility = View.GONE
                updatePayButton(false, R.drawable.commodity_ok_cc_shape, resources.getColor(R.color.white), 0)
            }
            1 -> {
                requireView().findViewById<RelativeLayout>(R.id.ll_pay_type).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_line_2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_bill_money).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_check_money).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_bill_money).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_bill_type).text = msg
                requireView().findViewById<TextView>(R.id.tv_more_pay).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_more_pay).text = "添加"
                requireView().findViewById<TextView>(R.id.tv_pay_error).visibility = View.GONE
                updatePayButton(false, R.drawable.commodity_ok_cc_shape, resources.getColor(R.color.white), 0)
            }
            2 -> {
                requireView().findViewById<RelativeLayout>(R.id.ll_pay_type).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_line_2).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_check_money).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.tv_bill_money_ico).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_bill_money).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_pay_error).visibility = View.GONE
                updatePayButton(true, R.drawable.btn_pay_selector_shape, resources.getColor(R.color.black_22), 0)
                bindPayPlans(payChannel, plans, selectedIndex)
            }
            3 -> {
                requireView().findViewById<RelativeLayout>(R.id.ll_pay_type).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_line_2).visibility = View.VISIBLE
                if (goodsDetail != null) {
                    estimatedPrice = goodsDetail!!.price
                    showEstimatedIncome(estimatedPrice)
                }
                requireView().findViewById<TextView>(R.id.tv_bill_money).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_check_money).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.tv_bill_money_ico).visibility = View.VISIBLE
                // State 3 requires a non-null payChannel. It also records that channel's code and
                // name as the current selection.
                Glide.with(this).load(payChannel!!.logo).into(requireView().findViewById<ImageView>(R.id.tv_bill_money_ico))
                requireView().findViewById<TextView>(R.id.tv_bill_type).text = payChannel.channelName
                payChannelCode = payChannel.channelId
                billType = payChannel.channelName
                requireView().findViewById<TextView>(R.id.tv_more_pay).visibility = View.GONE
                var canNotUse: String?
                if (payChannel.channelId == "JDP_BAITIAO") {
                    canNotUse = if (TextUtils.isEmpty(payChannel.remark)) {
                        "暂不可用"
                    } else {
                        payChannel.remark
                    }
                } else {
                    canNotUse = payChannel.canNotUseDesc
                }
                if (payChannel.defaultPay == "1") {
                    requireView().findViewById<TextView>(R.id.tv_order_default_pay).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.tv_order_default_pay).visibility = View.GONE
                }
                requireView().findViewById<TextView>(R.id.tv_pay_error).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_pay_error).text = canNotUse
                updatePayButton(false, R.drawable.commodity_ok_cc_shape, resources.getColor(R.color.white), 0)
                requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = View.GONE
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tv_more_pay).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_bill_money).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_check_money).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.ll_pay_type).visibility = View.GONE
                requireView().findViewById<View>(R.id.view_line_2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_pay_error).visibility = View.GONE
                updatePayButton(false, R.drawable.commodity_ok_cc_shape, resources.getColor(R.color.white), 0)
            }
        }

        // Runs only once, on the first state update while isCheck is false. For example, a scroll
        // height of 1600, a pay bar of 200 and an extra block of 100 give a threshold of 1300. A
        // content bottom of 1350 then makes the block visible. INVISIBLE keeps the block's space
        // so the layout does not shift.
        if (!isCheck && scrollAdjustCount == 0) {
            val height = requireView().findViewById<ScrollView>(R.id.sv_goods_details).measuredHeight
            val bottom = requireView().findViewById<ScrollView>(R.id.sv_goods_details).getChildAt(0).bottom
            val rlHeight = requireView().findViewById<RelativeLayout>(R.id.rl_order_pay).height
            val threshold = height - rlHeight - requireView().findViewById<LinearLayout>(R.id.ll_more_content).height
            if (bottom >= threshold) {
                requireView().findViewById<LinearLayout>(R.id.ll_more_content).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_more_content).visibility = View.INVISIBLE
            }
            scrollAdjustCount++
        }
    }

    private fun openPayResult(orderId: String?) {
        val dialog = PayResultDialogFragment()
        val bundle = Bundle()
        // A benefit order passes its image, title and SKU instead of the goods parcel.
        if (!TextUtils.isEmpty(benefitSku)) {
            bundle.putString(EXTRA_IMAGE_URL, imageUrl)
            bundle.putString("extra_title", title)
            bundle.putString(EXTRA_BENEFIT_SKU, benefitSku)
        } else {
            bundle.putParcelable("GOODS", goodsDetail)
        }
        bundle.putString("FEE", fee)
        bundle.putInt("GOOD_PAY_TYPE", goodPayType)
        bundle.putString("ORDERID", orderId)
        bundle.putInt("AFFORD_TYPE", affordType)
        dialog.arguments = bundle
        // Sets this fragment as the target so the result dialog can refer back to it.
        dialog.setTargetFragment(this, 0)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
        // fragmentManager must be non-null, so this throws if the fragment is already detached.
        // This dialog is dismissed right after the result dialog is shown.
        dialog.show(fragmentManager!!, "payResultDialog")
        dismissAllowingStateLoss()
    }

    private fun selectDefaultAddress(addressList: ArrayList<UserAddressInfo>) {
        // The first address flagged default wins. Otherwise the first entry is used, so an empty
        // list throws.
        for (i in addressList.indices) {
            val item = addressList[i]
            if (item.defaultAddress == 1) {
                bindAddress(item, 0)
                return
            }
        }
        bindAddress(addressList[0], 0)
    }

    private fun bindAddress(addressInfo: UserAddressInfo?, type: Int) {
        // addressInfo must be non-null. Each bind stores the new address id and requests the
        // settle page again.
        address = addressInfo
        val name = addressInfo!!.name
        val mobile = addressInfo.mobile
        val fullAddress = addressInfo.fullAddress
        requireView().findViewById<TextView>(R.id.tv_dialog_name).text = name
        requireView().findViewById<TextView>(R.id.tv_dialog_mobile).text = mobile
        requireView().findViewById<TextView>(R.id.tv_dialog_address).text = fullAddress
        addressId = addressInfo.addressId
        requestSettlePage(addressId, extraParam, authFlag, num, type)
    }

    // Picks the settle page API by afford type and auth flag, then requests it through the presenter.
    private fun requestSettlePage(addressId: Long, extraParam: String?, authFlag: String?, num: Int, type: Int) {
        var url = ""
        // Afford type 2 uses the "Full" settle endpoints, while any other afford type uses the
        // regular ones.
        if (affordType == 2) {
            when (authFlag) {
                "0" -> url = "mxxq_order_pay_getMxxqFullSettlePageV2"
                "1" -> url = "mxxq_pay_getCpsFullSettlePage"
                "2" -> url = "mxxq_order_pay_getGlobalFullSettlePage"
            }
        } else {
            when (authFlag) {
                "0" -> url = "mxxq_pay_getMxxqSettlePage_v2"
                "1" -> url = "mxxq_pay_getCpsSettlePage_v2"
                "2" -> url = "mxxq_order_pay_getGlobalSettlePage"
            }
        }
        // Params are built even when authFlag is not "0", "1" or "2". In that case the url stays
        // empty and no request is made.
        val params = PayParamBuilder.buildPreviewParams(goodsId, goodPayType, affordType, addressId, num, extraParam)
        // The presenter must be a CheckoutPresenter or the cast throws. Each auth flag maps to its
        // own presenter call.
        when (authFlag) {
            "0" -> (presenter as CheckoutPresenter).payWithCoupon(url, params, type)
            "1" -> (presenter as CheckoutPresenter).payGoods(url, params, type)
            "2" -> (presenter as CheckoutPresenter).payWithBalance(url, params, type)
        }
    }

    /**
     * EXTRA_IMAGE_URL and EXTRA_BENEFIT_SKU are also the keys that the result dialog receives.
     */
    companion object {
        const val EXTRA_GOODS_SKU = "extra_goods_sku"
        const val EXTRA_BENEFIT_SKU = "extra_benefit_sku"
        const val EXTRA_IMAGE_URL = "extra_image_url"
    }
}

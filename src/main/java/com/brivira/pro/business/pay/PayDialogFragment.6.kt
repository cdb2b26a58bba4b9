package com.brivira.pro.business.pay

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.g
import com.brivira.pro.R
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.country.OnStringCallback
import com.brivira.pro.business.main.contract.CheckoutContract
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl
import com.brivira.pro.business.pay.adapter.AllBuyAdapter
import com.brivira.pro.business.pay.listener.GoodsTypeListener
import com.brivira.pro.business.pay.listener.PlanSelectListener
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.pay.model.PayChannelsInfo.PayChannelListBean
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.SpUtils

/**
 * Payment sheet for a goods item. It holds the selected channel, instalment plan and price shown
 * across repeated channel loads.
 */
class PayDialogFragment : BaseDialogFragment(), View.OnClickListener, OnStringCallback,
    CheckoutContract.CheckoutView, PlanSelectListener, GoodsTypeListener, DialogInterface.OnKeyListener {
    private var goodsDetail: GoodsDetail? = null
    private var price: String? = null
    private var payChannelsInfo: PayChannelsInfo? = null
    private var payChannelList: ArrayList<PayChannelListBean>? = null
    private var requestOptions: g? = null
    private var goodPayType = 0
    private var orderPrice: String? = null
    private var goodsPrice: String? = null
    private var billType: String? = null
    private var payChannelAdapter: AllBuyAdapter? = null
    private var payChannelCode: String? = null
    private var isLoading = false
    private var addressIndex = 0
    private var selectedChannelIndex = 0
    private var defaultPlanIndex = 0
    private var extraParamOne: String? = null
    private var authFlag: String? = null
    private var channelTagR: String? = null
    private var channelTagN: String? = null
    private var affordType = 1
    private var estimatedPrice: String? = null
    private var payPageState = 0
    private var hasPayChannel = 0
    private var payChannels: List<PayChannelListBean>? = null
    private var payButtonText: String? = null
    private var payHint: String? = null
    private var extraMessage = ""

    companion object {
        const val EXTRA_GOODS_SKU = "extra_goods_sku"
        const val EXTRA_BENEFIT_SKU = "extra_benefit_sku"
    }

    /**
     * Renders the channel list returned for checkout. It chooses the preselected channel, the
     * instalment state and the displayed price. index 0 selects the first channel, and any other
     * value tries to reselect the channel named by billType.
     */
    override fun showPayChannels(response: BaseResponse<PayChannelsInfo>, index: Int) {
        cancelPendingMessages()
        hideLoading()
        // Only code 10 is handled as success. Any other code re-enables the order button and
        // switches to state 4.
        if (response.code == 10) {
            payChannelsInfo = response.data
            orderPrice = payChannelsInfo!!.additionalJson
            goodsPrice = payChannelsInfo!!.transferJson
            extraParamOne = payChannelsInfo!!.requireUUID
            //运费显示
            val deliveryMoney = payChannelsInfo!!.deliveryMoney
            // This is a plain string comparison, so only an empty value or exactly "0.00" hides
            // the fee. A value such as "0" or "0.0" is still displayed.
            if (TextUtils.isEmpty(deliveryMoney) || "0.00" == deliveryMoney) {
                requireView().findViewById<TextView>(R.id.tv_delivery).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_delivery).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_delivery).text =
                    "(运费$deliveryMoney" + "元)"
            }
            price = payChannelsInfo!!.goodsMoney
            // The same exact "0.00" string rule decides whether cb_show_doc is shown.
            if (TextUtils.isEmpty(price) || "0.00" == price) {
                requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = View.VISIBLE
            }
            payButtonText = payChannelsInfo!!.taxMoney
            payHint = payChannelsInfo!!.taxDesc

            payChannels = payChannelsInfo!!.payChannelList
            val list = ArrayList<PayChannelListBean>()
            payChannels?.let {
                if (it.isNotEmpty()) {
                    // affordType 2 uses the compact channel display with the WeChat and
                    // verification pricing. Every other value goes to the instalment state
                    // handling below.
                    if (affordType == 2) {
                        var planListBean: PayChannelListBean? = null
                        // When isLoading is set, this restores the channel at addressIndex only if
                        // it is usable. Otherwise it falls back to index 0 and resets
                        // addressIndex, even when channel 0 cannot be used. The adapter then gets
                        // the full list and the switch toggle stays hidden.
                        if (isLoading) {
                            for (i in payChannels!!.indices) {
                                val payChannelListBean: PayChannelListBean = payChannels!![i]
                                val canUse: Boolean = payChannelListBean.canUse
                                if ((i == addressIndex) && canUse) {
                                    payChannelListBean.isCheckPay = true
                                    payChannelCode = payChannelListBean.channelId
                                    planListBean = payChannelListBean
                                    break
                                }
                            }
                            if (planListBean == null) {
                                planListBean = payChannels!![0]
                                payChannels!![0].isCheckPay = true
                                payChannelCode = payChannels!![0].channelId
                                addressIndex = 0
                            }
                            if (payChannelAdapter != null) {
                                payChannelAdapter!!.replaceData(payChannels!!)
                            }
                            requireView().findViewById<CheckBox>(R.id.cb_buy_pay_type).visibility =
                                View.GONE
                        } else {
                            // Not loading: channel 0 is preselected whether or not canUse is true.
                            // The adapter shows only that one channel, and the toggle lets the
                            // user expand to the rest when there is more than one.
                            planListBean = payChannels!![0]
                            payChannelCode = payChannels!![0].channelId
                            planListBean.isCheckPay = true
                            list.add(planListBean)
                            if (payChannelAdapter != null) {
                                payChannelAdapter!!.replaceData(list)
                            }
                            //是否可切换支付方式
                            if (payChannels!!.size > 1) {
                                requireView().findViewById<CheckBox>(R.id.cb_buy_pay_type).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<CheckBox>(R.id.cb_buy_pay_type).visibility =
                                    View.GONE
                            }
                        }

                        // In the affordType 2 path this is set even when the preselected channel
                        // cannot be used.
                        hasPayChannel = 1

                        val payText: String
                        // 微信逻辑
                        if (payChannelCode == "JDP_WEIXIN") {
                            requireView().findViewById<CheckBox>(R.id.cb_buy_pay_type).visibility =
                                View.GONE
                            if (payChannelAdapter != null) {
                                payChannelAdapter!!.replaceData(payChannels!!)
                            }
                            estimatedPrice = payChannelsInfo!!.weixinTotalMoney
                            updateShowTag()
                            payText = "微信支付"
                        } else {
                            updateChannelInfo(planListBean)
                            payText = planListBean.channelName + "支付"

                            // A usable channel must carry at least one plan, because planList!![0]
                            // throws on a null or empty list. An unusable channel shows totalMoney
                            // instead.
                            estimatedPrice = if (!planListBean.canUse) {
                                payChannelsInfo!!.totalMoney
                            } else {
                                planListBean.planList!![0].realPayAmount
                            }
                            refreshPriceTag()
                        }

                        // 一键认证逻辑
                        if (payChannelsInfo!!.verifyAuthUser.isNullOrEmpty()
                                .not() && payChannelsInfo!!.verifyAuthUser == "false" && authFlag == "0" && payChannelsInfo!!.weiXinPromotionType == 2
                        ) {
                            // This flag is written every time the verification banner is shown.
                            SpUtils.put("is_action_pay_view", true)
                            requireView().findViewById<RelativeLayout>(R.id.rl_pay_to_id).visibility =
                                View.VISIBLE
                            Glide.with(this)
                                .load(R.mipmap.icon_renzhen_pay)
                                .into(requireView().findViewById<ImageView>(R.id.iv_xf_ico))
                            requireView().findViewById<TextView>(R.id.tv_mxxq_free).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.tv_auth_msg).text =
                                "完成身份认证，即可享受新人价，去认证!"
                            estimatedPrice = payChannelsInfo!!.originGoodsTotalPrice
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_pay_to_id).visibility =
                                View.GONE
                            (presenter as CheckoutPresenterImpl).loadCheckoutInfo()
                        }

                        channelTagR = planListBean.channelTagR

                        channelTagN = planListBean.prizeAmount
                        requireView().findViewById<TextView>(R.id.tv_pay_text).text =
                            payText + "¥" + estimatedPrice
                        updatePayButton(
                            true,
                            R.drawable.btn_pay_selector_shape,
                            resources.getColor(R.color.black_22),
                            0
                        )
                        showEstimatedIncome(estimatedPrice)
                    } else {
                        refreshPriceTag()

                        // 一键认证逻辑
                        if (payChannelsInfo!!.verifyAuthUser.isNullOrEmpty()
                                .not() && payChannelsInfo!!.verifyAuthUser == "false" && authFlag == "0" && payChannelsInfo!!.promotionType == 2
                        ) {
                            SpUtils.put("is_action_pay_view", true)
                            requireView().findViewById<RelativeLayout>(R.id.rl_pay_to_id).visibility =
                                View.VISIBLE
                            Glide.with(this)
                                .load(R.mipmap.icon_renzhen_pay)
                                .into(requireView().findViewById<ImageView>(R.id.iv_xf_ico))
                            requireView().findViewById<TextView>(R.id.tv_mxxq_free).visibility =
                                View.GONE
                            requireView().findViewById<TextView>(R.id.tv_auth_msg).text =
                                "完成身份认证，即可享受新人价，去认证!"
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rl_pay_to_id).visibility =
                                View.GONE
                            (presenter as CheckoutPresenterImpl).loadCheckoutInfo()
                        }

                        if (payChannels!!.size == 1) {
                            val channel = payChannels!![0]
                            val canUse = channel.canUse
                            val guideOpen = channel.guideOpen
                            // A single channel shows "no payment method" only when it is both
                            // unusable and guideOpen. An unusable channel without guideOpen still
                            // takes the selectable path below.
                            if (!canUse && guideOpen) { // 无可用支付方式
                                payPageState = 0
                                updatePayState(1, "暂无可用支付方式", null, null, -1)
                            } else {
                                hasPayChannel = 1
                                selectedChannelIndex = 0
                                // billType is what a later call with a nonzero index matches
                                // against to restore this selection.
                                billType = payChannels!![0].channelName
                                //选中第一个支付方式
                                // 有可用支付方式
                                // 判断分期列表 是否有数据 分期列表有数据才可以选择
                                val choosenPlanListBean = channel.planList
                                if (choosenPlanListBean != null && choosenPlanListBean.size > 0) {
                                    // 从分期列表里面刷选出分期大于等于3的数据
                                    val fenQiList = ArrayList<PayChannelListBean.PlanListBean>()
                                    for (planListBean in choosenPlanListBean) {
                                        // Only plans of 3 or more instalments are offered. For
                                        // example, plans 1, 3, 6 and 12 become 3, 6 and 12.
                                        if (planListBean.plan >= 3) fenQiList.add(planListBean)
                                    }
                                    if (fenQiList.isNotEmpty()) { // 有数据
                                        payPageState = 1
                                        updatePayState(
                                            2,
                                            "",
                                            channel,
                                            fenQiList,
                                            defaultPlanIndex
                                        )
                                    } else { // 无数据
                                        // No plan of 3 or more: payPageState is not updated here
                                        // and keeps its previous value.
                                        showInstallmentMinError()
                                    }
                                } else { // 无数据
                                    payPageState = 2
                                    updatePayState(3, "有支付方式，但不可用", channel, null, 0)
                                }
                            }
                            // The single-channel path keeps the unfiltered list. The multi-channel
                            // path below stores the filtered list instead.
                            payChannelList = payChannels as ArrayList<PayChannelListBean>
                        } else {
                            val tempPayChannelList = ArrayList<PayChannelListBean>()
                            // JDP_BAITIAO is listed only when guideOpen is false. Every other
                            // channel is kept regardless of canUse.
                            for (payChannelListBean in payChannels!!) {
                                if ("JDP_BAITIAO" == payChannelListBean.channelId) {
                                    if (!payChannelListBean.guideOpen) {
                                        tempPayChannelList.add(payChannelListBean)
                                    }
                                } else {
                                    tempPayChannelList.add(payChannelListBean)
                                }
                            }
                            payChannelList = tempPayChannelList

                            var selectChannel: PayChannelListBean? = null
                            //默认选中支付方式
                            for (i in tempPayChannelList.indices) {
                                if (tempPayChannelList[i].canUse) {
                                    selectChannel = tempPayChannelList[i]
                                    break
                                }
                            }
                            var chosenChannel: PayChannelListBean? = null

                            if (selectChannel != null) {
                                //判断是否需要展示 送白条提示、默认选中列表第一个或上次选中
                                if ("JDP_BAITIAO" == selectChannel.channelId) {
                                    val creditMjDesc = selectChannel.creditMjDesc
                                    if (!TextUtils.isEmpty(creditMjDesc)) {
                                        requireView().findViewById<TextView>(R.id.tv_bill_add_type).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.tv_bill_add_type).text =
                                            creditMjDesc
                                    } else {
                                        requireView().findViewById<TextView>(R.id.tv_bill_add_type).visibility =
                                            View.GONE
                                    }
                                } else {
                                    requireView().findViewById<TextView>(R.id.tv_bill_add_type).visibility =
                                        View.GONE
                                }
                                hasPayChannel = 1
                                // A nonzero index restores the previous choice by matching
                                // channelName against billType. If no name matches, chosenChannel
                                // stays null while selectChannel is set, so neither state branch
                                // below runs and the page state is left unchanged.
                                if (index != 0) {
                                    for (i in tempPayChannelList.indices) {
                                        if (tempPayChannelList[i].channelName == billType) {
                                            //找到上次选中的支付方式
                                            chosenChannel = tempPayChannelList[i]
                                            selectedChannelIndex = i
                                            break
                                        }
                                    }
                                } else {
                                    //选中第一个支付方式
                                    if (tempPayChannelList.size > 0) {
                                        val payChannelListBean = tempPayChannelList[0]
                                        val canUse = payChannelListBean.canUse
                                        chosenChannel = tempPayChannelList[0]
                                        billType = chosenChannel.channelName
                                        selectedChannelIndex = 0
                                    }
                                }
                            } else {
                                //没有可用的支付方式
                                hasPayChannel = 0
                            }

                            // 获取选中的支付方式对象
                            if (chosenChannel != null) {
                                // 判断分期列表 是否有数据 分期列表有数据才可以选择
                                val choosenPlanListBean = chosenChannel.planList
                                if (choosenPlanListBean != null && choosenPlanListBean.size > 0) {
                                    // 从分期列表里面刷选出分期大于等于3的数据
                                    val fenQiList = ArrayList<PayChannelListBean.PlanListBean>()
                                    for (planListBean in choosenPlanListBean) {
                                        if (planListBean.plan >= 3) fenQiList.add(planListBean)
                                    }
                                    if (fenQiList.isNotEmpty()) { // 有数据
                                        payPageState = 1
                                        updatePayState(
                                            2,
                                            "",
                                            chosenChannel,
                                            fenQiList,
                                            defaultPlanIndex
                                        )
                                    } else { // 无数据
                                        showInstallmentMinError()
                                    }
                                } else { // 无数据
                                    payPageState = 2
                                    updatePayState(
                                        3,
                                        "有支付方式，但不可用",
                                        chosenChannel,
                                        null,
                                        0
                                    )
                                }
                            } else if (selectChannel == null) { // 有可用支付方式但都不可用
                                payPageState = 2
                                updatePayState(
                                    3,
                                    "有支付方式，但不可用",
                                    tempPayChannelList[0],
                                    null,
                                    0
                                )
                            }
                        }
                    }
                } else {
                    // 无可用支付方式
                    payPageState = 0
                    updatePayState(1, "当前无可用支付方式", null, null, -1)
                }
            } ?: kotlin.run {
                // 无可用支付方式
                payPageState = 0
                updatePayState(1, "当前无可用支付方式", null, null, -1)
            }

            // This runs after every success outcome, including the empty and unusable states.
            checkPayChannel()
        } else {// 请求失败
            val rlOrderPay = requireView().findViewById<RelativeLayout>(R.id.rl_order_pay)
            rlOrderPay.isClickable = true
            Toast.makeText(context, "请求异常", Toast.LENGTH_LONG).show()
            updatePayState(4, "", null, null, -1)
        }
    }

    /**
     * 当该选项位促销价格时，需要打标签，并且重新显示价格
     */
    private fun updateShowTag() {
        val promotionType = payChannelsInfo!!.weiXinPromotionType
        // The local variable shadows the price field, so the field set from goodsMoney is not
        // touched here.
        var price: String? = payChannelsInfo!!.weixinPromotionPrice
        when (promotionType) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_show_tag).text = "补贴价"
            }

            2 -> {
                requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_show_tag).text = "新人价"
            }

            else -> {
                // For any promotion type other than 1 or 2, the tag is hidden and the price falls
                // back to the goods price. goodsDetail must already be set at this point.
                price = goodsDetail!!.price
                requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.GONE
            }
        }
        setPriceText(price)
    }
}

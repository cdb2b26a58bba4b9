package com.brivira.pro.business.pay

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.request.g
import com.google.gson.Gson
import com.weltetia.jdma.JDMaInterface
import com.brivira.pro.R
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.country.OnStringCallback
import com.brivira.pro.business.main.bean.UserAddressInfo
import com.brivira.pro.business.main.contract.CheckoutContract
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl
import com.brivira.pro.business.mine.model.JxParamInfo
import com.brivira.pro.business.pay.adapter.PlanAdapter
import com.brivira.pro.business.pay.event.JDJXPayResultEvent
import com.brivira.pro.business.pay.event.JDPayResultEvent
import com.brivira.pro.business.pay.listener.GoodsTypeListener
import com.brivira.pro.business.pay.listener.PlanSelectListener
import com.brivira.pro.business.pay.model.GoodsPayResultInfo
import com.brivira.pro.business.pay.model.GoodsTypeInfo
import com.brivira.pro.business.pay.model.GoodsTypeInfo.GoodsTypeItemInfo
import com.brivira.pro.business.pay.model.JDPayResultBen
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.pay.model.PayChannelsInfo.PayChannelListBean
import com.brivira.pro.business.pay.params.PayParamBuilder
import com.brivira.pro.business.pay.view.GoodsTypeItemView
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.analytics.QidianReporter

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray

class PayDialogFragment : BaseDialogFragment(), DialogInterface.OnKeyListener, View.OnClickListener, OnStringCallback,
    CheckoutContract.CheckoutView, PlanSelectListener, GoodsTypeListener {

    private var jxOrderParam: String? = null
    private var goodsDetail: GoodsDetail? = null
    private var imageOptions: g? = null
    private var itemIndex = 0
    private var needRefresh = true
    private var loadingFlag = true

    /**
     * 支持支付的渠道
     */
    private var selectedChannelIndex = 0 // 选中哪个渠道

    /**
     * 支付渠道计划
     */
    private var defaultPlanIndex = 0 // 选中哪个计划

    private var couponEnabled = false
    private var goodsTypeViews: ArrayList<GoodsTypeItemView>? = null
    private var goodsTypeNames: ArrayList<String>? = null
    private var goodsTypeItems: ArrayList<ArrayList<GoodsTypeInfo.GoodsTypeItemInfo>>? = null
    private var benefitAdapter: PlanAdapter? = null
    /**
     * -1 means no address has been chosen yet.
     */
    private var addressId = -1L
    private var extraParam: String? = null
    private var settleExtra: String? = null
    private var quantity = 1
    private var orderId: String? = null
    private var payChannelsInfo: PayChannelsInfo? = null
    private var haveChooseTag3 = 0
    private var haveChooseTag4 = 0
    private var serviceCharge: String? = null
    private var beanCount: String? = null
    private var settleType = 0
    private var isShown = true
    private var canPay = true


    /**
     * Result codes select the flow: 121 returns a picked address, 202 asks to reload the pay
     * channels, and 400 returns a chosen channel and plan.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            121 -> if (data != null) {
                val extras = data.extras
                if (extras != null) {
                    // Message 2 is scheduled 4 s ahead on dispatchHandler before the address is
                    // bound. onDestroy clears it if the fragment goes away first.
                    dispatchHandler.sendEmptyMessageDelayed(2, 4000L)
                    val addressInfo =
                        extras.getParcelable<UserAddressInfo>("CHECK_ADDRESS_INFO")
                    bindAddress(addressInfo, 1)
                }
            }
            202 -> {
                showLoading()
                requestPayChannels()
            }
            400 -> {
                // JDPayResultEvent ignores results while isShown is false, so it is set back to
                // true when the channel picker returns.
                isShown = true
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) {
                        val payChannel = extras.getParcelable<PayChannelListBean>(
                            "CHECK_CHANNEL_INFO"
                        )
                        // A channel that is missing or not usable leaves the current channel, plan
                        // and billType unchanged.
                        if (payChannel != null && payChannel.canUse) {
                            defaultPlanIndex = extras.getInt("PLAN_POSITION")
                            selectedChannelIndex = extras.getInt("PAY_INDEX")
                            billType = extras.getString("PAY_CHANNEL_NAME")
                            bindPayPlans(payChannel, payChannel.planList, defaultPlanIndex)
                        }
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun JDPayResultEvent(event: JDPayResultEvent) {
        LogUtils.i("==页面是否可见===$isShown")
        val rlAlhOrderPay = requireView().findViewById<RelativeLayout>(R.id.rl_order_pay)
        // The order-pay area is made clickable again for every result, including ones ignored
        // because the dialog is not shown.
        rlAlhOrderPay.isClickable = true
        if (isShown) {
            var newSkuId: String? = ""
            val payResult = event.payResult
            // When there is no goodsDetail, extraParam is used as the SKU for re-requesting the
            // settle page.
            newSkuId = if (goodsDetail != null) goodsDetail!!.skuId else extraParam
            // "-1" carries no JSON result. It is handled like a failure, and the settle page is
            // requested again.
            if (payResult != "-1") {
                val bean = Gson().fromJson(payResult, JDPayResultBen::class.java)
                if (bean != null) {
                    when (bean.payStatus) {
                        "JDP_PAY_SUCCESS" -> openPayResult(orderId)
                        "JDP_PAY_PARTIAL_SUCCESS" -> {
                            val tvPayAdd = requireView().findViewById<TextView>(R.id.tv_pay_text)
                            tvPayAdd.text = "再次支付"
                            Toast.makeText(context, "提示：支付部分成功", Toast.LENGTH_LONG).show()
                        }
                        "JDP_PAY_FAIL" -> {
                            startPay(newSkuId, quantity)
                            val tvPayText = requireView().findViewById<TextView>(R.id.tv_pay_text)
                            tvPayText.setText(R.string.order_pay)
                            Toast.makeText(context, "提示：支付失败", Toast.LENGTH_LONG).show()
                        }
                        "JDP_PAY_CANCEL" -> dismissAll()
                        else -> {
                        }
                    }
                }
            } else {
                startPay(newSkuId, quantity)
            }
            LogUtils.i("支付结果：$payResult")
        }
    }

    /**
     * 接收 JX 支付结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun JDJXPayResultEvent(event: JDJXPayResultEvent) {
        // "252" triggers a server query of the order status, built from jxOrderParam and the
        // returned order id. showOrderStatus handles the reply. Any other code opens the result
        // dialog at once.
        if (event.payResult == "252") {
            val request = PayParamBuilder.buildPayParams(jxOrderParam, event.jxOrderId)
            (presenter as CheckoutPresenterImpl).queryOrderStatus(request)
        } else {
            val payResultDialogFragment = PayResultDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("GOODS", goodsDetail)
            bundle.putInt("AFFORD_TYPE", 2)
            payResultDialogFragment.arguments = bundle
            payResultDialogFragment.setTargetFragment(this, 0)
            payResultDialogFragment.setStyle(STYLE_NORMAL, R.style.dialogFullScreen)
            val manager = fragmentManager
            if (manager != null) {
                payResultDialogFragment.show2(manager, "payJXResultDialog")
            }
            // The state-loss variant is used so dismissing does not throw if state was already
            // saved when the event arrives.
            dismissAllowingStateLoss()
        }
    }

    /**
     * 重新请求结算页
     */
    private fun startPay(newSkuId: String?, quantity: Int) {
        requestSettlePage(addressId, newSkuId, settleExtra, quantity, settleType)
    }

    private fun trackEvent(eventId: String, key: String?) {
        QidianReporter.reportSkuEvent(
            context, "OrderPayDialogFragment", eventId, key
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending handler messages, such as the delayed message 2, are dropped so none runs
        // against a destroyed fragment. The fragment also stops receiving pay events.
        cancelPendingMessages()
        dispatchHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        val lottieAnimationView = view?.findViewById<LottieAnimationView>(R.id.lottie_pay_loading)
        lottieAnimationView?.cancelAnimation()
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_DOWN is handled, so one back press closes everything once. Returning true
        // stops the dialog's own back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            event.action == KeyEvent.ACTION_DOWN
        ) {
            dismissAll()
            return true
        }
        return false
    }

    public override fun onError(e: Throwable) {
        super.onError(e)
        Toast.makeText(context, "网络异常,请重新进入结算页面", Toast.LENGTH_LONG).show()
        hideLoading()
    }

    /*
     * 成功时跳转下单页，失败时提示并禁用支付按钮
     */
    override fun showJxParam(it: BaseResponse<JxParamInfo>?) {
        // Code 10 is success. A null response throws here.
        when (it!!.code) {
            10 -> {
                val data = it.data
                if (data != null) {
                    val bizKey = data.bizKey
                    val bizValue = data.bizValue
                    // Both bizKey and bizValue must be present. Otherwise nothing happens and no
                    // message is shown.
                    if (!bizKey.isNullOrEmpty() && !bizValue.isNullOrEmpty()) {
                        val map = HashMap<String, Any?>()
                        map["itemId"] = extraParam
                        map["num"] = quantity
                        map["type"] = 1
                        // cmdylist is the URL-encoded JSON array of one item, e.g.
                        // [{"itemId":"123","num":2,"type":1}], where itemId comes from extraParam
                        // and num from quantity.
                        val myUrl = ("https://wqs.jd.com/order/main_ljhy.shtml?cmdylist="
                                + EncodeUtils.urlEncode(JSONArray(listOf(map)).toString())
                                + "&itemoptype=0" + "&bizkey=" + bizKey + "&bizval=" + bizValue + "&unpl=" + JDMaInterface.getUnpl() + "")
                        LoginUtils.openJumpUrl(myUrl, true, activity, "确认下单")
                    }
                }
            }
            else -> {
                if (!it.message.isNullOrEmpty()) {
                    Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
                    // On failure, the pay button is disabled and its text is replaced with the
                    // server message.
                    updatePayButton(
                        false,
                        R.drawable.commodity_ok_cc_shape,
                        resources.getColor(R.color.white),
                        0
                    )
                    val tvPayText = requireView().findViewById<TextView>(R.id.tv_pay_text)
                    tvPayText.text = it.message
                } else {
                    Toast.makeText(context, "服务器异常", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    override fun showOrderStatus(baseResponse: BaseResponse<GoodsPayResultInfo>?) {
        // Only code 10 opens the result dialog. Other codes and a null response leave the dialog
        // as it is.
        if (baseResponse?.code == 10) {
            val payResultDialogFragment = PayResultDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("GOODS", goodsDetail)
            bundle.putInt("AFFORD_TYPE", 2)
            payResultDialogFragment.arguments = bundle
            payResultDialogFragment.setStyle(STYLE_NORMAL, R.style.dialogFullScreen)
            val manager = fragmentManager
            if (manager != null) {
                payResultDialogFragment.show2(manager, "payJXResultDialog")
            }
            dismissAllowingStateLoss()
        }
    }

    override fun onGoodsTypeSelected(viewPosition: Int, item: GoodsTypeItemInfo, type: Int) {
        val skuList = item.skuList
        val viewTag = item.viewTag
        // With a single spec row no intersection is needed. Only the item at index type stays
        // enabled. Items with an empty SKU list are always disabled, and position -1 marks an item
        // as not chosen.
        if (goodsTypeViews!!.size == 1) {
            val goodsTypeItems1 = goodsTypeItems!![0]
            for (i in goodsTypeItems1.indices) {
                val currentItem = goodsTypeItems1[i]
                val currentSkuList = currentItem.skuList
                if (currentSkuList.isEmpty()) {
                    // 不可用状态
                    currentItem.enabled = false
                    currentItem.position = -1
                } else {
                    // 可用状态
                    if (i == type) {
                        currentItem.enabled = true
                        currentItem.position = viewPosition
                    } else {
                        currentItem.enabled = false
                        currentItem.position = -1
                    }
                }
            }
            val itemViews = goodsTypeViews!![0]
            val itemNameText = goodsTypeNames!![0]
            itemViews.bindData(goodsTypeItems1, itemNameText, viewPosition)
            // A viewPosition of -1 means the choice was cleared, so payment is blocked until
            // something is picked again.
            if (viewPosition == -1) {
                canPay = false
                updatePayButton(
                    false,
                    R.drawable.commodity_ok_cc_shape,
                    resources.getColor(R.color.white),
                    0
                )
            } else {
                canPay = true
                var commodity = ""
                // The first SKU of the chosen item is the one priced. This throws if the item's
                // SKU list is empty.
                commodity = skuList!![0]
                trackEvent("M7015|25286", commodity)
                requestPayInfo(commodity, 1)
            }
            return
        }
        // One entry per spec row: the SKU list of the item chosen in that row, or null if the row
        // has no choice yet. For example, colour [A, B] and size [B, C] give [[A, B], [B, C]].
        val multipleSkuId: MutableList<List<String>?> =
            ArrayList()
        for (i in goodsTypeViews!!.indices) {
            val goodsTypeItems1 = goodsTypeItems!![i]
            var availableSkuIdList: List<String>? = ArrayList()
            for (j in goodsTypeItems1.indices) {
                val currentItem = goodsTypeItems1[j]
                val currentSkuList = currentItem.skuListValue
                val currentPosition = currentItem.positionValue
                val value = currentItem.viewTagValue
                // Within a row, the item just tapped wins. Otherwise the first item already chosen
                // in another row is taken.
                if (value == viewTag && j == viewPosition) {
                    // 当前选中的
                    availableSkuIdList = currentSkuList
                    break
                } else if (currentPosition!! > -1 && value != viewTag) {
                    // 其他已经选中的
                    availableSkuIdList = currentSkuList
                    break
                } else {
                    availableSkuIdList = null
                }
            }
            multipleSkuId.add(availableSkuIdList)
        }
        for (i in goodsTypeViews!!.indices) {
            val goodsTypeItems1 = goodsTypeItems!![i]
            val availableSkuIdList: MutableList<List<String>?> =
                ArrayList()
            for (j in multipleSkuId.indices) {
                availableSkuIdList.add(multipleSkuId[j])
            }
            // A row's own choice is left out, so its items are checked only against what the other
            // rows allow.
            availableSkuIdList[i] = null
            // 其他规格已选 SKU 的交集
            var dx: List<String>? = ArrayList()
            for (j in availableSkuIdList.indices) {
                val currentList = availableSkuIdList[j]
                if (currentList != null) {
                    if (dx!!.isNotEmpty()) {
                        dx = CollectionUtils.intersection(currentList, dx as Collection<String>) as List<String>
                    } else {
                        dx = currentList
                    }
                }
            }
            for (j in goodsTypeItems1.indices) {
                val currentItem = goodsTypeItems1[j]
                val value = currentItem.viewTag
                val currentSkuList = currentItem.skuList
                if (value == viewTag && j == viewPosition) {
                    // 选中状态
                    currentItem.position = type
                    currentItem.enabled = true
                } else {
                    val position = currentItem.position!!
                    if (value != viewTag && position > -1) {
                        // 选中状态
                        currentItem.position = position
                        currentItem.enabled = true
                    } else {
                        // 禁用状态
                        currentItem.position = -1
                        currentItem.enabled = false
                    }
                }
                // 交集
                if (currentSkuList.isNotEmpty()) {
                    if (dx!!.isNotEmpty()) {
                        val intersection =
                            CollectionUtils.intersection(currentSkuList, dx as Collection<String>) as List<String>
                        // A true paintFlags marks an item whose SKUs share nothing with the other
                        // rows' choices.
                        currentItem.paintFlags = intersection.isEmpty()
                    } else {
                        currentItem.paintFlags = false
                    }
                } else {
                    currentItem.paintFlags = false
                }
            }
            val data = multipleSkuId[i]
            // -1 tells the row view that nothing is chosen in it; -200 tells it that a choice
            // exists.
            val viewValue = if (data == null) -1 else -200
            val itemViews = goodsTypeViews!![i]
            val itemNameText = goodsTypeNames!![i]
            itemViews.bindData(goodsTypeItems1, itemNameText, viewValue)
        }
        var intersection: List<String> = ArrayList()
        var isCanPay = true
        // Every row must have a non-empty choice before payment is allowed. The SKUs common to all
        // rows decide which one is priced. With [[A, B], [B, C]] the result is [B], so B is
        // requested.
        for (x in multipleSkuId.indices) {
            val list = multipleSkuId[x]
            if (!list.isNullOrEmpty()) {
                if (intersection.isNotEmpty()) {
                    intersection =
                        CollectionUtils.intersection(list, intersection as Collection<String>) as List<String>
                } else {
                    intersection = list
                }
                isCanPay = true
            } else {
                isCanPay = false
                break
            }
        }
        if (isCanPay && intersection.isNotEmpty()) {
            val x = intersection[0]
            trackEvent("M7015|25286", x)
            requestPayInfo(x, 1)
        } else {
            canPay = false
            updatePayButton(false, R.drawable.commodity_ok_cc_shape, resources.getColor(R.color.white), 0)
        }
    }

    private var billType: String? = null

    override fun onResult(payResult: String) {
        var message = "支付失败"
        if (!TextUtils.isEmpty(payResult)) {
            // "1" is success and opens the result page. "2" and "3" have their own messages, and
            // any other non-empty code falls back to the generic failure text.
            when (payResult) {
                "1" -> {
                    openPayResult(orderId)
                    message = ""
                }
                "2" -> message = "用户取消"
                "3" -> message = "用户未登录"
            }
            if (payResult != "1") {
                dismissAll()
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        } else {
            dismissAll()
            Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 已选中的计划显示的副标题
     */
    override fun onPlanSelected(
        position: Int,
        plan: PayChannelListBean.PlanListBean?
    ) {
        defaultPlanIndex = position
        // toggleSelection returns -1 when the tap clears the current plan.
        val currentPosition: Int = benefitAdapter!!.toggleSelection(position)
        var eventId = ""
        var totalAmount: String? = ""
        if (currentPosition == -1) {
            // 不选择任何计划
            couponEnabled = false
            val tvPayNullCheck = requireView().findViewById<TextView>(R.id.tv_pay_null_check)
            tvPayNullCheck.visibility = View.VISIBLE
            val textView = requireView().findViewById<TextView>(R.id.tv_bill_money)
            textView.visibility = View.GONE
            // haveChooseTag3 = -1 records that no plan is chosen.
            haveChooseTag3 = -1
            haveChooseTag4 = 0
            updatePayButton(false, R.drawable.commodity_ok_cc_shape, resources.getColor(R.color.white), 0)
        } else {
            // 选择计划
            couponEnabled = true
            val tvPayNullCheck = requireView().findViewById<TextView>(R.id.tv_pay_null_check)
            tvPayNullCheck.visibility = View.GONE
            val textView = requireView().findViewById<TextView>(R.id.tv_bill_money)
            textView.visibility = View.VISIBLE
            // The event id comes from haveChooseTag3 as it stands before this plan's values are
            // stored below. Values other than 3, 6 and 12 leave it empty.
            when (haveChooseTag3) {
                3 -> eventId = "M7015|25290"
                6 -> eventId = "M7015|25291"
                12 -> eventId = "M7015|25292"
            }
            trackEvent(eventId, extraParam)
            // From here on, eventId holds the plan's fee rather than an event id.
            eventId = plan!!.fee!!
            totalAmount = plan.total!!
            haveChooseTag3 = plan.plan
            haveChooseTag4 = plan.rightInterestPlan
            serviceCharge = plan.fee
            beanCount = plan.planInfo
            // A stockStatus of 0 disables the button and returns early, so the amount summary
            // below is not refreshed.
            if (payChannelsInfo!!.stockStatus == 0) {
                // 库存没货
                updatePayButton(
                    false,
                    R.drawable.commodity_ok_cc_shape,
                    resources.getColor(R.color.white),
                    0
                )
                val tvPayText = requireView().findViewById<TextView>(R.id.tv_pay_text)
                tvPayText.text = "缺货,无法购买"
                return
            }
            // The button is enabled only when both needRefresh and loadingFlag are true.
            if (needRefresh && loadingFlag) {
                updatePayButton(
                    true,
                    R.drawable.btn_pay_selector_shape,
                    resources.getColor(R.color.black_22),
                    0
                )
            }
        }
        var returnsBean: String? = ""
        // plan is dereferenced here on the clearing path as well, where eventId and totalAmount
        // are still empty.
        returnsBean = plan!!.maxFee
        if (TextUtils.isEmpty(returnsBean)) {
            // Without maxFee, the fee is shown as the bean amount. For total 1200.00, fee 30.00
            // and no maxFee, the text reads ¥1200.00, ¥30.00 and 30.00.
            returnsBean = eventId
        }
        val fromHtml = Html.fromHtml(
            "总应付 <font color = '#FF5050'>¥$totalAmount</font>(含息费 <font color = '#FF5050'>¥$eventId</font>),返星豆<font color = '#FF5050'>$returnsBean</font>"
        )
        val textView = requireView().findViewById<TextView>(R.id.tv_bill_money)
        textView.text = fromHtml
    }

    override fun getLayoutId(): Int {
        return R.layout.pay_dialog_layout
    }

    companion object {
        /**
         * 商品 ID
         */
        const val EXTRA_GOODS_SKU = "extra_goods_sku"

        /**
         * 商品图片链接
         */
        const val EXTRA_IMAGE_URL = "extra_image_url"
    }
}

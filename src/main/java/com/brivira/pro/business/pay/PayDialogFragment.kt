/*
 * Runs a bottom-sheet checkout for one goods item. It reads the goods from its arguments, asks
 * CheckoutPresenterImpl for goods detail, addresses, pay channels and settle pages, and redraws
 * the price, plan and channel rows as each CheckoutView callback arrives. The fields hold the
 * state those callbacks share (address, sku, quantity, channel id, plan numbers and price
 * strings), and many properties are aliases over them, so writing one changes the other. Tapping
 * the order button plays a loading animation; its end posts handler message 200 and then 300, and
 * message 300 sends the order request chosen by goodPayType. Pay results come back through
 * presenter callbacks, an EventBus event or a string from WXEntryActivity, and end in the result
 * dialog, a settle-page retry or dismissal.
 */
package com.brivira.pro.business.pay

import android.animation.Animator
import com.chad.library.adapter.base.listener.OnItemClickListener
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.branorio.pay.dispatcher.JDPayStarter
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.bean.AdsHtmlResponse
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.country.OnStringCallback
import com.brivira.pro.business.main.bean.UserAddressInfo
import com.brivira.pro.business.main.contract.CheckoutContract
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl
import com.brivira.pro.business.mine.model.CheckUserStatusInfo
import com.brivira.pro.business.mine.model.JxParamInfo
import com.brivira.pro.business.pay.adapter.AllBuyAdapter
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
import com.brivira.pro.utils.DialogUtils
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceFormatter
import com.brivira.pro.utils.PriceUtils
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.utils.UrlRouter
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.commonUI.PriceFontUtil
import com.brivira.pro.view.dialog.DialogCallbacks
import com.brivira.pro.view.dialog.PayAuthDialog
import com.brivira.pro.view.number.SwitchNumber
import com.brivira.pro.wxapi.WXEntryActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.JDMaInterface
import com.weltetia.jdma.minterface.ClickInterfaceParam
import java.util.ArrayList
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlinx.android.synthetic.main.pay_fragment_layout.*

class PayDialogFragment: BaseDialogFragment<CheckoutPresenterImpl>(), DialogInterface.OnKeyListener,
    View.OnClickListener, OnStringCallback, CheckoutContract.CheckoutView, PlanSelectListener, GoodsTypeListener {
    // Plan number sent with the order, also read as haveChooseTag3, orderStatus and adsCardId. It
    // is -1 when no plan is chosen and 0 after the JDP_WEIXIN row is tapped. The pay-channel row
    // uses it to find the plan's position in the channel's full plan list.
    private var extraParamThree = 0
    // Right-interest plan of the chosen plan, also read as haveChooseTag4 and campaignId; it falls
    // back to 0 whenever no plan is chosen.
    private var extraParamFour = 0
    // Set to 1 once a usable channel is bound from a response, and to 0 when a multi-channel
    // response has no usable channel.
    private var hasPayChannel = 0
    // The whole payChannelList of the last showPayChannels response, before any filtering. In
    // affordType 2 the expand checkbox appends its entries after the first to the compact row
    // list.
    private var payChannels: List<PayChannelsInfo.PayChannelListBean>? = null
    // Holds the response's taxMoney and goes to the discounts dialog as TAX_MONEY; payHint below
    // carries taxDesc there as TAX_DESC.
    private var payButtonText: String? = null
    private var payHint: String? = null

    // The address last bound by bindAddress; its addressId is copied to addressId, which is the
    // value requests use.
    private var address: UserAddressInfo? = null

    // Coupon value of the bound plan: couponSkuId from updateChannelInfo, or from bindPayChannel
    // the first coupon's discount, or discountAmount when the plan has no coupons.
    private var couponId: String? = null
    private var refreshState = 0
    // Rounded-corner (4 dp) image options with the empty-picture placeholder. It is built only
    // inside initData's arguments block, and every goods image load applies it with !!, so no
    // image may load before that block has run.
    private var requestOptions: RequestOptions? = null
    // Chooses the request message 300 sends: 0 for plain goods, 1 for a benefit sku, 2 for oversea
    // goods, 3 for a jingXi sale, which message 300 skips. Also read and written as
    // payProductType.
    private var goodPayType = 0
    // Channel-row adapter, built only for affordType 2; every other mode leaves it null, so its !!
    // uses belong to that mode alone.
    private var payChannelAdapter: AllBuyAdapter? = null
    private var extraMessage: String? = ""

    companion object {
        const val EXTRA_PRICE = "extra_price"
        const val EXTRA_GOODS_SKU = "extra_goods_sku"
        const val EXTRA_BENEFIT_SKU = "extra_benefit_sku"
        const val EXTRA_IMAGE_URL = "extra_image_url"
        const val EXTRA_TITLE = "extra_title"
    }

    // Row of the chosen channel in the affordType 2 full list, also written as addressCount. While
    // userKnowledgeAccepted is set, showPayChannels restores the check mark to this row.
    private var addressIndex = 0
    // Mirrors cb_check_user_pay and starts from the saved "isCheckGlobalUserKnowledge" flag. When
    // true, tapping pay for oversea goods (goodsKind 1) starts payment without the consent dialog.
    private var checkUserKnowledge = false
    // Four lists indexed by spec group and filled together by buildTypeViews: the item views, each
    // group's options, its title, and (with several groups) the sku lists of the options holding
    // the current sku. onGoodsTypeSelected reads them by the same index, so they must stay in
    // step.
    private var goodsTypeViews: ArrayList<GoodsTypeItemView>? = null
    private var goodsTypeItems: ArrayList<ArrayList<GoodsTypeInfo.GoodsTypeItemInfo>>? = null
    private var goodsTypeNames: ArrayList<String>? = null
    private var goodsTypeValues: ArrayList<List<String>>? = null
    // Position in payChannelList of the bound channel; it goes to the channel picker as BILL_INDEX
    // and comes back from it as PAY_INDEX.
    private var selectedChannelIndex = 0
    // Name of the bound channel. When a reload passes a non-zero index, showPayChannels and
    // showChannelFailure find the channel again by this name rather than by position.
    private var billType: String? = null
    // Channel id of the channel bindPayChannel last drew; there it only picks the label and button
    // text.
    private var channelId: String? = null
    // Position of the selected plan in the plan list shown. Written by onPlanSelected, by the
    // picker's PLAN_POSITION result and by updatePayState, and passed on as the default when
    // channels reload.
    private var defaultPlanIndex = 0
    private var couponEnabled = false
    // channelTagR and channelTagN come from the bound channel and go to the discounts dialog as
    // COUPONTYPE and PRIZEAMOUNT; a channelTagR of "ZJ" also hides the coupon line in
    // bindPayChannel.
    private var channelTagR: String? = null
    private var channelTagN: String? = null
    // Plan-row adapter; bindPayChannel replaces it on every call, so onPlanSelected always toggles
    // the rows drawn last.
    private var benefitAdapter: PlanAdapter? = null
    // Id of the bound address, -1 until bindAddress runs. While it is -1 the quantity picker sends
    // nothing, and showGoodsDetail disables the order button instead of requesting a settle page.
    private var addressId: Long = -1L
    // Sku id the page is priced for, also read as pageId. It comes from the goods detail or the
    // benefit sku, and spec matching in buildTypeViews compares against it.
    private var extraParam: String? = null
    // Goods type string "0", "1" or "2"; it picks both the settle page API and the presenter
    // method in requestSettlePage. Oversea goods have it forced to "2", and with "0" message 300
    // sends only address, quantity and sku.
    private var authFlag: String? = null
    // 1 for oversea goods, taken from isOverseaPurchase; such goods pass the consent check before
    // paying. Also read and written as goodsTypes.
    private var goodsKind = 0
    // Lowest quantity allowed (lowestBuyNum) and the picker's minimum; tapping pay with a smaller
    // quantity shows a toast and stops.
    private var buyNumber = 1
    // Count the user picked. Message 300 and most retries send it, while showAdsHtml and the
    // showPayResult retries use clearQuantity, which the picker and the first goods detail set to
    // the same number.
    private var quantity = 1
    private val addressState: Int get() = addressFlag
    // Order id of the last created order; it goes to the result dialog and into the route body on
    // the JDP_WEIXIN path.
    private var orderId: String? = null

    /**
     * 支付渠道信息
     */
    private var payChannelsInfo: PayChannelsInfo? = null
    // Channel list handed to the channel picker as PAYLIST. With several channels it is the
    // filtered list without JDP_BAITIAO rows whose guideOpen is true, so its positions can differ
    // from payChannels.
    private var payChannelList: ArrayList<PayChannelsInfo.PayChannelListBean>? = null
    private var confirmDialog: PayAuthDialog? = null
    // orderPrice and goodsPrice feed buildSubmitParams: orderPrice is the response's
    // additionalJson, and goodsPrice its transferJson until a channel tap replaces it with that
    // channel's price.
    private var orderPrice: String? = null
    private var goodsPrice: String? = null
    // Channel id the order is paid with, also read as payMethod, userAddressIndex and
    // affordChannelId; "JDP_WEIXIN" sends result handling to the route path instead of
    // JDPayStarter.
    private var payChannelCode: String? = null
    // payToken of the bound channel, sent to buildOrderParams as sdkPath.
    private var addressDetail: String? = null
    // requireUUID of the last channel response, sent with every order request as customAttributes.
    private var extraParamOne: String? = null
    // creditProductType of the bound channel, sent as couponPrice.
    private var channelAmount: String? = null
    private var fee: String? = null
    // planInfo of the chosen plan, sent as payAmount.
    private var beanCount: String? = null
    // Price shown as the estimated amount on cb_show_doc and in the affordType 2 button text; it
    // also goes to the discounts dialog as GOODS_PRICE.
    private var estimatedPrice: String? = null
    // Decides what tapping the pay-channel row does: 1 or 2 opens the channel picker, 0 closes
    // this dialog and opens the card page, and 3 (below the lowest installment amount) does
    // nothing.
    private var payPageState = 0
    // Lets the more-content check at the end of updatePayState run only on its first call.
    private var scrollAdjustCount = 0
    // False while the channel picker is open and true again after its 400 result. JDPayResultEvent
    // ignores results while it is false, though it still re-enables the order button.
    private var isShown = true
    // False while the chosen spec combination maps to no sku. It does not block clicks:
    // updatePayButton only uses it to decide how ll_switch_number is shown.
    private var canPay = true
    // Random 10-character id made in initData, equal to vpId; every param builder call gets it as
    // the page id.
    private var goodsId: String? = null
    private var goodsDetail: GoodsDetail? = null
    // Goods price shown before any channel info arrives; for a jingXi sale it is the sale price or
    // its fallback.
    private var displayPrice: String? = null
    // goodsMoney of the last channel response, or the EXTRA_PRICE argument on the benefit path;
    // refreshPriceTag shows it when no other price source exists.
    private var price: String? = null
    private var isLoading = false
    private var needRefresh = true
    private var loadingFlag = true
    // Pay mode from the AFFORD_TYPE argument: 2 lists channels to pay in one go, 3 (also set for
    // jingXi sales) hides the address and plan rows and pays through selectAddress, and any other
    // value shows installment plans.
    private var affordType = 1
    // Non-empty only on the benefit path; it shrinks the dialog to half the screen height and
    // changes what the result dialog receives.
    private var benefitSku: String? = ""
    private var imageUrl: String? = ""
    private var agreementAccepted = false
    private var planAdapter: PlanAdapter? = null
    private var skuIdStr: String? = null
    private var vpId: String? = null
    private var shopName: String? = ""
    private var extraValue = ""
    // 1 on the goods-sku path until the first goods detail arrives, then -1, so the minimum count
    // and the spec views are set once and not on every spec change.
    private var flagRe = 0
    // settleFlag and settleType both stay 0 here and are passed as the settle request type when
    // the page is re-requested.
    private var settleFlag = 0
    private var clearQuantity = 1  //购买数量，默认为1
    private var goodsTypes: Int
        get() = goodsKind
        set(value) { goodsKind = value }
    private var addressFlag = 0  //用于判断用户是否有可用的收货地址
    private var payProductType: Int
        get() = goodPayType
        set(value) { goodPayType = value }
    // Read-only names buildOrderParams in showAdsHtml takes its arguments through; each returns
    // the field named on its line.
    private val payMethod: String? get() = payChannelCode
    private val payAmount: String? get() = beanCount
    private val sdkPath: String? get() = addressDetail
    private val adsCardId: Int get() = extraParamThree
    private val campaignId: Int get() = extraParamFour
    private val customAttributes: String? get() = extraParamOne
    private val couponPrice: String? get() = channelAmount
    private val pageTypeParam: Int get() = affordType
    private var currentSelection: String = ""
    private var isCheck: Boolean = false
    private var imageOptions: RequestOptions? = null
    private var itemIndex = 0
    /** The tapped plan: the plan and its right-interest plan the order is built from, and its fee. */
    private var haveChooseTag3: Int
        get() = extraParamThree
        set(value) { extraParamThree = value }
    private var haveChooseTag4: Int
        get() = extraParamFour
        set(value) { extraParamFour = value }
    private var serviceCharge: String?
        get() = fee
        set(value) { fee = value }
    private var settleType = 0

    // Names the pieces use for values kept above.
    /** The quantity picker acts only once an address is chosen. */
    private val checkAddressId: Long get() = addressId
    /** The goods sku the quantity change is priced for. */
    private val pageId: String? get() = extraParam
    /** The lowest count the goods can be bought in. */
    private val buyCountThreshold: Int get() = buyNumber
    /** The plan index the tapped pay channel carries. */
    private var planIndex = 0
    /** All pay channels of the last settle page; the compact list shows the first only. */
    private val planList: List<PayChannelsInfo.PayChannelListBean>? get() = payChannels
    /** Set once the full channel list is shown, so later loads keep it and the chosen row. */
    private var userKnowledgeAccepted: Boolean
        get() = isLoading
        set(value) { isLoading = value }
    /** Row of the chosen channel in the full list. */
    private var addressCount: Int
        get() = addressIndex
        set(value) { addressIndex = value }
    /** Channel id of the tapped channel row: the channel the order is paid with. */
    private var userAddressIndex: String?
        get() = payChannelCode
        set(value) { payChannelCode = value }
    // Read after a channel tap to send JDP_WEIXIN to the one-payment branch and every other
    // channel to its first plan.
    private val affordChannelId: String? get() = userAddressIndex
    // The tapped channel's prizeAmount; the discounts dialog reads the same field as PRIZEAMOUNT.
    private var prizeAmountValue: String?
        get() = channelTagN
        set(value) { channelTagN = value }
    /** The plan sent with the order; WeChat pays in one go (0). */
    private var orderStatus: Int
        get() = extraParamThree
        set(value) { extraParamThree = value }

    /**
     * Runs on the main looper, so messages must arrive while the view exists, since requireView()
     * throws otherwise.
     * Message codes: 1 shows the goods loading overlay and hides the order button, 2 swaps the
     * loading text, 100 hides the overlay and shows the order button again, and 200 hides the
     * lottie overlay and queues 300 a further 100 ms later.
     */
    private val dispatchHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    // Shows the goods overlay with its spinning icon and hides the order button
                    // until message 100 brings it back.
                    rl_show_pay_goods_loading.visibility = View.VISIBLE
                    val animation =
                        AnimationUtils.loadAnimation(activity, R.anim.goods_anim_icon_start)
                    iv_pay_goods_loading.animation = animation
                    animation.start()
                    rl_order_pay.visibility = View.GONE
                }
                2 -> {
                    // Runs only when the first load takes more than 4 s; cancelPendingMessages
                    // removes it once a response arrives.
                    tv_show_pay_loading_text.text = "我们正在为您准备好数据"
                }
                100 -> {
                    rl_show_pay_goods_loading.visibility = View.GONE
                    rl_order_pay.visibility = View.VISIBLE
                }
                200 -> {
                    // Hides the lottie overlay; making the button clickable and sending the
                    // request wait for message 300, 100 ms later.
                    rl_show_pay_loading.visibility = View.GONE
                    sendEmptyMessageDelayed(300,100)
                }
                // Code 300 makes the pay button clickable again, hides the loading overlay and
                // stops its animation before sending the request picked by goodPayType. A
                // goodPayType other than 0, 1 or 2 sends nothing.
                300 -> {
                    val payBtn = requireView().findViewById<RelativeLayout>(R.id.rl_order_pay)
                    payBtn.isClickable = true
                    val rlShowLoading = requireView().findViewById<RelativeLayout>(R.id.rl_show_pay_loading)
                    rlShowLoading.visibility = View.GONE
                    val lottieLoading = requireView().findViewById<LottieAnimationView>(R.id.lottie_pay_loading)
                    lottieLoading.cancelAnimation()
                    when (goodPayType) {
                        0 -> {
                            // authFlag "0" goods go through checkoutOrder with only address,
                            // quantity and sku; other types send the full set of price, channel
                            // and plan fields to queryPayResult.
                            val isAllBuy = authFlag == "0"
                            if (isAllBuy) {
                                val addressParams = PayParamBuilder.buildAddressParams(addressId, quantity, extraParam)
                                (presenter as CheckoutPresenterImpl).checkoutOrder(addressParams)
                            } else {
                                val submitParams = PayParamBuilder.buildSubmitParams(
                                    goodsId,
                                    goodsPrice,
                                    orderPrice,
                                    addressId,
                                    quantity,
                                    extraParam,
                                    payChannelCode,
                                    beanCount,
                                    addressDetail,
                                    extraParamThree,
                                    extraParamFour,
                                    extraParamOne,
                                    channelAmount,
                                    affordType
                                )
                                (presenter as CheckoutPresenterImpl).queryPayResult(submitParams)
                            }
                        }
                        1 -> {
                            // Benefit path: no address and no goods prices, only sku, quantity and
                            // the channel and plan fields.
                            val params = PayParamBuilder.buildPayParams(goodsId, quantity, extraParam, payChannelCode, beanCount, addressDetail, extraParamThree, extraParamOne, channelAmount)
                            (presenter as CheckoutPresenterImpl).queryGoodsDetail(params)
                        }
                        2 -> {
                            // Oversea goods send the same full field set as the non-"0" plain
                            // case, but to queryPayChannels.
                            val params = PayParamBuilder.buildSubmitParams(
                                goodsId,
                                goodsPrice,
                                orderPrice,
                                addressId,
                                quantity,
                                extraParam,
                                payChannelCode,
                                beanCount,
                                addressDetail,
                                extraParamThree,
                                extraParamFour,
                                extraParamOne,
                                channelAmount,
                                affordType
                            )
                            (presenter as CheckoutPresenterImpl).queryPayChannels(params)
                        }
                    }
                }
            }
        }
    }

    // Every cast of presenter to CheckoutPresenterImpl in this class relies on this returning that
    // type.
    override fun createPresenter(): CheckoutPresenterImpl = createCheckoutPresenter()

    private fun createCheckoutPresenter() = CheckoutPresenterImpl()

    // Routes taps from the views registered in initView and initData. Each dialog opened here gets
    // this fragment as target with request code 300, and its answer reaches onActivityResult keyed
    // by resultCode.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.cb_show_doc -> {
                // Hands the discounts dialog the current prices, the whole channel info, the bound
                // channel's tags and id, the afford type and the tax text.
                val discountsDialog = PayDiscountsDialogFragment()
                val args = Bundle()

                args.putString("ORDER_PRICE", price)
                args.putString("GOODS_PRICE", estimatedPrice)
                args.putParcelable("PAYCHANNELSINFO", payChannelsInfo)
                args.putString("COUPONTYPE", channelTagR)
                args.putString("PRIZEAMOUNT", channelTagN)
                args.putInt("AFFORD_TYPE", affordType)
                args.putString("AFFORD_CHANNEL_ID", payChannelCode)
                args.putString("TAX_MONEY", payButtonText)
                args.putString("TAX_DESC", payHint)

                discountsDialog.arguments = args
                discountsDialog.setTargetFragment(this, 300)
                discountsDialog.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.dialogFullScreen
                )
                // The assertion checks only when JVM assertions are enabled; the fragmentManager!!
                // below is what throws when no manager is attached.
                assert(fragmentManager != null)
                discountsDialog.show(
                    fragmentManager!!,
                    "discountsDialog"
                )
                trackEvent("M7015|26836", extraParam)
            }
            R.id.ll_check_address -> {
                // addressState mirrors addressFlag: 0 when showAddressList found no address, so
                // the tap opens the add-address form (ACTION_TO 200); otherwise the address list
                // opens with the bound address id marked.
                if (addressState == 0) {
                    val openAddressDialog = AddOrEditAddressDialogFragment()
                    val params = Bundle()
                    params.putBoolean("ACTION_TAG", true)
                    params.putInt("ACTION_TO", 200)
                    openAddressDialog.arguments = params
                    openAddressDialog.setTargetFragment(this, 300)
                    openAddressDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
                    openAddressDialog.show(fragmentManager!!, "myDialog3")
                } else {
                    trackEvent("M7015|25288", extraParam)
                    val listFragment = AddressListDialogFragment()
                    val params = Bundle()
                    params.putLong("CHECK_ADDRESS_ID", addressId)
                    listFragment.arguments = params
                    listFragment.setTargetFragment(this, 300)
                    listFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
                    listFragment.show(fragmentManager!!, "myDialog2")
                }
            }
            R.id.ll_close_img -> {
                dismissAll()
                trackEvent("M7015|25448", extraParam)
            }
            R.id.tv_to_user_knowledge -> {
                val dialog = PayUserKnowledgeDialogFragment()
                dialog.setTargetFragment(this, 300)
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
                dialog.show(fragmentManager!!, "ukDialog")
            }
            R.id.ll_pay_type -> {
                // The picker gets the bound channel name, its index and the plan index so it opens
                // on the current choice; payPageState 3 matches neither branch and the tap does
                // nothing.
                val state = payPageState
                if (state == 1 || state == 2) {
                    trackEvent("M7015|25289", extraParam)
                    isShown = false

                    val marketDialog = PayMarketDialogFragment()
                    val args = Bundle()

                    args.putString("CHANNEL_NAME", billType)
                    args.putInt("BILL_INDEX", selectedChannelIndex)
                    // The picker reads the index in the channel's full plan list, the sheet may show only its plans of 3 and more.
                    args.putInt("PLAN_INDEX", payChannelList?.getOrNull(selectedChannelIndex)?.planList.orEmpty().indexOfFirst { it.plan == extraParamThree }.takeIf { it >= 0 } ?: defaultPlanIndex)
                    args.putParcelableArrayList("PAYLIST", payChannelList)

                    marketDialog.arguments = args
                    marketDialog.setTargetFragment(this, 300)
                    marketDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
                    marketDialog.show(fragmentManager!!, "marketDialog")
                } else if (state == 0) {
                    dismissAll()
                    val myCardLink = "https://portal.example/community/#/selBankCard"
                    LoginUtils.openJumpUrl(myCardLink, true, activity, "我的支付工具")
                }
            }
            R.id.tv_check_money -> {
                val dialog = PayPriceDocumentDialogFragment()
                dialog.setTargetFragment(this, 300)
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
                dialog.show(fragmentManager!!, "mxxqDialog")
            }
            R.id.rl_pay_to_id -> {
                dismissAll()
                val faceUrl =
                    "https://identity.example/realname-face/?channelName=1229&businessReturnUrl=https%3A%2F%2Fportal.example%2Fcommunity%23%2FcertificationSucceed"
                LoginUtils.openJumpUrl(faceUrl, true, activity, "实名认证")
            }
            R.id.rl_order_pay -> {
                // affordType 2 reports a different click event; the event fires even when the
                // quantity check below then stops the tap.
                val eventPoint = if (affordType == 2) "M7015|32666" else "M7015|25447"
                trackEvent(eventPoint, extraParam)

                // Example: lowestBuyNum 2 with quantity 1 shows the minimum toast and returns
                // before the click data is sent.
                if (quantity < buyNumber) {
                    Toast.makeText(context, "该商品至少购买${buyNumber}件哦", Toast.LENGTH_LONG).show()
                    return
                }
                val clickInterfaceParam = ClickInterfaceParam()
                clickInterfaceParam.pin = LoginUtils.getLoginHelper().pin
                clickInterfaceParam.event_id = "mxxq_order_comfirm_clk"
                clickInterfaceParam.page_id = ""
                clickInterfaceParam.page_name = ""
                JDMA.sendClickData(context, clickInterfaceParam)

                //确认支付
                if (affordType == 3) {
                    (presenter as CheckoutPresenterImpl).selectAddress(extraParam)
                } else if (goodsKind == 1) {
                    // Oversea goods need consent: with the box checked payment starts at once,
                    // otherwise a dialog asks first. Both ways save the consent flag, so the box
                    // starts checked the next time the dialog opens.
                    if (checkUserKnowledge) {
                        startPayLoading()
                        SpUtils.put("isCheckGlobalUserKnowledge", true)
                    } else {
                        confirmDialog = context?.let { PayAuthDialog(it) }
                        confirmDialog?.setHint("购买环球优选商品需同意《用户购买须知》，确认继续支付吗？")
                        confirmDialog?.setCancelButton(false, "我再想想", object :PayAuthDialog.CancelCallback {
                            override fun onCancel() {
                                confirmDialog?.dismiss()
                            }
                        })
                        confirmDialog?.setConfirmButton("同意并支付", object : PayAuthDialog.ConfirmCallback {
                            override fun onConfirm() {
                                startPayLoading()
                                SpUtils.put("isCheckGlobalUserKnowledge", true)
                            }
                        })
                        confirmDialog?.show()
                    }
                } else {
                    startPayLoading()
                }
            }
        }
    }

    override fun initView(view: View?) {
        // Stays unclickable until message 100, an enabling updatePayButton or a failure path turns
        // it back on.
        rl_order_pay.isClickable = false
        // Queue the overlay after 100 ms and the slow-load text after 4 s; a response that calls
        // cancelPendingMessages removes whichever has not run yet.
        dispatchHandler.sendEmptyMessageDelayed(1, 100)
        dispatchHandler.sendEmptyMessageDelayed(2, 4000)
        // Lets onKey turn the back key into dismissAll.
        dialog!!.setOnKeyListener(this)
        PriceFontUtil.init(context!!, tv_pay_price!!)
        rl_order_pay.setOnClickListener(this)
        ll_check_address.setOnClickListener(this)
        ll_close_img.setOnClickListener(this)
        ll_pay_type.setOnClickListener(this)
        cb_show_doc.setOnClickListener(this)
        tv_check_money.setOnClickListener(this)
        rl_pay_to_id.setOnClickListener(this)
        val planMrg =
            FlexboxLayoutManager(context).apply {
                flexDirection = FlexDirection.ROW
                alignItems = AlignItems.CENTER
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.FLEX_START
            }

        tv_goods_switch_number.setiGetNumber(object : SwitchNumber.NumberListener{
            // Every count change updates quantity, but only with an address bound does it report,
            // show the loader and, at or above the minimum, re-price through the settle page.
            // Example: minimum 2 and the picker set to 1 with an address bound shows the loader
            // but sends no request.
            override fun onNumberChanged(number: Int) {
                quantity = number
                if (checkAddressId != -1L) {
                    showPageDialog("M7015|25287", pageId)
                    showLoading()
                    if (number >= buyCountThreshold) {
                        showDialogOnPage(pageId, number)
                    }
                }
            }
        })
        sv_goods_details.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX,minusY->
            agreementAccepted = true
            planIndex = 0
            ll_more_content.visibility = View.INVISIBLE
        }
        // Result strings from WXEntryActivity reach onResult below.
        WXEntryActivity.setResultCallback(object: OnStringCallback {
            override fun onResult(result: String) {
                this@PayDialogFragment.onResult(result)
            }

        })
    }

    private fun requestPayInfo(skuId:String?,action:Int) {
        // Action 1 (a spec change) restarts the overlay and slow-load messages; action 0 (the
        // first load) uses the ones initView already queued.
        if (action == 1) {
            dispatchHandler.sendEmptyMessageDelayed(1, 100)
            dispatchHandler.sendEmptyMessageDelayed(2, 4000)
        }
        (presenter as CheckoutPresenterImpl).confirmCheckout(skuId,action)
    }

    override fun initData() {
        // One random id per dialog; goodsId takes the same value and every request carries it as
        // the page id.
        vpId = PriceUtils.randomString(10)
        goodsId = vpId
        // Paired with the unregister in onDestroy; EventBus throws if the same object registers
        // twice.
        EventBus.getDefault().register(this)
        val bundle = this.arguments
        bundle?.let {
            val goodsSkuId = it.getString(EXTRA_GOODS_SKU)
            benefitSku = it.getString(EXTRA_BENEFIT_SKU)
            requestOptions =
                RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(4f)))
                    .placeholder(R.mipmap.pay_null_pic).error(R.mipmap.pay_null_pic)
            // A missing AFFORD_TYPE reads as 0 and takes the installment layout in the else
            // branch.
            affordType = it.getInt("AFFORD_TYPE")
            when (affordType) {
                2 -> {
                    ll_afford_buy.visibility = View.GONE
                    iv_pay_ico.visibility = View.GONE
                    tv_bill_money.visibility = View.GONE
                    rv_afford_all_buy.visibility = View.VISIBLE
                    payChannelAdapter = AllBuyAdapter(this.activity!!)
                    val mrg = LinearLayoutManager(
                        MXXQApplication.appContext,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                    rv_afford_all_buy.layoutManager = mrg
                    rv_afford_all_buy.adapter = payChannelAdapter
                    cb_buy_pay_type.setOnCheckedChangeListener{ _, isPlus ->
                        if (!isPlus) {
                            // This adds every entry of planList after the first. The checkbox
                            // hides itself once unchecked, so this can run only once.
                            payChannelAdapter!!.addData(planList!!.subList(1, planList!!.size))
                            cb_buy_pay_type.visibility = View.GONE
                            userKnowledgeAccepted = true
                        }
                    }
                    payChannelAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            // Set before the checks below, so even a rejected tap moves the row
                            // showPayChannels restores once the full list is shown.
                            addressCount = position
                            val data = adapter.data as List<PayChannelsInfo.PayChannelListBean>
                            val channel = data[position]
                            val canUse = channel.canUse
                            val guideOpen = channel.guideOpen
                            // Unusable channels are refused with a toast, one text when guideOpen
                            // is set and another otherwise.
                            if (!canUse && guideOpen) {
                                Toast.makeText(
                                    context, "请先开通白条", Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                            if (!canUse) {
                                Toast.makeText(
                                    context, "白条不可用", Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                            // This rejects a channel other than "JDP_WEIXIN" whose plan list is
                            // null or empty, as its price comes from planList[0].
                            if (channel.channelId != "JDP_WEIXIN" && (channel.planList == null || channel.planList.size < 1)) {
                                Toast.makeText(
                                    context, "白条不可用", Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                            userAddressIndex = channel.channelId
                            planIndex = channel.planIndex
                            prizeAmountValue = channel.prizeAmount

                            // Only the tapped row keeps isSelected; setList then redraws every
                            // row.
                            for (index in data.indices) {
                                data[index].isSelected = position == index
                            }
                            payChannelAdapter!!.setList(data)
                            if (affordChannelId == "JDP_WEIXIN") {
                                // The JDP_WEIXIN row pays in one go: plan 0, weixinTotalMoney as
                                // goods price and estimate, and the price tag recomputed.
                                orderStatus = 0
                                goodsPrice = payChannelsInfo!!.weixinTotalMoney
                                showPayError(payChannelsInfo!!.weixinTotalMoney)
                                tv_pay_text!!.text =
                                    "微信支付¥" + payChannelsInfo!!.weixinTotalMoney
                                refreshPriceTag()
                            } else {
                                // Full pay: the channel's first plan, the one the order takes (updateChannelInfo).
                                goodsPrice = channel.planList[0].realPayAmount
                                showPayError(channel.planList[0].realPayAmount)
                                selectPayChannel(channel)
                                tv_pay_text!!.text = channel.channelName + "支付¥" + channel.planList[0].realPayAmount
                                refreshPayChannels()
                            }
                            // An out-of-stock response overrides whatever the tap enabled and
                            // replaces the button text.
                            if (payChannelsInfo!!.stockStatus == 0) {
                                updatePayButton(false,R.drawable.commodity_ok_cc_shape,resources.getColor(R.color.white), 0)
                                tv_pay_text!!.text = "缺货,无法购买"
                            }
                        }

                    })
                }
                3 -> {
                    // affordType 3 hides the address, discount and plan rows; the order button
                    // then goes through selectAddress.
                    iv_pay_ico.visibility = View.GONE
                    rv_afford_all_buy.visibility = View.GONE
                    cb_buy_pay_type.visibility = View.GONE

                    ll_check_address.visibility = View.GONE
                    cb_show_doc.visibility = View.GONE
                    tv_bill_money.visibility = View.GONE

                }
                else -> {
                    // Installment modes show the plan row, the default order icon and the
                    // installment button text.
                    ll_afford_buy.visibility = View.VISIBLE
                    rv_afford_all_buy.visibility = View.GONE
                    cb_buy_pay_type.visibility = View.GONE
                    Glide.with(this).load(R.mipmap.order_pay_ok_ico).into(iv_pay_ico!!)
                        .let { _ ->
                            tv_pay_text.text = "确认分期支付"
                        }
                }
            }
            // Three sources in order: a goods sku is fetched through confirmCheckout; a benefit
            // sku is priced at once from the arguments; otherwise a GOODS_DETAIL parcel is bound
            // directly.
            if (!TextUtils.isEmpty(goodsSkuId)) {
                goodPayType = 0
                // flagRe 1 makes the first goods detail set the minimum count and build the spec
                // views.
                flagRe = 1
                skuIdStr = goodsSkuId
                requestPayInfo(goodsSkuId, 0)
            } else {
                if (!TextUtils.isEmpty(benefitSku)) {
                    goodPayType = 1
                    skuIdStr = benefitSku
                    extraParam = benefitSku
                    imageUrl = it.getString(EXTRA_IMAGE_URL)
                    shopName = it.getString("extra_title")
                    price = it.getString(EXTRA_PRICE)
                    // The benefit path has no coupon text; price and image come straight from the
                    // arguments.
                    bindGoodsInfo(price,imageUrl,null)
                    hideExtraViews()
                    tv_goods_switch_number.setBtnClick()
                    // Benefit pricing request: pay type 1, no address (-1L) and quantity 1, for
                    // benefitSku.
                    val priceParams =
                        PayParamBuilder.buildPreviewParams(
                            vpId,
                            1,
                            affordType,
                            -1L,
                            1,
                            benefitSku
                        )
                    presenter!!.submitOrderWithChannel(priceParams, 0)
                } else {
                    goodPayType = 0
                    goodsDetail = it.getParcelable("GOODS_DETAIL")
                    bindGoodsDetail(goodsDetail)
                }
            }
        }
        // The order animation's end is the only thing that posts message 200, and so the order
        // request.
        lottie_pay_loading.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                dispatchHandler.sendEmptyMessage(200)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        lottie_pay_loading.imageAssetsFolder = "lottie/pay/"
        lottie_pay_loading.setAnimation("pay_loading_data.json")
        lottie_pay_loading.setCacheComposition(true)
        lottie_pay_loading.adjustViewBounds = true
        lottie_pay_loading.scaleType = ImageView.ScaleType.CENTER_CROP

        tv_to_user_knowledge.setOnClickListener(this)

        // The saved consent flag sets both the field and the checkbox; the box then writes the
        // field only, not the saved flag.
        checkUserKnowledge = SpUtils.get("isCheckGlobalUserKnowledge", false) as Boolean
        cb_check_user_pay.isChecked = checkUserKnowledge
        cb_check_user_pay.setOnCheckedChangeListener { _, isPlus ->
            checkUserKnowledge = isPlus
        }
    }

    /**
     * On the first payment a one-time notice is shown before the loading animation starts.
     */
    fun startPayLoading() {
        // The flag is saved before the notice shows, so dismissing the notice still counts as the
        // first pay and the next tap goes straight to the animation. Only the later-pay branch
        // also makes the order button unclickable.
        if (!(SpUtils.get("is_first_pay", false) as Boolean)) {
            SpUtils.put("is_first_pay", true)
            DialogUtils.showTipDialog(
                context,
                "温馨提示",
                "即将使用京东支付，完成本次订单分期支付，体验安全、便捷的极速支付服务",
                true,
                true,
                "我知道了",
                object : DialogCallbacks.ConfirmListener {
                    override fun onConfirm() {
                        rl_show_pay_loading.visibility = View.VISIBLE
                        lottie_pay_loading.playAnimation()
                    }
                },
                "取消",
                DialogCallbacks.CancelListener2 { }
            )
        } else {
            rl_order_pay.isClickable = false
            rl_show_pay_loading.visibility = View.VISIBLE
            lottie_pay_loading.playAnimation()

        }
    }

    private fun updateChannelInfo(
        bean: PayChannelsInfo.PayChannelListBean?,
    ) {
        // Channel-level fields are copied even for an unusable channel; plan fields come from
        // planList[0] only when canUse is true, so a usable channel must carry at least one plan.
        payChannelCode = bean!!.channelId
        addressDetail = bean.payToken
        channelAmount = bean.creditProductType
        if (bean.canUse) {
            val tagBean = bean.planList[0]
            extraParamThree = tagBean.plan
            couponId = tagBean.couponSkuId
            extraParamFour = tagBean.rightInterestPlan
            fee = tagBean.fee
        }
    }

    private fun bindGoodsDetail(goodsDetail: GoodsDetail?) {
        // Serves the GOODS_DETAIL argument path, where no goods request comes first.
        if (goodsDetail == null) return
        extraParam = goodsDetail.skuId
        authFlag = goodsDetail.type
        goodsDetail.isOverseaPurchase?.let { goodsKind = it }

        // Oversea goods switch to authFlag "2" and pay type 2, which pick the global settle page
        // and queryPayChannels.
        if (goodsKind == 1) {
            authFlag = "2"
            goodPayType = 2
            requireView().findViewById<LinearLayout>(R.id.ll_oversea_purchase).visibility = android.view.View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_oversea_purchase).visibility = android.view.View.GONE
        }

        // The picker starts at lowestBuyNum and cannot go below it.
        buyNumber = goodsDetail.lowestBuyNum
        requireView().findViewById<SwitchNumber>(R.id.tv_goods_switch_number).setShowNumber(buyNumber)
        requireView().findViewById<SwitchNumber>(R.id.tv_goods_switch_number).setMinimum(buyNumber)
        quantity = buyNumber

        val shopName = goodsDetail.shopName
        if (!TextUtils.isEmpty(shopName)) {
            requireView().findViewById<TextView>(R.id.tv_shop_name).text = shopName
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_shop).visibility = android.view.View.GONE
        }

        // First large image when there is one, else the small image.
        val bigImageUrl = if (goodsDetail.bigImageList.isNotEmpty()) goodsDetail.bigImageList[0] else goodsDetail.smallImage

        // A jingXi sale (flag 1) skips the checkout request: its views and price are set here and
        // the button enabled in initJingXiData; other goods request checkout info.
        if (goodsDetail.jingXiFlag == 1) {
            goodPayType = 3
            initJingXiView()
            initJingXiData()
            val jxVo = goodsDetail.jingXiSkuVO!!
            // Same fallback as showGoodsDetail: an empty or "0.00" jingXiPrice shows jdPrice
            // instead; jingXiSkuVO must be non-null for flag 1.
            displayPrice = if (jxVo.jingXiPrice.isNullOrEmpty() || jxVo.jingXiPrice == "0.00") jxVo.jdPrice else jxVo.jingXiPrice
            requireView().findViewById<TextView>(R.id.tv_pay_text).text = "马上抢购"
            updateJingXiPrice()
        } else {
            displayPrice = goodsDetail.price
            requestCheckout()
        }

        showGoodsImageAndCoupon(bigImageUrl, goodsDetail.coupon?.couponDesc)
        // Spec views are built once per bind, then openJdUnionLink runs last.
        buildTypeViews(goodsDetail.colorSizeInfoJson)
        openJdUnionLink(goodsDetail)
    }

    private fun buildTypeViews(colorSizeJson: String?) {
        // colorSizeInfoJson holds the spec groups as a JSON array string under "attr"; each group
        // has a title and buttons, and each button lists the sku ids it leads to.
        if (TextUtils.isEmpty(colorSizeJson).not()) {
            requireView().findViewById<LinearLayout>(R.id.ll_type_view).visibility = android.view.View.VISIBLE
            try {
                val json = JSONObject(colorSizeJson)
                val jsonArray = json.optString("attr")
                val goodsTypeList = GsonUtils.fromJson<ArrayList<GoodsTypeInfo>>(jsonArray, object : TypeToken<ArrayList<GoodsTypeInfo>>() {}.type)!!
                Log.e("==当前规格集合==", "===list===" + goodsTypeList.size)
                // The four group lists start empty on each call and are filled in group order.
                goodsTypeViews = ArrayList()
                goodsTypeItems = ArrayList()
                goodsTypeNames = ArrayList()
                goodsTypeValues = ArrayList()

                val groupCount = goodsTypeList.size
                if (groupCount > 0) {
                    // One group: an option is enabled, with its own index as position, only when
                    // its sku list holds the current sku. Example: buttons red {A,B} and blue {C}
                    // with sku A leave red enabled at 0 and blue disabled at -1.
                    if (groupCount == 1) {
                        for (i in 0 until groupCount) {
                            val items = goodsTypeList[i].buttons
                            val itemCount = items.size
                            for (j in 0 until itemCount) {
                                val item = items[j]
                                item.viewTag = i
                                val skuList = item.skuList
                                if (skuList.isNotEmpty()) {
                                    // A mismatch resets the option before the next sku is tried
                                    // and a match stops the loop with it enabled, so the final
                                    // state depends only on whether the list holds the sku
                                    // anywhere.
                                    for (sku in skuList) {
                                        if (sku == extraParam) {
                                            item.position = j
                                            item.isEnabled = true
                                            break
                                        }
                                        item.position = -1
                                        item.isEnabled = false
                                    }
                                } else {
                                    item.isEnabled = false
                                    item.position = -1
                                }
                            }
                            val title = goodsTypeList[i].title
                            goodsTypeNames!!.add(title)
                            val itemView = GoodsTypeItemView(context!!)
                            goodsTypeItems!!.add(items)
                            // Every view starts with -200 as its third argument;
                            // onGoodsTypeSelected later passes -1 for groups without a choice.
                            itemView.bindData(items, title, -200)
                            itemView.setITypeItemView(this)
                            itemView.tag = i
                            requireView().findViewById<LinearLayout>(R.id.ll_type_view).addView(itemView)
                            goodsTypeViews!!.add(itemView)
                        }
                    } else {
                        // Collect the SKU lists of the options that contain the current SKU
                        for (i in 0 until groupCount) {
                            val items = goodsTypeList[i].buttons
                            val itemCount = items.size
                            for (j in 0 until itemCount) {
                                val skuList = items[j].skuList
                                if (skuList.isNotEmpty()) {
                                    for (sku in skuList) {
                                        if (sku == extraParam) {
                                            // Lists are appended in group order, so index i
                                            // belongs to group i only when each group has exactly
                                            // one option holding the sku; the null written at
                                            // filtered[i] below relies on that.
                                            goodsTypeValues!!.add(skuList)
                                            break
                                        }
                                    }
                                }
                            }
                        }

                        // Each group intersects the other groups' chosen lists. Example: color red
                        // {A,B}, blue {D}; size S {A,C}, M {B}; sku A. For color the other list is
                        // {A,C}: red shares A and stays unflagged, blue shares nothing and gets
                        // paintFlags true.
                        for (i in 0 until groupCount) {
                            val items = goodsTypeList[i].buttons
                            val filtered: MutableList<List<String>?> = ArrayList()
                            for (j in goodsTypeValues!!.indices) {
                                filtered.add(goodsTypeValues!![j])
                            }
                            // Intersect the selected SKU lists of all other groups
                            filtered[i] = null
                            var result: List<String> = ArrayList()
                            for (j in filtered.indices) {
                                val current = filtered[j]
                                if (current != null) {
                                    // While the running result is empty, the next list replaces it
                                    // instead of being intersected, so an empty intersection
                                    // midway restarts from the following list.
                                    val input = if (!result.isEmpty()) CollectionUtils.intersection(current, result) as List<String> else current
                                    result = input
                                }
                            }

                            val itemCount = items.size
                            for (j in 0 until itemCount) {
                                val item = items[j]
                                item.viewTag = i
                                val skuList = item.skuList
                                if (skuList.isNotEmpty()) {
                                    for (sku in skuList) {
                                        if (sku == extraParam) {
                                            item.position = j
                                            item.isEnabled = true
                                            break
                                        }
                                        item.position = -1
                                        item.isEnabled = false
                                    }
                                } else {
                                    item.isEnabled = false
                                    item.position = -1
                                }

                                // Flag options that have no SKU in common with the other groups' selection
                                if (skuList.isNotEmpty()) {
                                    if (result.isNotEmpty()) {
                                        // paintFlags true marks an option whose skus meet none of
                                        // the other groups' choices; with no other choices nothing
                                        // is marked.
                                        item.paintFlags = (CollectionUtils.intersection(skuList, result) as List<String>).isEmpty()
                                    } else {
                                        item.paintFlags = false
                                    }
                                } else {
                                    item.paintFlags = false
                                }
                            }

                            val title = goodsTypeList[i].title
                            goodsTypeNames!!.add(title)
                            val itemView = GoodsTypeItemView(context!!)
                            goodsTypeItems!!.add(items)
                            itemView.bindData(items, title, -200)
                            itemView.setITypeItemView(this)
                            itemView.tag = i
                            requireView().findViewById<LinearLayout>(R.id.ll_type_view).addView(itemView)
                            goodsTypeViews!!.add(itemView)
                        }
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_type_view).visibility = android.view.View.GONE
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            // Without spec json the spec area and its divider are hidden.
            requireView().findViewById<LinearLayout>(R.id.ll_type_view).visibility = android.view.View.GONE
            requireView().findViewById<android.view.View>(R.id.view_line_3).visibility = android.view.View.GONE
        }
    }

    private fun openJdUnionLink(goodsDetail: GoodsDetail) {
        // Only goods of type "1" with a non-empty cpsUrl pass the url and a fixed source value in
        // a Bundle to the call below; other goods skip it.
        if (goodsDetail.type == "1" && !TextUtils.isEmpty(goodsDetail.cpsUrl)) {
            val params = Bundle()
            params.putString("url", goodsDetail.cpsUrl)
            params.putString("unionSource", "30150")
            com.weltetia.union.c.b.a.a(context, params, false)
        }
    }

    // Same presenter call as requestCheckout; used after a goods detail with request type 0 and
    // after the 202 result.
    private fun requestPayChannels() {
        (presenter as CheckoutPresenterImpl).submitCheckout()
    }

    /**
     * JingXi goods are bought on the JingXi order page: no address, plan or channel rows here,
     * and the submit goes through the JingXi path (affordType 3).
     */
    private fun initJingXiView() {
        iv_pay_ico.visibility = View.GONE
        rv_afford_all_buy.visibility = View.GONE
        cb_buy_pay_type.visibility = View.GONE
        ll_check_address.visibility = View.GONE
        cb_show_doc.visibility = View.GONE
        tv_bill_money.visibility = View.GONE
        ll_pay_type.visibility = View.GONE
    }

    private fun initJingXiData() {
        // affordType 3 sends the order button through selectAddress; pending load messages are
        // cancelled and the button enabled without any channel data.
        affordType = 3
        cancelPendingMessages()
        hideLoading()
        updatePayButton(true, R.drawable.btn_pay_selector_shape, resources.getColor(R.color.black_22), 0)
    }

    private fun updateJingXiPrice() {
        setPriceText(displayPrice)
    }

    private fun showPageDialog(eventId: String, sku: String?) {
        // Only reports the event; nothing is shown.
        trackEvent(eventId, sku)
    }

    /**
     * A new count re-prices the settle page for the chosen address.
     */
    private fun showDialogOnPage(sku: String?, number: Int) {
        quantity = number
        clearQuantity = number
        // Settle request type 1, the same type an address picked from the list uses.
        requestSettlePage(addressId, sku, authFlag, number, 1)
    }

    private fun showPayError(amount: String?) {
        // Stores the amount as the estimate and shows it on cb_show_doc; no error text is touched.
        estimatedPrice = amount
        showEstimatedIncome(amount)
    }

    private fun selectPayChannel(channel: PayChannelsInfo.PayChannelListBean) {
        // Copies the channel's pay fields and its plan 0 fields, then its channelTagR.
        updateChannelInfo(channel)
        channelTagR = channel.channelTagR
    }

    private fun refreshPayChannels() {
        // Only recomputes the price tag; the channel rows stay as they are.
        refreshPriceTag()
    }

    private fun requestCheckout() {
        (presenter as CheckoutPresenterImpl).submitCheckout()
    }

    private fun bindPayPlans(payChannel: PayChannelsInfo.PayChannelListBean?, plans: List<PayChannelsInfo.PayChannelListBean.PlanListBean>?, defaultIndex: Int) {
        // Null or empty plans bind nothing, leaving earlier rows and fields in place; payChannel
        // must be non-null when plans exist.
        if (!plans.isNullOrEmpty()) {
            bindPayChannel(payChannel!!, plans, defaultIndex)
        }
    }

    private fun bindPayChannel(payChannel: PayChannelsInfo.PayChannelListBean, plans: List<PayChannelsInfo.PayChannelListBean.PlanListBean>, defaultIndex: Int) {
        // Logo and the more-pay label show in every mode.
        val logoUrl = payChannel.logo
        Glide.with(this).load(logoUrl).into(requireView().findViewById<ImageView>(R.id.tv_bill_money_ico))
        channelId = payChannel.channelId
        val bindCard: Int = payChannel.bindCard
        requireView().findViewById<TextView>(R.id.tv_more_pay).visibility = android.view.View.VISIBLE

        // affordType 2 keeps the label and button text that the channel-row tap wrote.
        if (affordType != 2) {
            val channelLabel: String?
            val button: String
            // JDP_BAITIAO and channels with a bound card show the channel name and the pay text;
            // any other channel shows its bank name, the bind hint and the bind-and-pay text.
            if (channelId == "JDP_BAITIAO") {
                requireView().findViewById<TextView>(R.id.tv_pay_show_bind).visibility = android.view.View.GONE
                channelLabel = payChannel.channelName
                button = getString(R.string.order_pay)
            } else if (bindCard == 1) {
                requireView().findViewById<TextView>(R.id.tv_pay_show_bind).visibility = android.view.View.GONE
                channelLabel = payChannel.channelName
                button = getString(R.string.order_pay)
            } else {
                requireView().findViewById<TextView>(R.id.tv_pay_show_bind).visibility = android.view.View.VISIBLE
                channelLabel = payChannel.bankName
                button = getString(R.string.order_bind_pay)
            }
            requireView().findViewById<TextView>(R.id.tv_bill_type).text = channelLabel
            requireView().findViewById<TextView>(R.id.tv_pay_text).text = button
        }

        // defaultPay "1" shows the default-channel badge.
        if (payChannel.defaultPay == "1") {
            requireView().findViewById<TextView>(R.id.tv_order_default_pay).visibility = android.view.View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_order_default_pay).visibility = android.view.View.GONE
        }

        channelTagN = payChannel.prizeAmount
        val couponDesc = payChannel.couponDesc
        channelTagR = payChannel.channelTagR
        // Coupon text shows only when present and channelTagR is not "ZJ".
        if (!TextUtils.isEmpty(couponDesc) && channelTagR != "ZJ") {
            requireView().findViewById<TextView>(R.id.tv_order_yh_msg).visibility = android.view.View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_order_yh_msg).text = couponDesc
        } else {
            requireView().findViewById<TextView>(R.id.tv_order_yh_msg).visibility = android.view.View.GONE
        }

        // A new adapter per call, so the plan rows always belong to this channel.
        benefitAdapter = PlanAdapter(MXXQApplication.getAppContext())
        benefitAdapter!!.appendData(plans)
        val layoutManager = LinearLayoutManager(MXXQApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).adapter = benefitAdapter

        // -1 means no plan: the no-plan hint replaces the bill text and plan and right-interest
        // plan fall to -1 and 0; the button is left as it was.
        if (defaultIndex == -1) {
            requireView().findViewById<TextView>(R.id.tv_pay_null_check).visibility = android.view.View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_bill_money).visibility = android.view.View.GONE
            extraParamThree = -1
            extraParamFour = 0
        } else {
            requireView().findViewById<RelativeLayout>(R.id.ll_pay_type).visibility = android.view.View.VISIBLE
            requireView().findViewById<android.view.View>(R.id.view_line_2).visibility = android.view.View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).visibility = android.view.View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_check_money).visibility = android.view.View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tv_bill_money_ico).visibility = android.view.View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_pay_error).visibility = android.view.View.GONE
            updatePayButton(true, R.drawable.btn_pay_selector_shape, resources.getColor(R.color.black_22), 0)
            requireView().findViewById<TextView>(R.id.tv_pay_null_check).visibility = android.view.View.GONE
            requireView().findViewById<TextView>(R.id.tv_bill_money).visibility = android.view.View.VISIBLE

            // Channel fields are copied only when a plan is selected.
            payChannelCode = payChannel.channelId
            addressDetail = payChannel.payToken
            channelAmount = payChannel.creditProductType

            // Fall back to the first plan when the default index is out of range
            val selectedPlan = if (defaultIndex >= plans.size) {
                defaultPlanIndex = 0
                plans[0]
            } else if (plans.size >= defaultIndex + 1) {
                plans[defaultIndex]
            } else null!!

            // Example: three plans with defaultIndex 5 give plans[0] and reset defaultPlanIndex to
            // 0; defaultIndex 1 gives plans[1].
            val realPayAmount = selectedPlan.realPayAmount
            // An empty or "0.00" real amount hides the estimate line.
            if (!TextUtils.isEmpty(realPayAmount) && realPayAmount != "0.00") {
                requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = android.view.View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = android.view.View.GONE
            }

            estimatedPrice = realPayAmount
            showEstimatedIncome(estimatedPrice)

            // Every plan field the order sends is taken from the selected plan.
            val planFee = selectedPlan.fee
            extraParamThree = selectedPlan.plan
            extraParamFour = selectedPlan.rightInterestPlan
            beanCount = selectedPlan.planInfo
            fee = selectedPlan.fee
            val totalAmount = selectedPlan.total
            var maxFee = selectedPlan.maxFee
            // Without maxFee the bean figure shows the fee. Example: total "1030.00", fee "30.00"
            // and empty maxFee show 1030.00 due, 30.00 fee and 30.00 beans.
            if (TextUtils.isEmpty(maxFee)) {
                maxFee = planFee
            }

            val payText = Html.fromHtml("总应付 <font color = '#FF5050'>¥$totalAmount</font>(含息费 <font color = '#FF5050'>¥$planFee</font>),返星豆<font color = '#FF5050'>$maxFee</font>")
            requireView().findViewById<TextView>(R.id.tv_bill_money).text = payText

            val couponList = selectedPlan.couponList
            // couponId takes the first coupon's discount, or discountAmount when the plan has no
            // coupons.
            if (couponList != null && couponList.size > 0) {
                val coupon = couponList[0]
                couponId = coupon.discount
            } else {
                couponId = selectedPlan.discountAmount
            }

            // Toggles the field, not the parameter; callers set defaultPlanIndex to the index
            // first, and the out-of-range case above resets it to 0.
            benefitAdapter!!.toggleSelection(defaultPlanIndex)
        }

        // Set in both branches, so plans can be picked even when none was preselected.
        benefitAdapter!!.setPlanSelectListener(this)
    }

    override fun onStart() {
        // Benefit-path dialogs take half the screen, others three quarters: on a 2000 px screen
        // 1000 px or 1500 px, at full width and anchored to the bottom.
        val heightRatio = if (TextUtils.isEmpty(benefitSku)) 0.75 else 0.5
        dialog!!.window!!.apply {
            val params = attributes
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
            params.height = (ScreenUtils.getScreenHeight() * heightRatio).toInt()
            params.gravity = Gravity.BOTTOM
            Log.e("==当前窗口高度==", "==高==" + (ScreenUtils.getScreenHeight() * heightRatio).toInt())
            attributes = params
        }
        // Outside taps do not close it; back goes through onKey.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.window!!.decorView.background = ColorDrawable(Color.TRANSPARENT)
        super.onStart()
    }

    override fun showAddressList(response: BaseResponse<ArrayList<UserAddressInfo>?>) {
        // 10 is the success code every callback here checks.
        if (response.code == 10) {
            val userAddressInfos = response.data
            // With addresses: hide the empty note, set addressFlag 1 and bind the default, which
            // starts a settle request.
            if (userAddressInfos != null&&userAddressInfos.size>0) {
                view!!.findViewById<TextView>(R.id.tv_null_address_msg).visibility = View.GONE
                addressFlag = 1
                setAddressVisibility(View.GONE, View.VISIBLE)
                selectDefaultAddress(userAddressInfos)
            } else {
                // No address: loading stops, the pay rows go to state 4 with the button disabled,
                // the goods price shows and checkout info is loaded.
                cancelPendingMessages()
                hideLoading()
                setAddressVisibility(View.VISIBLE, View.GONE)
                addressFlag = 0
                view!!.findViewById<TextView>(R.id.tv_null_address_msg).visibility = View.VISIBLE
                updatePayState(4, "", null, null,-1)
                setPriceText(displayPrice)
                (presenter as CheckoutPresenterImpl).loadCheckoutInfo()
                refreshPriceTag()
            }
        } else {
            // Any other code only stops loading.
            hideLoading()
            cancelPendingMessages()
        }
    }

    private fun cancelPendingMessages() {
        // Removing 1 and 2 stops a pending overlay or text swap, and posting 100 hides an overlay
        // that already showed and brings the order button back.
        dispatchHandler.removeMessages(1)
        dispatchHandler.removeMessages(2)
        dispatchHandler.sendEmptyMessage(100)
    }

    private fun setAddressVisibility(nullAddress: Int, address: Int) {
        // The first value is for the no-address text, the second for the address hint and block.
        view!!.findViewById<TextView>(R.id.tv_null_address).visibility = nullAddress
        view!!.findViewById<TextView>(R.id.tv_address_hint).visibility = address
        view!!.findViewById<LinearLayout>(R.id.ll_address_bg).visibility = address
    }


    override fun showGoodsDetail(response: BaseResponse<GoodsDetail>, requestType: Int) {
        // Handles the goods fetched through confirmCheckout: it stores the detail and sku, fills
        // shop and image, sets the pay type, and then requests channels, a settle page or nothing.
        val detail = response.data

        if (response.code == 10) {
            if (detail != null) {
                goodsDetail = detail
                extraParam = detail.skuId
                val shopName = detail.shopName
                if (!TextUtils.isEmpty(shopName)) {
                    view!!.findViewById<TextView>(R.id.tv_shop_name).text = shopName
                } else {
                    view!!.findViewById<RelativeLayout>(R.id.rl_shop).visibility = View.GONE
                }
                //优先展示商详图，无商详图取商品主图
                val goodsImage = if (detail.bigImageList.isNotEmpty()) detail.bigImageList[0] else detail.smallImage
                authFlag = detail.type
                // isOverseaPurchase must be non-null here, unlike bindGoodsDetail, which skips a
                // null.
                goodsTypes = detail.isOverseaPurchase!!
                if (goodsTypes == 1) {
                    view!!.findViewById<LinearLayout>(R.id.ll_oversea_purchase).visibility = View.VISIBLE
                    authFlag = "2"
                    payProductType = 2
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_oversea_purchase).visibility = View.GONE
                }
                val miaoShaFlag = detail.jingXiFlag
                if (miaoShaFlag != null && miaoShaFlag == 1) {  //判断是否为秒杀
                    // A JingXi sale (jingXiFlag 1, its prices in jingXiSkuVO) sets payProductType
                    // to 3, overriding the 2 set just above for oversea goods. It also enables the
                    // pay button at once, without requesting pay channels or a settle page.
                    payProductType = 3
                    //处理秒杀的情况
                    var price: String?
                    if (detail.jingXiSkuVO != null) {
                        val miaoShaVO = detail.jingXiSkuVO!!
                        price = miaoShaVO.jingXiPrice
                        // An empty or "0.00" jingXi price falls back to jdPrice, so the
                        // flash-sale price is never shown as zero when a second price exists.
                        if (price.isNullOrEmpty() || price == "0.00") {
                            price = miaoShaVO.jdPrice
                        }
                    } else {
                        price = detail.price
                    }
                    displayPrice = price
                    view!!.findViewById<TextView>(R.id.tv_pay_text).text = "马上抢购"
                    hideLoading()
                    cancelPendingMessages()
                    updatePayButton(true, R.drawable.btn_pay_selector_shape, resources.getColor(R.color.black_22),View.VISIBLE)
                } else {
                    // requestType 0 asks for pay channels; otherwise, with an address bound, the
                    // settle page is re-requested for the new sku with clearQuantity, and with
                    // none the button is disabled and checkout info loaded.
                    displayPrice = detail.price.toString()
                    if (requestType == 0) {
                        requestPayChannels()
                    } else if (addressId != -1L) {
                        requestSettlePage(addressId, extraParam, authFlag, clearQuantity, settleFlag)
                    } else {
                        hideLoading()
                        cancelPendingMessages()
                        (presenter as CheckoutPresenterImpl).loadCheckoutInfo()
                        updatePayButton(false, R.drawable.commodity_ok_cc_shape, resources.getColor(R.color.white)
                            ,View.VISIBLE)
                    }
                }
                showGoodsImageAndCoupon(goodsImage, detail.coupon?.couponDesc)
                refreshPriceTag()
                // Runs once on the goods-sku path: quantity, clearQuantity and the picker minimum
                // take lowestBuyNum and the spec views are built.
                if (flagRe == 1) {
                    flagRe = -1
                    val lowestBuyNum = detail.lowestBuyNum
                    quantity = lowestBuyNum
                    view!!.findViewById<SwitchNumber>(R.id.tv_goods_switch_number).setShowNumber(quantity)
                    view!!.findViewById<SwitchNumber>(R.id.tv_goods_switch_number).setMinimum(quantity)
                    clearQuantity = lowestBuyNum
                    buildTypeViews(detail.colorSizeInfoJson)
                }
                //预售标志展示
                if (detail.yushouFlag == 1) {
                    updatePayButton(false, R.drawable.commodity_ok_cc_shape, resources.getColor(R.color.white),View.VISIBLE)
                    view!!.findViewById<TextView>(R.id.tv_pay_text).text = "预售商品，暂时无法购买"
                }
                openJdUnionLink(detail)
            } else {
                // A success without detail shows no stock, the empty picture and the no-pay text.
                updatePayButton(false, R.drawable.commodity_ok_cc_shape, resources.getColor(R.color.white),View.GONE)
                view!!.findViewById<TextView>(R.id.tv_pay_price).text = "无货"
                Glide.with(this).load(R.mipmap.pay_null_pic).apply(requestOptions!!).into(view!!.findViewById<ImageView>(R.id.iv_pay_goods_img))
                view!!.findViewById<TextView>(R.id.tv_pay_text).setText(R.string.order_no_pay)
                hideLoading()
            }
        } else {
            // A failed code shows a server-error toast and stops loading.
            Toast.makeText(context, "服务器异常", Toast.LENGTH_LONG).show()
            hideLoading()
        }
    }

    private fun bindGoodsInfo(price: String?, imageUrl: String?, couponDesc: String?) {
        setPriceText(price)
        showGoodsImageAndCoupon(imageUrl, couponDesc)
    }

    private fun setPriceText(price: String?) {
        // Null or empty prices show "0".
        val formattedPrice = if (price.isNullOrEmpty()) "0" else price
        view!!.findViewById<TextView>(R.id.tv_pay_price).text =
            PriceFormatter.formatWithSpans(formattedPrice, 12, 22, 16)

    }

    private fun showGoodsImageAndCoupon(imageUrl: String?, couponDesc: String?) {
        // requestOptions must already be set by initData's arguments block, or the !! throws.
        Glide.with(this).load(imageUrl).apply(requestOptions!!).into(view!!.findViewById<ImageView>(R.id.iv_pay_goods_img))
        if (TextUtils.isEmpty(couponDesc)) {
            view!!.findViewById<TextView>(R.id.tv_coupon_desc).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tv_coupon_desc).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_coupon_desc).text = couponDesc
        }
    }

    private fun updatePayButton(
        enabled: Boolean, backgroundRes: Int, textColor: Int,switchNumber: Int) {
        // The icon follows enabled alone.
        val iconRes = if (enabled) R.mipmap.order_pay_ok_ico else R.mipmap.order_pay_null_ok_ico
        // Both branches set clickability, background and text color from the arguments; canPay
        // only decides whether ll_switch_number gets switchNumber or always VISIBLE. The 0 most
        // callers pass equals View.VISIBLE.
        if (canPay && enabled) {
            view!!.findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = enabled
            view!!.findViewById<RelativeLayout>(R.id.rl_order_pay).setBackgroundResource(backgroundRes)
            view!!.findViewById<TextView>(R.id.tv_pay_text).setTextColor(textColor)
            view!!.findViewById<LinearLayout>(R.id.ll_switch_number).visibility = switchNumber
        }else{
            view!!.findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = enabled
            view!!.findViewById<RelativeLayout>(R.id.rl_order_pay).setBackgroundResource(backgroundRes)
            view!!.findViewById<TextView>(R.id.tv_pay_text).setTextColor(textColor)
            view!!.findViewById<LinearLayout>(R.id.ll_switch_number).visibility = View.VISIBLE
        }
        Glide.with(this).load(iconRes).into(view!!.findViewById<ImageView>(R.id.iv_pay_ico))
    }

    override fun showAdsHtml(response: AdsHtmlResponse) {
        // On success the order is confirmed with the stored channel, plan and page fields and
        // clearQuantity; otherwise the button is re-enabled and loading stops.
        if (response.code == 10) {
            val params = PayParamBuilder.buildOrderParams(goodsId, addressId, clearQuantity, extraParam,
                payMethod, payAmount, sdkPath, adsCardId, campaignId, customAttributes,
                couponPrice, pageTypeParam)
            (presenter as CheckoutPresenterImpl).confirmOrder(params)
        } else {
            Toast.makeText(context, "库存不足或者地址异常，请检查！", Toast.LENGTH_LONG).show()
            view!!.findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = true
            hideLoading()
        }
    }

    override fun showPayResult(response: BaseResponse<GoodsPayResultInfo>) {
        hideLoading()
        if (response.code == 10) {
            val result = response.data
            val sdkParam = result.sdkParam
            orderId = result.orderId
            // pageTypeParam 2 with JDP_WEIXIN goes to a route whose JSON body holds orderId and
            // the login helper's a2 value under "wskey"; everything else starts JDPayStarter with
            // sdkParam wrapped under "fenQiApp".
            if (pageTypeParam == 2 && payMethod == "JDP_WEIXIN") {
                val map = HashMap<String, Any?>()
                map["orderId"] = orderId
                map["wskey"] = LoginUtils.getLoginHelper().a2
                val json = JSONObject(map).toString()
                UrlRouter.getInstance().navigate("?source=app&body=$json")
            } else {
                LogUtils.i("==支付sdk param==$sdkParam")
                val newSdkParams = PayParamBuilder.buildSdkPayParams("fenQiApp", sdkParam)
                val pay = JSONObject(newSdkParams).toString()
                JDPayStarter.standardMode(activity!!, pay)
            }
        } else {
            // Failure re-enables the button and re-requests the settle page for goodsDetail's sku,
            // so goodsDetail must be set on this path.
            Toast.makeText(context, "提示：" + response.message, Toast.LENGTH_LONG).show()
            view!!.findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = true
            startPay(goodsDetail!!.skuId, clearQuantity)
        }
    }

    override fun showPayFailure(response: BaseResponse<GoodsPayResultInfo>) {
        hideLoading()
        if (response.code == 10) {
            val result = response.data
            orderId = result.orderId
            if (pageTypeParam == 2 && payMethod == "JDP_WEIXIN") {
                val map = HashMap<String, Any?>()
                map["orderId"] = orderId
                map["wskey"] = LoginUtils.getLoginHelper().a2
                val json = JSONObject(map).toString()
                UrlRouter.getInstance().navigate("?source=app&body=$json")
            } else {
                val sdkParam = result.sdkParam
                // An empty sdkParam is refused here, while showPayResult passes it on; the source
                // value here is "fenQiApp_cps".
                if (!TextUtils.isEmpty(sdkParam)) {
                    val newSdkParams = PayParamBuilder.buildSdkPayParams("fenQiApp_cps", sdkParam)
                    val pay = JSONObject(newSdkParams).toString()
                    JDPayStarter.standardMode(activity!!, pay)
                } else {
                    Toast.makeText(context, "提示：前置异常", Toast.LENGTH_LONG).show()
                    view!!.findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = true
                    startPay(goodsDetail!!.skuId, clearQuantity)
                }
            }
        } else {
            Toast.makeText(context, "提示：" + response.message, Toast.LENGTH_LONG).show()
            view!!.findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = true
            startPay(goodsDetail!!.skuId, clearQuantity)
        }
    }

    //缺货时置为不可购买，并按支付方式提示限购说明
    private fun checkPayChannel() {
        // Runs after each parsed channel response; out of stock disables the button and changes
        // its text.
        if (payChannelsInfo!!.stockStatus == 0) {
            updatePayButton(false, R.drawable.commodity_ok_cc_shape,resources.getColor(R.color.white),View.VISIBLE)
            view!!.findViewById<TextView>(R.id.tv_pay_text).text = "缺货,无法购买"
        }
        val limitCountDesc = payChannelsInfo!!.limitCountDesc
        val baitiaoFirst = payChannelsInfo!!.baitiaoFirst
        val newUser = payChannelsInfo!!.newUser
        // At most one limit toast. Example: JDP_WEIXIN with newUser 1 shows limitCountDesc and
        // returns; another channel shows it when baitiaoFirst or newUser is 1; JDP_WEIXIN with
        // only baitiaoFirst 1 shows nothing.
        if (payMethod == "JDP_WEIXIN" && newUser == 1) {
            if (!TextUtils.isEmpty(limitCountDesc)) {
                Toast.makeText(context, limitCountDesc, Toast.LENGTH_LONG).show()
                return
            }
        }
        if (payMethod != "JDP_WEIXIN" && (baitiaoFirst == 1 || newUser == 1)) {
            if (!TextUtils.isEmpty(limitCountDesc)) {
                Toast.makeText(context, limitCountDesc, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun showChannelFailure(response: BaseResponse<PayChannelsInfo>, payType: Int) {
        // Draws a channel response into the pay rows as showPayChannels does for installment
        // modes, without the affordType 2 row list, delivery fee, tax text or auth row.
        cancelPendingMessages()
        hideLoading()
        if (response.code == 10) {
            payChannelsInfo = response.data
            extraParamOne = payChannelsInfo!!.requireUUID
            price = payChannelsInfo!!.goodsMoney
            // cb_show_doc shows only for a non-empty goodsMoney other than "0.00".
            if (!TextUtils.equals("0.00", price)) {
                if (!price.isNullOrEmpty()) {
                    requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = View.GONE
                }
            } else {
                requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = View.GONE
            }
            if (payChannelsInfo != null && payChannelsInfo!!.payChannelList != null && payChannelsInfo!!.payChannelList.size > 0) {
                // One channel: guideOpen with canUse false means no usable channel (state 1);
                // otherwise its plans decide between states 2, 0 and 3.
                if (payChannelsInfo!!.payChannelList.size == 1) {
                    val bean = payChannelsInfo!!.payChannelList[0]
                    val isCanUse = bean.canUse
                    val isOpen = bean.guideOpen
                    if (!isCanUse && isOpen) {
                        payPageState = 0
                        updatePayState(1, "暂无可用支付方式", null, null, -1)
                    } else {
                        hasPayChannel = 1
                        selectedChannelIndex = 0
                        billType = payChannelsInfo!!.payChannelList[0].channelName
                        val planListBeans = bean.planList
                        if (planListBeans != null && planListBeans.size > 0) {
                            // 只保留 3 期及以上的分期
                            val afList: MutableList<PayChannelsInfo.PayChannelListBean.PlanListBean> = java.util.ArrayList<PayChannelsInfo.PayChannelListBean.PlanListBean>()
                            for (planListBean in planListBeans) {
                                val plan = planListBean.plan
                                // Only plans of 3 or more are offered. Example: plans 1, 3, 6 and
                                // 12 give 3, 6 and 12; a list with only 1 leads to the
                                // lowest-amount error.
                                if (plan >= 3) {
                                    afList.add(planListBean)
                                }
                            }
                            if (afList.size > 0) {
                                payPageState = 1
                                updatePayState(2, "", bean, afList, defaultPlanIndex)
                            } else {
                                showInstallmentMinError()
                            }
                        } else {
                            payPageState = 2
                            //有支付方式，默认通道可用，但分期数为空
                            updatePayState(3, "有支付方式，但不可用", bean, null, 0)
                        }
                    }
                    // The cast needs the response list to be an ArrayList at runtime.
                    payChannelList = payChannelsInfo!!.payChannelList as ArrayList<PayChannelsInfo.PayChannelListBean>
                } else { //可用支付方式多余一个
                    val planList: ArrayList<PayChannelsInfo.PayChannelListBean> = ArrayList()
                    // Several channels: JDP_BAITIAO stays only when its guideOpen is false; all
                    // other channels stay.
                    for (bean in payChannelsInfo!!.payChannelList) {
                        val channelId = bean.channelId
                        if (TextUtils.equals("JDP_BAITIAO", channelId)) {
                            // 白条渠道仅在 guideOpen 为 false 时保留
                            val guideOpen = bean.guideOpen
                            if (!guideOpen)
                                planList.add(bean)
                        } else {
                            planList.add(bean)
                        }
                    }
                    payChannelList = planList
                    var checkBean: PayChannelsInfo.PayChannelListBean? = null

                    // The first usable channel decides the credit hint and whether any channel is
                    // bound at all.
                    for (bean in planList) {
                        val canUse = bean.canUse
                        if (canUse) {
                            checkBean = bean
                            break
                        }
                    }
                    if (checkBean != null) {
                        val channelId = checkBean.channelId
                        // A usable JDP_BAITIAO with creditMjDesc shows that text in
                        // tv_bill_add_type.
                        if (TextUtils.equals("JDP_BAITIAO", channelId)) {
                            val creditMjDesc = checkBean.creditMjDesc
                            if (!TextUtils.isEmpty(creditMjDesc)) {
                                requireView().findViewById<TextView>(R.id.tv_bill_add_type).visibility = View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_bill_add_type).text = creditMjDesc
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_bill_add_type).visibility = View.GONE
                            }
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_bill_add_type).visibility = View.GONE
                        }
                        hasPayChannel = 1
                        var selectedBean: PayChannelsInfo.PayChannelListBean? = null
                        // A non-zero payType restores the channel named by billType, which must be
                        // in the filtered list or the !! below throws; 0 takes the first filtered
                        // channel even when a later one is the usable one.
                        if (payType != 0) {
                            // 按已选渠道名恢复选中项
                            for (i in planList.indices) {
                                if (planList[i].channelName == billType) {
                                    selectedBean = planList[i]
                                    selectedChannelIndex = i
                                    break
                                }
                            }
                        } else {
                            if (planList.size > 0) {
                                selectedBean = planList[0]
                                billType = selectedBean.channelName
                                selectedChannelIndex = 0
                            }
                        }
                        val planListBeans = selectedBean!!.planList
                        if (planListBeans != null && planListBeans.size > 0) {
                            // 只保留 3 期及以上的分期
                            val afList: MutableList<PayChannelsInfo.PayChannelListBean.PlanListBean> = ArrayList()
                            for (planListBean in planListBeans) {
                                val plan = planListBean.plan
                                if (plan >= 3) {
                                    afList.add(planListBean)
                                }
                            }
                            if (afList.size > 0) {
                                payPageState = 1
                                updatePayState(2, "", selectedBean, afList, defaultPlanIndex)
                            } else {
                                showInstallmentMinError()
                            }
                        } else {
                            payPageState = 2
                            //有支付方式，默认通道可用，但分期数为空
                            updatePayState(3, "有支付方式，但不可用", selectedBean, null, 0)
                        }
                    } else {
                        // No usable channel: state 3 shows the first filtered channel as
                        // unavailable, so that list must not be empty.
                        hasPayChannel = 0
                        payPageState = 2
                        //有支付方式，但没有可用通道
                        updatePayState(3, "有支付方式，但不可用", planList[0], null, 0)
                    }
                }
            } else {
                payPageState = 0
                //没有支付方式
                updatePayState(1, "当前无可用支付方式", null, null, -1)
            }
        } else {
            // A failed code re-enables the button, shows a toast and goes to state 4.
            requireView().findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = true
            Toast.makeText(context, "请求异常", Toast.LENGTH_LONG).show()
            updatePayState(4, "", null, null, -1)
        }
    }

    /**
     *  下单结果：成功时调起京东支付 SDK
     */
    override fun showOrderResult(response: BaseResponse<GoodsPayResultInfo>) {
        hideLoading()
        // Success starts JDPayStarter with sdkParam under "fenQiApp"; failure re-enables the
        // button and re-requests the settle page for extraParam and quantity.
        if (response.code == 10) {
            val sdkParam = response.data.sdkParam
            this.orderId = response.data.orderId
            LogUtils.i("==支付sdk param==$sdkParam")
            val sdkParams = PayParamBuilder.buildSdkPayParams("fenQiApp", sdkParam)
            val tradeNum = JSONObject(sdkParams).toString()
            JDPayStarter.standardMode(activity!!, tradeNum)

        } else {
            Toast.makeText(context, "提示：" + response.message, Toast.LENGTH_LONG).show()
            requireView().findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = true
            startPay(extraParam, quantity)
        }
    }

    override fun showUserCheck(response: BaseResponse<CheckUserStatusInfo>) {
        if (response.code == 10) {
            val statusValue = response.data.statusValue // 0 未实名
            val amountValue = response.data.amountValue
            var state = View.GONE
            // statusValue 0 shows the identity row with amountValue and saves the pay-view flag as
            // false; any other value clears the saved auth URL and hides the row.
            if (statusValue == 0) {
                state = View.VISIBLE
                SpUtils.put("is_action_pay_view", false)
                requireView().findViewById<TextView>(R.id.tv_mxxq_free).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_mxxq_free).text = amountValue
                Glide.with(this).load(R.mipmap.mine_xifei).into(requireView().findViewById<ImageView>(R.id.iv_xf_ico))
                requireView().findViewById<TextView>(R.id.tv_auth_msg).text = "星豆待领取，戳这里实名后到账!"
            } else {
                SpUtils.put("toAuthenticationUrl", "")
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_pay_to_id).visibility = state
        } else {
            // A failed code hides the identity row.
            requireView().findViewById<RelativeLayout>(R.id.rl_pay_to_id).visibility = View.GONE
        }
    }

    override fun showPayStatus(status: BaseResponse<GoodsPayResultInfo>?) {
        hideLoading()
        // With isVerifyAuthUser true the order is paid: goodPayType 2 with JDP_WEIXIN routes to
        // the order body, other cases start JDPayStarter under "fenQiApp_cps". With false a dialog
        // asks for identity verification and its confirm opens the face-verify page.
        if (status?.code == 10) {
            val data = status.data
            val verifyAuthUser = data.isVerifyAuthUser
            if (verifyAuthUser) {
                orderId = data.orderId
                if (goodPayType == 2 && payChannelCode == "JDP_WEIXIN") {
                    var map: MutableMap<String, Any?> = HashMap()
                    map["orderId"] = orderId
                    map["wskey"] = LoginUtils.getLoginHelper().a2
                    val tradeNum = JSONObject(map).toString()
                    var url: String = "?source=app" + "&" + "body=" + tradeNum
                    UrlRouter.getInstance().navigate(url)
                } else { //京东支付sdk
                    val sdkParam = data.sdkParam

                    if (!TextUtils.isEmpty(sdkParam)) {
                        val sdkParams = PayParamBuilder.buildSdkPayParams("fenQiApp_cps", sdkParam)
                        val tradeNum = JSONObject(sdkParams).toString()
                        JDPayStarter.standardMode(activity!!, tradeNum)
                    } else {
                        Toast.makeText(context, "提示：前置异常", Toast.LENGTH_LONG).show()
                        requireView().findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = true
                        startPay(goodsDetail!!.skuId, quantity)
                    }
                }
            } else {
                confirmDialog = context?.let { PayAuthDialog(it) }
                confirmDialog?.setHint("根据海关要求，购买海外直购商品需要认证您的身份信息（仅支持大陆居民身份证认证）")
                confirmDialog?.setCancelButton(false, "取消", object : PayAuthDialog.CancelCallback {
                    override fun onCancel() {
                    confirmDialog?.dismiss()
                }})
                confirmDialog?.setConfirmButton("去认证", object : PayAuthDialog.ConfirmCallback {
                    override fun onConfirm() {
                    LoginUtils.openJumpUrl("https://verify.example/realname-face/?channelName=1229&businessReturnUrl=https%3A%2F%2Fportal.example%2Fcommunity%23%2FcertificationSucceed", true, activity, "实名认证")
                }})
                confirmDialog?.show()
            }
        } else {
            Toast.makeText(context, "提示：" + status?.message, Toast.LENGTH_LONG).show()
            requireView().findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = true
            startPay(goodsDetail!!.skuId, quantity)
        }
    }

    override fun showPayChannels(response: BaseResponse<PayChannelsInfo>, index: Int) {
        // Records prices, delivery fee, tax text and channels from the response, then draws either
        // the affordType 2 row list or the installment channel and plans, and ends with the stock
        // and limit check.
        cancelPendingMessages()
        hideLoading()
        if (response.code == 10) {
            payChannelsInfo = response.data
            // These three go out with later order requests: orderPrice, goodsPrice and the
            // customAttributes id.
            orderPrice = payChannelsInfo!!.additionalJson
            goodsPrice = payChannelsInfo!!.transferJson
            extraParamOne = payChannelsInfo!!.requireUUID
            //运费显示
            val deliveryMoney = payChannelsInfo!!.deliveryMoney
            // The delivery text shows only for a non-empty fee other than "0.00".
            if (TextUtils.isEmpty(deliveryMoney) || "0.00" == deliveryMoney) {
                requireView().findViewById<TextView>(R.id.tv_delivery).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_delivery).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_delivery).text =
                    "(运费$deliveryMoney" + "元)"
            }
            price = payChannelsInfo!!.goodsMoney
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
                    // affordType 2 draws one row per channel and chooses which row is checked.
                    if (affordType == 2) {
                        var planListBean: PayChannelListBean? = null
                        // Once the full list is shown, the check mark returns to addressIndex when
                        // that channel can be used; otherwise row 0 is checked whether usable or
                        // not. Example: channels A (unusable) and B with addressIndex 0 check A.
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
                                payChannelAdapter!!.setList(payChannels!!)
                            }
                            requireView().findViewById<CheckBox>(R.id.cb_buy_pay_type).visibility =
                                View.GONE
                        } else {
                            // Compact list: only the first channel shows, and the expand checkbox
                            // appears when more exist.
                            planListBean = payChannels!![0]
                            payChannelCode = payChannels!![0].channelId
                            planListBean.isCheckPay = true
                            list.add(planListBean)
                            if (payChannelAdapter != null) {
                                payChannelAdapter!!.setList(list)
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

                        hasPayChannel = 1

                        val payText: String
                        // 微信逻辑
                        if (payChannelCode == "JDP_WEIXIN") {
                            requireView().findViewById<CheckBox>(R.id.cb_buy_pay_type).visibility =
                                View.GONE
                            if (payChannelAdapter != null) {
                                payChannelAdapter!!.setList(payChannels!!)
                            }
                            estimatedPrice = payChannelsInfo!!.weixinTotalMoney
                            updateShowTag()
                            payText = "微信支付"
                        } else {
                            // Other channels copy channel and plan 0 fields; an unusable channel
                            // shows totalMoney, a usable one its plan 0 realPayAmount.
                            updateChannelInfo(planListBean)
                            payText = planListBean.channelName + "支付"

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

                        // Tags come from the checked row, which on the restore path can differ
                        // from row 0.
                        channelTagR = planListBean.channelTagR

                        channelTagN = planListBean.prizeAmount
                        // The button reads the pay text, "¥" and the estimate, and is enabled even
                        // for an unusable checked channel; checkPayChannel below may still disable
                        // it.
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
                        // Installment modes: price tag first, then the same auth check on
                        // promotionType, then channel and plan binding as in showChannelFailure.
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
                            if (!canUse && guideOpen) { // 无可用支付方式
                                payPageState = 0
                                updatePayState(1, "暂无可用支付方式", null, null, -1)
                            } else {
                                hasPayChannel = 1
                                selectedChannelIndex = 0
                                billType = payChannels!![0].channelName
                                //选中第一个支付方式
                                // 有可用支付方式
                                // 判断分期列表 是否有数据 分期列表有数据才可以选择
                                val choosenPlanListBean = channel.planList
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
                                            channel,
                                            fenQiList,
                                            defaultPlanIndex
                                        )
                                    } else { // 无数据
                                        showInstallmentMinError()
                                    }
                                } else { // 无数据
                                    payPageState = 2
                                    updatePayState(3, "有支付方式，但不可用", channel, null, 0)
                                }
                            }
                            payChannelList = payChannels as ArrayList<PayChannelListBean>
                        } else {
                            // Filtered as in showChannelFailure, with index taking the role
                            // payType has there when restoring by billType.
                            val tempPayChannelList = ArrayList<PayChannelListBean>()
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
                                // A non-zero index restores by billType; if no channel has that
                                // name, chosenChannel stays null while selectChannel is set,
                                // neither branch below runs and the pay row stays as it was.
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
                                // No usable channel: the first filtered row is shown as
                                // unavailable.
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
                    // An empty list and a null list (below) both end in state 1.
                    updatePayState(1, "当前无可用支付方式", null, null, -1)
                }
            } ?: kotlin.run {
                // 无可用支付方式
                payPageState = 0
                updatePayState(1, "当前无可用支付方式", null, null, -1)
            }

            // Runs on every success after the rows are drawn, so its stock check has the last word
            // on the button; response.data must be non-null for it.
            checkPayChannel()
        } else {// 请求失败
            // A failed code re-enables the button, shows a toast and goes to state 4.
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
        // Tag and price for the JDP_WEIXIN row: promotion 1 and 2 show their tags with
        // weixinPromotionPrice, other values hide the tag and show goodsDetail's price, which must
        // then be set.
        val promotionType = payChannelsInfo!!.weiXinPromotionType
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
                price = goodsDetail!!.price
                requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.GONE
            }
        }
        setPriceText(price)
    }

    // Chooses the price tag and the price shown, from the pay channel info or else from the goods detail.
    private fun refreshPriceTag() {
        var showMoney: String?
        if (payChannelsInfo == null) {
            // Before any channel info the tag reads the new-user text when newprice is set, the
            // subsidy text when afterSubsidy is set and baitiaoprice empty, and otherwise stays
            // visible but empty.
            if (goodsDetail != null) {
                requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.VISIBLE
                var content = "新人价"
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

                // JingXi goods (jingXiFlag 1) read prices from jingXiSkuVO, which must be non-null
                // here. An empty or "0.00" jingXiPrice falls back to jdPrice.
                if (goodsDetail!!.jingXiFlag == 1) {
                    val jingXiPrice = goodsDetail!!.jingXiSkuVO!!.jingXiPrice
                    showMoney = if (!jingXiPrice.isNullOrEmpty() && jingXiPrice != "0.00") {
                        jingXiPrice
                    } else {
                        goodsDetail!!.jingXiSkuVO!!.jdPrice
                    }
                } else {
                    // Price order: newprice, then afterSubsidy (with baitiaoprice empty),
                    // afterCouponPrice, price, then "0". Example: empty newprice, afterSubsidy
                    // "89.00" and empty baitiaoprice show 89.00.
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
                // Without channel info or goods detail (the benefit path) the argument price
                // shows.
                showMoney = this.price
            }
        } else if (this.authFlag == "0") {
            // authFlag "0" uses promotionPrice: type 1 shows the subsidy tag, 2 or 3 the new-user
            // tag, any other type hides the tag and shows goodsDetail's price.
            val promotionType = payChannelsInfo!!.promotionType
            showMoney = payChannelsInfo!!.promotionPrice
            requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.VISIBLE
            if (promotionType == 1) {
                requireView().findViewById<TextView>(R.id.tv_show_tag).text = "补贴价"
            } else if (promotionType == 2 || promotionType == 3) {
                requireView().findViewById<TextView>(R.id.tv_show_tag).text = "新人价"
            } else {
                showMoney = goodsDetail!!.price
                requireView().findViewById<TextView>(R.id.tv_show_tag).visibility = View.GONE
            }
        } else {
            if (payChannelsInfo != null) {
                // Other goods show exclusiveGoodsMoney with its tag when non-empty and not "0.00",
                // else goodsDetail's price with no tag.
                showMoney = payChannelsInfo!!.exclusiveGoodsMoney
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
        // The benefit path has no divider, address or shop row.
        requireView().findViewById<View>(R.id.view_line_2).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.ll_check_address).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_shop).visibility = View.GONE
    }

    private fun showEstimatedIncome(price: String?) {
        // Example: null becomes "0" before formatting, and the result follows a fixed prefix on
        // cb_show_doc.
        var showPrice = price
        if (showPrice.isNullOrEmpty()) {
            showPrice = "0"
        }
        showPrice = PriceFormatter.formatPrice(showPrice)
        requireView().findViewById<TextView>(R.id.cb_show_doc).text = "预估到手$showPrice"
    }

    private fun showInstallmentMinError() {
        // payPageState 3 makes the pay-channel row ignore taps; state 0 disables the order button
        // and shows the message.
        payPageState = 3
        updatePayState(0, "订单金额未达到最低分期金额，无法支持分期购买", null, null, -1)
    }

    private fun updatePayState(state: Int, msg: String?, payChannel: PayChannelsInfo.PayChannelListBean?,
                               plans: List<PayChannelsInfo.PayChannelListBean.PlanListBean>?, selectedIndex: Int) {
        // The channel logo is hidden first; only states 2 and 3 show it again.
        requireView().findViewById<ImageView>(R.id.tv_bill_money_ico).visibility = View.GONE
        when (state) {
            // State 0: below the lowest installment amount; message shown, plan rows hidden,
            // button disabled.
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
            // State 1: no usable channel; the row offers an add label and the button is disabled.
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
            // State 2: plans available; rows shown, button enabled, then the plans bound.
            2 -> {
                requireView().findViewById<RelativeLayout>(R.id.ll_pay_type).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_line_2).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_check_money).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.tv_bill_money_ico).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_bill_money).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_pay_error).visibility = View.GONE
                updatePayButton(true, R.drawable.btn_pay_selector_shape, resources.getColor(R.color.black_22), 0)
                // The plan picked before, found by its number: a channel pick lists all its plans, this list those of 3 and more;
                // a plan only the channel's full list has (一次付清) keeps that list.
                val shown = plans?.takeIf { p -> p.any { it.plan == extraParamThree } } ?: payChannel?.planList?.takeIf { p -> p.any { it.plan == extraParamThree } } ?: plans
                // Example: with plan 6 chosen before and plans 3, 6, 12 shown, the index is 1;
                // with -1 (none chosen) no row matches and selectedIndex is used.
                defaultPlanIndex = shown.orEmpty().indexOfFirst { it.plan == extraParamThree }.takeIf { it >= 0 } ?: selectedIndex
                bindPayPlans(payChannel, shown, defaultPlanIndex)
            }
            // State 3: a channel exists but cannot pay; its logo and name show with the reason and
            // the goods price as estimate, and it becomes payChannelCode and billType. payChannel
            // must be non-null here.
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
            // State 4: error or no address; the pay-channel row is hidden and the button disabled.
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

        // Checked once per dialog: the more-content hint shows when the content bottom reaches the
        // space above the button and hint. Example: scroll height 1000, button 120 and hint 60
        // give 820, so a content bottom of 900 shows it.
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
        // The result dialog gets the benefit image, title and sku, or the goods detail, plus fee,
        // pay type, order id and afford type; this dialog closes after showing it.
        val dialog = PayResultDialogFragment()
        val bundle = Bundle()
        if (!TextUtils.isEmpty(benefitSku)) {
            bundle.putString(EXTRA_IMAGE_URL, imageUrl)
            bundle.putString("extra_title", shopName)
            bundle.putString(EXTRA_BENEFIT_SKU, benefitSku)
        } else {
            bundle.putParcelable("GOODS", goodsDetail)
        }
        bundle.putString("FEE", fee)
        bundle.putInt("GOOD_PAY_TYPE", goodPayType)
        bundle.putString("ORDERID", orderId)
        bundle.putInt("AFFORD_TYPE", affordType)
        dialog.arguments = bundle
        dialog.setTargetFragment(this, 0)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
        dialog.show(fragmentManager!!, "payResultDialog")
        dismissAllowingStateLoss()
    }

    private fun selectDefaultAddress(addressList: ArrayList<UserAddressInfo>) {
        // Takes the first address with defaultAddress 1, else the first one; the list must be
        // non-empty, which showAddressList checks.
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
        // addressInfo must be non-null; binding always starts a settle request with the given
        // type, 0 for the default address and 1 for one picked from the list.
        address = addressInfo
        val name = addressInfo!!.name
        val mobile = addressInfo.mobile
        val fullAddress = addressInfo.fullAddress
        requireView().findViewById<TextView>(R.id.tv_dialog_name).text = name
        requireView().findViewById<TextView>(R.id.tv_dialog_mobile).text = mobile
        requireView().findViewById<TextView>(R.id.tv_dialog_address).text = fullAddress
        addressId = addressInfo.addressId
        requestSettlePage(addressId, extraParam, authFlag, quantity, type)
    }

    // Picks the settle page API by afford type and auth flag, then requests it through the presenter.
    private fun requestSettlePage(addressId: Long, extraParam: String?, authFlag: String?, num: Int, type: Int) {
        // Example: affordType 2 with authFlag "1" requests "mxxq_pay_getCpsFullSettlePage" through
        // payGoods; an authFlag other than "0", "1" or "2" sends nothing.
        var url = ""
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
        // The pay type in the params is goodPayType; the type argument goes to the presenter
        // separately as its third argument.
        val params = PayParamBuilder.buildPreviewParams(goodsId, goodPayType, affordType, addressId, num, extraParam)
        when (authFlag) {
            "0" -> (presenter as CheckoutContract.CheckoutPresenter).payWithCoupon(url, params, type)
            "1" -> (presenter as CheckoutContract.CheckoutPresenter).payGoods(url, params, type)
            "2" -> (presenter as CheckoutContract.CheckoutPresenter).payWithBalance(url, params, type)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Child dialogs answer by resultCode: 121 a picked address, 202 reload the channels, 400 a
        // picked channel and plan.
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            121 -> if (data != null) {
                val extras = data.extras
                if (extras != null) {
                    // Queues the slow-load text again because binding starts a new settle request.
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
                // Set back before extras are checked, so pay results are handled again even when
                // nothing was picked.
                isShown = true
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) {
                        val payChannel = extras.getParcelable<PayChannelListBean>(
                            "CHECK_CHANNEL_INFO"
                        )
                        // Unusable channels from the picker are ignored.
                        if (payChannel != null && payChannel.canUse) {
                            defaultPlanIndex = extras.getInt("PLAN_POSITION")
                            selectedChannelIndex = extras.getInt("PAY_INDEX")
                            billType = extras.getString("PAY_CHANNEL_NAME")
                            // The picked channel's full plan list is bound, not only its plans of
                            // 3 and more, at the picker's plan position.
                            bindPayPlans(payChannel, payChannel.planList, defaultPlanIndex)
                        }
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun JDPayResultEvent(event: JDPayResultEvent) {
        // The button is re-enabled before the visibility check, so even an ignored result frees
        // it.
        LogUtils.i("==页面是否可见===$isShown")
        val rlAlhOrderPay = requireView().findViewById<RelativeLayout>(R.id.rl_order_pay)
        rlAlhOrderPay.isClickable = true
        if (isShown) {
            var newSkuId: String?
            val payResult = event.payResult
            // Retries use goodsDetail's sku when it exists, else extraParam.
            newSkuId = if (goodsDetail != null) goodsDetail!!.skuId else extraParam
            // "-1" retries the settle page; other values are parsed as JSON, and Gson returns null
            // for an empty string, which leaves nothing done.
            if (payResult != "-1") {
                val bean = Gson().fromJson(payResult, JDPayResultBen::class.java)
                if (bean != null) {
                    // Success opens the result dialog, partial success changes the button text,
                    // failure retries and resets the text, and cancel closes this dialog; other
                    // statuses do nothing.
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
        // "252" triggers a server query of the order status, built from the page UUID and the
        // returned order id. showOrderStatus handles the reply. Any other code opens the result
        // dialog at once.
        if (event.payResult == "252") {
            val request = PayParamBuilder.buildZeroOrderParams(goodsId, event.jxOrderId)
            (presenter as CheckoutPresenterImpl).queryOrderStatus(request)
        } else {
            val payResultDialogFragment = PayResultDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("GOODS", goodsDetail)
            bundle.putInt("AFFORD_TYPE", 2)
            payResultDialogFragment.arguments = bundle
            payResultDialogFragment.setTargetFragment(this, 0)
            payResultDialogFragment.setStyle(STYLE_NORMAL, R.style.dialogFullScreen)
            // Without a manager the result dialog is not shown, but this one still closes.
            val manager = fragmentManager
            if (manager != null) {
                payResultDialogFragment.show2(manager, "payJXResultDialog")
            }
            dismissAllowingStateLoss()
        }
    }

    /**
     * 重新请求结算页
     */
    private fun startPay(newSkuId: String?, quantity: Int) {
        // Uses the stored address and authFlag with settleType 0.
        requestSettlePage(addressId, newSkuId, authFlag, quantity, settleType)
    }

    private fun trackEvent(eventId: String, key: String?) {
        // Every event is reported under one fixed page name with the sku as key.
        QidianReporter.reportSkuEvent(
            context, "OrderPayDialogFragment", eventId, key
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posting 100 here and then clearing all messages drops it again, so no handler message
        // runs after destroy.
        cancelPendingMessages()
        dispatchHandler.removeCallbacksAndMessages(null)
        // Balances the register call in initData.
        EventBus.getDefault().unregister(this)
        // view may already be null at this point, so the lookup uses ?. instead of requireView().
        val lottieAnimationView = view?.findViewById<LottieAnimationView>(R.id.lottie_pay_loading)
        lottieAnimationView?.cancelAnimation()
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only the down event closes the dialog; the up event returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
            event.action == KeyEvent.ACTION_DOWN
        ) {
            dismissAll()
            return true
        }
        return false
    }

    public override fun onError(e: Throwable) {
        // Any presenter error shows a network toast and stops loading; the order button is not
        // re-enabled here.
        super.onError(e)
        Toast.makeText(context, "网络异常,请重新进入结算页面", Toast.LENGTH_LONG).show()
        hideLoading()
    }

    /*
     * 成功时跳转下单页，失败时提示并禁用支付按钮
     */
    override fun showJxParam(it: BaseResponse<JxParamInfo>?) {
        // it must be non-null. Success with bizKey and bizValue opens the order page built from
        // one item (sku, quantity, type 1) as URL-encoded JSON plus both keys and
        // JDMaInterface.getUnpl(); a missing key does nothing. A failure with a message disables
        // the button and shows the message on it.
        when (it!!.code) {
            10 -> {
                val data = it.data
                if (data != null) {
                    val bizKey = data.bizKey
                    val bizValue = data.bizValue
                    if (!bizKey.isNullOrEmpty() && !bizValue.isNullOrEmpty()) {
                        val map = HashMap<String, Any?>()
                        map["itemId"] = extraParam
                        map["num"] = quantity
                        map["type"] = 1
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
        // Only code 10 opens the result dialog and closes this one; any other reply leaves the
        // page as it is. Unlike the JX event path, no target fragment is set here.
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
        // Tapping an option: with one group the tapped index decides; with several, the chosen
        // lists of all groups are intersected and the first shared sku is loaded.
        val skuList = item.skuList
        val viewTag = item.viewTag
        if (goodsTypeViews!!.size == 1) {
            val goodsTypeItems1 = goodsTypeItems!![0]
            // One group: options with skus are enabled only at index type, taking viewPosition as
            // position; options without skus stay disabled.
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
            // viewPosition -1 counts as a deselect and disables the button; otherwise the option's
            // first sku is loaded with action 1.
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
                var commodity: String
                commodity = skuList!![0]
                trackEvent("M7015|25286", commodity)
                requestPayInfo(commodity, 1)
            }
            return
        }
        val multipleSkuId: MutableList<List<String>?> =
            ArrayList()
        // Each group contributes the tapped option's skus, or the skus of an option already chosen
        // in another group, or null when neither exists. Example: tapping red {A,B} with S {A,C}
        // chosen gives [{A,B},{A,C}].
        for (i in goodsTypeViews!!.indices) {
            val goodsTypeItems1 = goodsTypeItems!![i]
            var availableSkuIdList: List<String>? = ArrayList()
            for (j in goodsTypeItems1.indices) {
                val currentItem = goodsTypeItems1[j]
                val currentSkuList = currentItem.skuListValue
                val currentPosition = currentItem.positionValue
                val value = currentItem.viewTagValue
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
            // As in buildTypeViews, each group's own choice is left out before intersecting.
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
                        currentItem.paintFlags = intersection.isEmpty()
                    } else {
                        currentItem.paintFlags = false
                    }
                } else {
                    currentItem.paintFlags = false
                }
            }
            val data = multipleSkuId[i]
            // Groups without a choice get -1 as the view's third argument, all others -200.
            val viewValue = if (data == null) -1 else -200
            val itemViews = goodsTypeViews!![i]
            val itemNameText = goodsTypeNames!![i]
            itemViews.bindData(goodsTypeItems1, itemNameText, viewValue)
        }
        // Every group needs a non-empty list: [{A,B},{A,C}] gives {A} and loads A with action 1,
        // while a group with null sets canPay false and disables the button.
        var intersection: List<String> = ArrayList()
        var isCanPay = true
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

    override fun onResult(payResult: String) {
        // "1" opens the result dialog. Any other non-empty value closes this dialog with a toast
        // naming a cancel for "2", a missing login for "3" and a failure otherwise; empty input is
        // a failure.
        var message = "支付失败"
        if (!TextUtils.isEmpty(payResult)) {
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
        // defaultPlanIndex takes the tapped position even when the tap deselects.
        defaultPlanIndex = position
        val currentPosition: Int = benefitAdapter!!.toggleSelection(position)
        var eventId = ""
        var totalAmount: String? = ""
        // A -1 from toggleSelection is handled as no plan: plan -1 and right-interest plan 0, the
        // no-plan hint and a disabled button.
        if (currentPosition == -1) {
            // 不选择任何计划
            couponEnabled = false
            val tvPayNullCheck = requireView().findViewById<TextView>(R.id.tv_pay_null_check)
            tvPayNullCheck.visibility = View.VISIBLE
            val textView = requireView().findViewById<TextView>(R.id.tv_bill_money)
            textView.visibility = View.GONE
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
            // The event id comes from the chosen plan's months. Values other than 3, 6 and 12
            // leave it empty.
            when (plan!!.plan) {
                3 -> eventId = "M7015|25290"
                6 -> eventId = "M7015|25291"
                12 -> eventId = "M7015|25292"
            }
            trackEvent(eventId, extraParam)
            // From here eventId holds the plan's fee, which the bill text below shows; fee and
            // total must be non-null.
            eventId = plan!!.fee!!
            totalAmount = plan.total!!
            haveChooseTag3 = plan.plan
            haveChooseTag4 = plan.rightInterestPlan
            serviceCharge = plan.fee
            beanCount = plan.planInfo
            estimatedPrice = plan.realPayAmount
            showEstimatedIncome(estimatedPrice)
            // Out of stock returns before the bill text below is rewritten.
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
            // Both flags start true and decide whether a pick re-enables the button.
            if (needRefresh && loadingFlag) {
                updatePayButton(
                    true,
                    R.drawable.btn_pay_selector_shape,
                    resources.getColor(R.color.black_22),
                    0
                )
            }
        }
        var returnsBean: String?
        returnsBean = plan!!.maxFee
        if (TextUtils.isEmpty(returnsBean)) {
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
}

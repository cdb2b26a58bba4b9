package com.brivira.pro.business.pay

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.request.g
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.brivira.pro.R
import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.login.country.OnStringCallback
import com.brivira.pro.business.main.bean.UserAddressInfo
import com.brivira.pro.business.main.contract.CheckoutContract
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl
import com.brivira.pro.business.pay.adapter.AllBuyAdapter
import com.brivira.pro.business.pay.adapter.PlanAdapter
import com.brivira.pro.business.pay.listener.GoodsTypeListener
import com.brivira.pro.business.pay.listener.PlanSelectListener
import com.brivira.pro.business.pay.model.GoodsTypeInfo
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.pay.params.PayParamBuilder
import com.brivira.pro.business.pay.view.GoodsTypeItemView
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.JDUserUtil
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.view.dialog.PayAuthDialog

class PayDialogFragment: BaseDialogFragment(), DialogInterface.OnKeyListener,
    View.OnClickListener, OnStringCallback, CheckoutContract.View, PlanSelectListener, GoodsTypeListener {
    private var extraParamThree = 0
    private var extraParamFour = 0
    private var hasPayChannel = 0
    private var payChannels: List<PayChannelsInfo.PayChannelListBean>? = null
    private var payButtonText: String? = null
    private var payHint: String? = null

    private var address: UserAddressInfo? = null

    private var couponId: String? = null
    private var refreshState = 0
    private var requestOptions: g? = null
    private var goodPayType = 0
    private var payChannelAdapter: AllBuyAdapter? = null
    private var extraMessage: String? = ""

    companion object {
        const val EXTRA_PRICE = "extra_price"
        const val EXTRA_GOODS_SKU = "extra_goods_sku"
        const val EXTRA_BENEFIT_SKU = "extra_benefit_sku"
        const val EXTRA_IMAGE_URL = "extra_image_url"
        const val EXTRA_TITLE = "extra_title"
    }

    private var addressIndex = 0
    private var checkUserKnowledge = false
    private var goodsTypeViews: ArrayList<GoodsTypeItemView>? = null
    private var goodsTypeItems: ArrayList<ArrayList<GoodsTypeInfo.GoodsTypeItemInfo>>? = null
    private var goodsTypeNames: ArrayList<String>? = null
    private var goodsTypeValues: ArrayList<List<String>>? = null
    private var selectedChannelIndex = 0
    private var billType: String? = null
    private var channelId: String? = null
    private var defaultPlanIndex = 0
    private var couponEnabled = false
    private var channelTagR: String? = null
    private var channelTagN: String? = null
    private var benefitAdapter: PlanAdapter? = null
    /**
     * Stays -1 until an address is chosen, and that value is what the list dialog and the params
     * receive.
     */
    private var addressId: Long = -1L
    private var extraParam: String? = null
    private var authFlag: String? = null
    private var goodsKind = 0
    /**
     * Minimum purchase count checked against quantity on submit.
     */
    private var buyNumber = 1
    private var quantity = 1
    private var addressState = 0
    private var orderId: String? = null

    /**
     * 支付渠道信息
     */
    private var payChannelsInfo: PayChannelsInfo? = null
    private var payChannelList: ArrayList<PayChannelsInfo.PayChannelListBean>? = null
    private var confirmDialog: PayAuthDialog? = null
    private var orderPrice: String? = null
    private var goodsPrice: String? = null
    private var payChannelCode: String? = null
    private var addressDetail: String? = null
    private var extraParamOne: String? = null
    private var channelAmount: String? = null
    private var fee: String? = null
    private var beanCount: String? = null
    private var estimatedPrice: String? = null
    private var payPageState = 0
    private var scrollAdjustCount = 0
    private var isShown = true
    private var canPay = true
    private var goodsId: String? = null
    private var goodsDetail: GoodsDetail? = null
    private var displayPrice: String? = null
    private var price: String? = null
    private var isLoading = false
    private var needRefresh = true
    private var loadingFlag = true
    /**
     * Starts at 1. Values 2 and 3 change the tracked event and the submit path.
     */
    private var affordType = 1
    private var benefitSku: String? = ""
    private var imageUrl: String? = ""
    private var agreementAccepted = false

    /**
     * Runs on the main looper. Every message first makes the pay button clickable again, whatever
     * its code, so it must arrive while the view exists, since requireView() throws otherwise.
     */
    private val dispatchHandler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            val payBtn = requireView().findViewById<RelativeLayout>(R.id.rl_order_pay)
            payBtn.isClickable = true
            when (msg.what) {
                // Code 200 hides the loading overlay and stops its animation before sending the
                // request picked by goodPayType. A goodPayType other than 0, 1 or 2 sends nothing.
                200 -> {
                    val rlShowLoading = requireView().findViewById<RelativeLayout>(R.id.rl_show_pay_loading)
                    rlShowLoading.visibility = View.GONE
                    val lottieLoading = requireView().findViewById<LottieAnimationView>(R.id.lottie_pay_loading)
                    lottieLoading.cancelAnimation()
                    when (goodPayType) {
                        0 -> {
                            // Only authFlag "0" goes to checkoutOrder with address params. Any
                            // other value, null included, sends the full submit params to
                            // queryPayResult.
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
                        // buildPayParams takes no addressId, prices, extraParamFour or affordType,
                        // so changes to those fields do not affect the goods detail query.
                        1 -> {
                            val params = PayParamBuilder.buildPayParams(goodsId, quantity, extraParam, payChannelCode, beanCount, addressDetail, extraParamThree, extraParamOne, channelAmount)
                            (presenter as CheckoutPresenterImpl).queryGoodsDetail(params)
                        }
                        // Builds the same submit params as the non-"0" branch of type 0 but sends
                        // them to queryPayChannels instead.
                        2 -> {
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
                1 -> {
                    showLoading()
                }
                2 -> {
                    hideLoading()
                }
            }
        }
    }

    /**
     * The handler and submit paths cast presenter to CheckoutPresenterImpl, so the presenter
     * created here must be that type or those casts throw.
     */
    override fun createPresenter(): BaseContract.Presenter = createCheckoutPresenter() as BaseContract.Presenter

    override fun onClick(v: View) {
        when (v.id) {
            // This id opens the discounts dialog and does not dismiss this one.
            R.id.btn_close -> {
                val discountsDialog = PayDiscountsDialogFragment()
                val args = Bundle()

                // ORDER_PRICE carries price and GOODS_PRICE carries estimatedPrice, not orderPrice
                // or goodsPrice.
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
                // Every child dialog here uses request code 300, so results cannot be told apart
                // by request code alone.
                discountsDialog.setTargetFragment(this, 300)
                discountsDialog.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.dialogFullScreen
                )
                assert(fragmentManager != null)
                discountsDialog.show(
                    fragmentManager!!,
                    "discountsDialog"
                )
                trackEvent("M7015|26836", extraParam)
            }
            R.id.ll_select_big_market_item -> {
                // addressState 0 opens the add-address form. Otherwise the address list opens with
                // addressId preselected.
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
            // Closes all dialogs before tracking the click.
            R.id.ll_address_msg -> {
                dismissAll()
                trackEvent("M7015|25448", extraParam)
            }
            R.id.btn_user_knowledge -> {
                val dialog = PayUserKnowledgeDialogFragment()
                dialog.setTargetFragment(this, 300)
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
                dialog.show(fragmentManager!!, "ukDialog")
            }
            R.id.btn_bill_detail -> {
                // payPageState 1 or 2 opens the plan dialog with the current channel and plan
                // indexes. 0 leaves this dialog for the bank-card page. Any other value does
                // nothing.
                val state = payPageState
                if (state == 1 || state == 2) {
                    trackEvent("M7015|25289", extraParam)
                    // Cleared before the plan dialog is shown.
                    isShown = false

                    val marketDialog = PayMarketDialogFragment()
                    val args = Bundle()

                    args.putString("CHANNEL_NAME", billType)
                    args.putInt("BILL_INDEX", selectedChannelIndex)
                    args.putInt("PLAN_INDEX", defaultPlanIndex)
                    args.putParcelableArrayList("PAYLIST", payChannelList)

                    marketDialog.arguments = args
                    marketDialog.setTargetFragment(this, 300)
                    marketDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
                    marketDialog.show(fragmentManager!!, "marketDialog")
                } else if (state == 0) {
                    dismissAll()
                    val myCardLink = "https://portal.example/community/#/selBankCard"
                    JDUserUtil.openJumpUrl(myCardLink, true, activity, "我的支付工具")
                }
            }
            R.id.btn_value_document -> {
                val dialog = PayPriceDocumentDialogFragment()
                dialog.setTargetFragment(this, 300)
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
                dialog.show(fragmentManager!!, "mxxqDialog")
            }
            R.id.tv_real_name -> {
                dismissAll()
                val faceUrl =
                    "https://identity.example/realname-face/?channelName=1229&businessReturnUrl=https%3A%2F%2Fportal.example%2Fcommunity%23%2FcertificationSucceed"
                JDUserUtil.openJumpUrl(faceUrl, true, activity, "实名认证")
            }
            R.id.btn_submit_order -> {
                val eventPoint = if (affordType == 2) "M7015|32666" else "M7015|25447"
                // The click is tracked before the quantity check, so rejected submits are counted
                // too. affordType 2 uses its own event id.
                trackEvent(eventPoint, extraParam)

                // quantity must be at least buyNumber, for example buyNumber 3 with quantity 2
                // stops here with a toast and nothing is sent.
                if (quantity < buyNumber) {
                    Toast.makeText(context, "该商品至少购买${buyNumber}件哦", Toast.LENGTH_LONG).show()
                    return
                }
                val clickInterfaceParam = ClickInterfaceParam()
                clickInterfaceParam.pin = JDUserUtil.getWJLoginHelper().pin
                clickInterfaceParam.event_id = "mxxq_order_comfirm_clk"
                // Page id and name are sent empty for this click event.
                clickInterfaceParam.page_id = ""
                clickInterfaceParam.page_name = ""
                JDMA.sendClickData(context, clickInterfaceParam)

                //确认支付
                if (affordType == 3) {
                    (presenter as CheckoutPresenterImpl).selectAddress(extraParam)
                } else if (goodsKind == 1) {
                    if (checkUserKnowledge) {
                        detachPresenter()
                        SpUtils.putValue("isCheckGlobalUserKnowledge", true)
                    } else {
                        // With no context, confirmDialog stays null, no dialog appears and the
                        // payment does not proceed.
                        confirmDialog = context?.let { PayAuthDialog(it) }
                        confirmDialog?.setHint("购买环球优选商品需同意《用户购买须知》，确认继续支付吗？")
                        // Cancelling only dismisses the dialog. The agreement flag is not stored,
                        // so the next submit asks again.
                        confirmDialog?.setCancelButton(false, "我再想想", object :PayAuthDialog.CancelCallback {
                            override fun onCancel() {
                                confirmDialog?.dismiss()
                            }
                        })
                        // Only confirming proceeds and writes isCheckGlobalUserKnowledge = true.
                        confirmDialog?.setConfirmButton("同意并支付", object : PayAuthDialog.ConfirmCallback {
                            override fun onConfirm() {
                                detachPresenter()
                                SpUtils.putValue("isCheckGlobalUserKnowledge", true)
                            }
                        })
                        confirmDialog?.show()
                    }
                } else {
                    // Kinds other than 1 proceed without any confirmation dialog.
                    detachPresenter()
                }
            }
        }
    }
}

/*
 * Shows the details of one order. initData reads the order id and type from the launching intent
 * and asks the presenter for the order. The presenter calls back showOrderDetail, which fills the
 * screen and stores skuId, promotionPrice and waybillCode. Click handlers read those fields later,
 * so they are null until the first detail response arrives. Button clicks either call the
 * presenter, whose replies come back through showSkuDetail, showCanApply and showConfirmResult, or
 * open web pages or write to the clipboard.
 */
package com.brivira.pro.business.order.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.brivira.pro.AppConstants
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.order.contract.OrderContract
import com.brivira.pro.business.order.contract.OrderPresenterImpl
import com.brivira.pro.business.order.model.CanApplyModel
import com.brivira.pro.business.order.model.OrderDetailsModel
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.DateUtils
import com.brivira.pro.utils.DialogUtils
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.ObservableScrollView
import com.brivira.pro.view.dialog.DialogCallbacks

/**
 * 订单详情
 */
class OrderDetailsActivity : BaseActivity(), View.OnClickListener, OrderContract.OrderView {
    /**
     * Assigned only in createOrderPresenter. Because it is lateinit, any use before that
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var orderPresenter: OrderPresenterImpl
    /**
     * Comes from the "ORDER_ID" extra and is null if the extra is missing. It is passed unchanged
     * to the presenter and appended to the refund and after-sale URLs.
     */
    private var orderId: String? = null//当前订单号
    /**
     * The header alpha is 255 * scrollY / 180. For example, scrollY 90 gives alpha 127, and
     * anything above 180 is fully opaque.
     */
    private val headerHeight = 180 //标题栏完全不透明时的滚动距离
    /**
     * Running sum of every scrollY value the listener receives. The fade reads the callback's own
     * scrollY parameter, not this sum.
     */
    private var scrollY = 0
    /**
     * skuId of the first goods item, set by showOrderDetail. It is used for re-buying, tracking
     * events and the after-sale check.
     */
    private var skuId: String? = null
    /**
     * Comes from the "ORDER_TYPE" extra, defaulting to 0. Only type 0 shows the refund button, the
     * payment type and plan rows, and the check-refund button for cancelled orders.
     */
    var orderType = 0

    /**
     * Taken from the first logistics result in showLogistics. It stays null when the order has no
     * logistics results, and it is read at click time by the copy button and the logistics page
     * launcher.
     */
    private var waybillCode: String? = null//物流单号
    /**
     * Subsidy total of the first goods item. The promotion row appears only when this is non-empty
     * and not exactly "0.00".
     */
    var promotionPrice: String? = null
    var countdownSeconds = 0

    override fun createPresenter(): BaseContract.BasePresenter2<*> {
        return createOrderPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_details
    }

    /**
     * Everything that depends on the intent, including the network load, is skipped when the
     * intent is null. The scroll listener is still installed in that case.
     */
    override fun initData() {
        if (intent != null) {
            orderId = intent.getStringExtra("ORDER_ID")
            countdownSeconds = intent.getIntExtra("ORDER_SECONDS", 0)
            Log.i("==order==", "==当前订单ID==$orderId")
            orderType = intent.getIntExtra("ORDER_TYPE", 0)
            // The request is asynchronous, and its result is drawn later in showOrderDetail.
            loadOrder()
        }
        findViewById<ObservableScrollView>(R.id.sll_details).setOnScrollChangeListener(
                object : View.OnScrollChangeListener {
                    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                        // This targets the field through the qualified this, because the parameter
                        // of the same name shadows it.
                        this@OrderDetailsActivity.scrollY += scrollY
                        // Branches use the parameter scrollY, meaning the current offset, so the
                        // fade follows the scroll position rather than the sum.
                        if (scrollY <= 0) {
                            //完全透明
                            findViewById<View>(R.id.fl_order_head).setBackgroundColor(Color.argb(0, 255, 255, 255))
                            // The title text shares the background's alpha, so both appear
                            // together. The title colour is RGB 34,34,34.
                            findViewById<TextView>(R.id.common_head_title).setTextColor(Color.argb(0, 34, 34, 34))
                        } else if (1 <= scrollY && headerHeight >= scrollY) {
                            // The scale runs from 1/180 up to 1. For example, scrollY 45 gives
                            // scale 0.25, then 255 * 0.25 = 63.75, and toInt() yields alpha 63.
                            val scale = scrollY.toDouble() / headerHeight
                            //更改透明度
                            val rgb = 255 * scale
                            findViewById<View>(R.id.fl_order_head).setBackgroundColor(Color.argb(rgb.toInt(), 255, 255, 255))
                            findViewById<TextView>(R.id.common_head_title).setTextColor(Color.argb(rgb.toInt(), 34, 34, 34))
                        } else {
                            //完全不透明
                            findViewById<View>(R.id.fl_order_head).setBackgroundColor(Color.argb(255, 255, 255, 255))
                            findViewById<TextView>(R.id.common_head_title).setTextColor(Color.argb(255, 34, 34, 34))
                        }
                    }
                }
        )


    }

    /**
     * 网络访问获取订单详情
     */
    private fun loadOrder() {
        // The presenter answers through showOrderDetail. showConfirmResult also calls this method
        // again to redraw the screen after a successful receipt confirmation.
        orderPresenter.getOrderDetail(orderId)
    }


    /**
     * All these views route to onClick. showOrderDetail may later replace tv_check_refund's
     * listener with its own.
     */
    override fun initViews() {
        BarUtils.transparentStatusBar(this)
        findViewById<ImageView>(R.id.common_head_back).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.common_head_title).text = "订单详情"
        findViewById<TextView>(R.id.tv_order_again_pay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_order_apply_sh).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_order_apply_refund).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_logistics_detail_copy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_de_order_copy).setOnClickListener(this)
        findViewById<ImageView>(R.id.common_head_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_to_service).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_order_to_free).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_order_affirm_reap).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_check_refund).setOnClickListener(this)
    }


    /**
     * Stores the presenter in the field and attaches this activity as its view, so the presenter's
     * replies reach the show* callbacks below.
     */
    protected fun createOrderPresenter(): OrderPresenterImpl {
        orderPresenter = OrderPresenterImpl()
        orderPresenter.attachView(this)
        return orderPresenter
    }

    /**
     * Reports an event for the given sku under this screen's name. sku may be null before the
     * order has loaded.
     */
    private fun trackEvent(eventId: String, sku: String?) {
        QidianReporter.reportSkuEvent(this, "OrderDetailsActivity", eventId, sku)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.common_head_back -> finish()
            // Both views look up the first item's sku. The reply arrives in showSkuDetail, which
            // either opens the goods page or reports the item as delisted.
            R.id.tv_order_again_pay, R.id.ll_order_to_free -> {//再次购买
                Log.i("==order==", "再次购买")
                orderPresenter.getSkuDetail(skuId)
            }
            R.id.rl_to_service -> {//联系客服
                trackEvent("M7006|25223", skuId)
                // A fixed chat URL that does not depend on the order or the sku.
                LoginUtils.openJumpUrl("https://chat.example/chat/index.action?venderId=11&appId=APP_ID&customerAppId=im.customer" + "&entry=ENTRY_ID", true, this, "联系客服")
            }
            R.id.tv_de_order_copy -> {
                trackEvent("M7006|25282", skuId)
                // Copies the order id as displayed on screen. This local variable shadows the
                // orderId field.
                val orderId = findViewById<TextView>(R.id.tv_de_order_id).text.toString()
                //获取剪贴板管理器：
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText(null, orderId)
                cm.setPrimaryClip(mClipData)
                Toast.makeText(this, "复制成功！", Toast.LENGTH_LONG).show()
            }
            R.id.tv_logistics_detail_copy -> {
                //获取剪贴板管理器：
                val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Copies whatever waybillCode showLogistics stored most recently.
                val mClipData = ClipData.newPlainText(null, waybillCode)
                cm.setPrimaryClip(mClipData)
                Toast.makeText(this, "复制成功！", Toast.LENGTH_LONG).show()
            }
            R.id.tv_order_affirm_reap -> {//确认收货
                // The presenter is called only after the user confirms. Its reply goes to
                // showConfirmResult.
                DialogUtils.showConfirmDialog(this@OrderDetailsActivity, "确认您已收到货", "", false, true,
                        "确定", object : DialogCallbacks.ConfirmListener {
                    override fun onConfirm() {
                        orderPresenter.confirmOrder(orderId)
                    }
                }, "取消", ReceiveDialogCancelListener)
            }
            R.id.tv_order_apply_refund -> {//申请退款
                // The refund page URL is AppConstants.REFUND_URL with the order id appended.
                LoginUtils.openJumpUrl(AppConstants.REFUND_URL + orderId, true, this, "申请退款")
            }
            R.id.tv_order_apply_sh -> {//申请售后
                // The presenter receives both ids and answers through showCanApply, which decides
                // whether the after-sale page opens.
                val data: MutableMap<String, Any?> = HashMap()
                data["orderId"] = orderId
                data["skuId"] = skuId
                orderPresenter.checkCanApply(data)
            }
        }
    }

    /**
     * A singleton cancel callback for the receipt dialog. Pressing cancel runs no code here.
     */
    private object ReceiveDialogCancelListener : DialogCallbacks.CancelListener2 {
        override fun onCancel() {}
    }

    /**
     * A singleton confirm callback for the refund-info dialog. Its button runs no code here.
     */
    private object RefundKnownConfirmListener : DialogCallbacks.ConfirmListener {
        override fun onConfirm() {
        }
    }

    /**
     * A singleton cancel callback for the refund-info dialog, which also does nothing.
     */
    private object RefundDialogCancelListener : DialogCallbacks.CancelListener2 {
        override fun onCancel() {
        }
    }

    /**
     * When response.data is null, the screen is left exactly as it was.
     */
    override fun showOrderDetail(response: BaseResponse<OrderDetailsModel>) {
        val orderModel = response.data
        if (orderModel != null) {
            val bean = orderModel.orderGoodsVOS
            var orderTitleTxt = ""
            var stateDrawableimg = 0
            // Only the first goods item is shown, and it also supplies skuId and promotionPrice.
            // An empty list leaves the goods views and both fields unchanged.
            if (bean != null && bean.size > 0) {
                skuId = bean[0].skuId
                promotionPrice = bean[0].subsidyTotalMoney
                // The comparison is against the exact string "0.00", so a value like "0" still
                // shows the row as "-¥0".
                if (!TextUtils.isEmpty(promotionPrice) && promotionPrice != "0.00") {
                    findViewById<LinearLayout>(R.id.ll_promotion_price).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tv_promotion_price).text = "-¥$promotionPrice"
                } else {
                    findViewById<LinearLayout>(R.id.ll_promotion_price).setVisibility(View.GONE)
                }
                Glide.with(this@OrderDetailsActivity).load(bean[0].smallImage).into(findViewById<ImageView>(R.id.iv_de_goods_img))
                findViewById<TextView>(R.id.tv_de_goods_name).text = bean[0].goodsName
                findViewById<TextView>(R.id.tv_de_goods_price).text = bean[0].goodsPrice.toString()
                findViewById<TextView>(R.id.tv_de_goods_count).text = bean[0].goodsCount.toString()
                findViewById<TextView>(R.id.tv_goods_details_price).text = "¥" + bean[0].goodsTotalMoney
            }
            val status = orderModel.status
            // Only statuses 1, 2 and 3 are handled. Any other value leaves the title empty and the
            // icon resource 0, and changes no buttons.
            when (status) {
                1 -> {
                    orderTitleTxt = resources.getString(R.string.order_dfh)
                    stateDrawableimg = R.mipmap.icon_daojishi
                    showLogistics(1, orderModel)
                    // A pending order can be confirmed as received by any type, but only type 0
                    // can be refunded.
                    val applyVis = if (orderType == 0) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tv_order_affirm_reap).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.tv_order_apply_refund).setVisibility(applyVis)
                }
                2 -> {
                    orderTitleTxt = resources.getString(R.string.order_wc)
                    stateDrawableimg = R.mipmap.icon_pass
                    showLogistics(2, orderModel)
                    findViewById<TextView>(R.id.tv_order_affirm_reap).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tv_order_apply_refund).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.tv_order_apply_sh).setVisibility(View.VISIBLE)
                }
                3 -> {
                    orderTitleTxt = resources.getString(R.string.order_qx)
                    stateDrawableimg = R.mipmap.order_qux_icon
                    val statusType = orderModel.statusType
                    if (orderType == 0) {
                        // statusType 2 shows the "refund pending" text and 5 shows the "refund
                        // returned" text. Other values leave the button's visibility untouched.
                        if (statusType == 2 || statusType == 5) {
                            findViewById<TextView>(R.id.tv_check_refund).setVisibility(View.VISIBLE)
                            // This replaces the activity-wide listener from initViews. onClick has
                            // no branch for this id anyway.
                            findViewById<TextView>(R.id.tv_check_refund).setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    Log.i("======", "7777777")
                                    val skuTypeTxtStr: String
                                    skuTypeTxtStr = if (statusType == 2) {
                                        "支付款项待退回您的原支付账户，请注意查收"
                                    } else {
                                        "支付款项已退回您的原支付账户，请注意查收"
                                    }
                                    DialogUtils.showConfirmDialog(this@OrderDetailsActivity, skuTypeTxtStr, "支付中消耗的星豆会退回，获得的星豆将扣除", true, true,
                                            "我知道了", RefundKnownConfirmListener, "取消", RefundDialogCancelListener)
                                }
                            })
                        }
                    } else {
                        findViewById<TextView>(R.id.tv_check_refund).setVisibility(View.GONE)
                    }
                    // A cancelled order hides the logistics message and the latest-node rows, and
                    // the divider between them.
                    findViewById<LinearLayout>(R.id.ll_logistics_msg).setVisibility(View.GONE)
                    findViewById<LinearLayout>(R.id.ll_logistics_data).setVisibility(View.GONE)
                    findViewById<View>(R.id.view_hint_lint).setVisibility(View.GONE)

                }
            }
            findViewById<TextView>(R.id.tv_order_detail_title).text = orderTitleTxt
            // Glide loads the local status icon chosen above.
            Glide.with(this@OrderDetailsActivity).load(stateDrawableimg).into(findViewById<ImageView>(R.id.iv_order_ico))
            val addressModel = orderModel.orderAddressVO
            findViewById<TextView>(R.id.tv_receiver_name).text = addressModel.receiverName
            findViewById<TextView>(R.id.tv_receiver_mobile).text = addressModel.receiverMobile
            findViewById<TextView>(R.id.tv_order_detail_address).text = addressModel.fullAddress
            findViewById<TextView>(R.id.tv_de_order_id).text = orderModel.orderId
            findViewById<TextView>(R.id.tv_de_order_time).text = DateUtils.formatTime(orderModel.createdTime)
            // The price is prefixed with "¥" before PriceUtils.formatPrice reformats it.
            var payFee = "¥" + orderModel.paymentFee
            payFee = PriceUtils.formatPrice(payFee)
            findViewById<TextView>(R.id.tv_order_pay_free).text = payFee
            // The re-buy button is shown for every status, including unhandled ones.
            findViewById<TextView>(R.id.tv_order_again_pay).setVisibility(View.VISIBLE)
            if (orderType == 0) {
                var paymentType: String? = orderModel.paymentType
                // Codes other than "0", "1" and "3" hide the payment row and leave its text empty.
                paymentType = if (paymentType == "0") {
                    "白条支付"
                } else if (paymentType == "1") {
                    "信用卡支付"
                } else if (paymentType == "3") {
                    "微信支付"
                } else {
                    findViewById<LinearLayout>(R.id.ll_det_payment_type).setVisibility(View.GONE)
                    ""
                }
                findViewById<TextView>(R.id.tv_paymentType).text = paymentType
                var payNum: CharSequence
                val periods = orderModel.periods
                // For example, periods 0 hides the plan row, 1 shows "未分期", and 12 shows "12".
                if (periods == 0) {
                    payNum = ""
                } else if (periods == 1) {
                    payNum = "未分期"
                } else {
                    payNum = "" + periods
                }
                if (TextUtils.isEmpty(payNum)) {
                    findViewById<LinearLayout>(R.id.ll_plan).setVisibility(View.GONE)
                } else {
                    findViewById<TextView>(R.id.tv_plan).text = payNum
                }
            } else {
                findViewById<LinearLayout>(R.id.ll_det_payment_type).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.ll_plan).setVisibility(View.GONE)
            }
            // Rows hidden below with GONE, except the remark row, are never made visible again
            // here. A reload after confirmation therefore keeps them hidden.
            val remark = orderModel.remark
            if (TextUtils.isEmpty(remark)) {
                findViewById<LinearLayout>(R.id.ll_new_order).setVisibility(View.GONE)
            } else {
                findViewById<LinearLayout>(R.id.ll_new_order).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_order_details_remark).text = remark
            }
            val paymentTime = orderModel.paymentTime
            // When present, paymentTime must be a numeric string, because toLong() is applied
            // before formatting.
            if (TextUtils.isEmpty(paymentTime)) {
                findViewById<LinearLayout>(R.id.ll_payment_time).setVisibility(View.GONE)
            } else {
                findViewById<TextView>(R.id.tv_payment_time).text = DateUtils.formatTime(paymentTime.toLong())
            }
            val amount = orderModel.amount
            if (TextUtils.isEmpty(amount)) {
                findViewById<LinearLayout>(R.id.ll_amount).setVisibility(View.GONE)
            } else {
                findViewById<TextView>(R.id.tv_amount).text = (amount)
            }
            val walletPay = orderModel.walletPay
            // Wallet pay is hidden when it is empty or exactly "0.00". Otherwise it is shown with
            // a leading minus sign.
            if (TextUtils.isEmpty(walletPay) || walletPay == "0.00") {
                findViewById<LinearLayout>(R.id.ll_wallet_pay).setVisibility(View.GONE)
            } else {
                findViewById<TextView>(R.id.tv_de_wallet_pay).text = ("-" + walletPay)
            }
            Log.i("===order=", "==订单==" + orderModel.orderId)
        }
    }

    /**
     * 订单信息和物流信息，整合后的物流信息
     * @param statusIcon 订单状态
     * @param model 订单信息
     */
    private fun showLogistics(statusIcon: Int, model: OrderDetailsModel) {
        // statusIcon 1 means in transit and any other value means completed. Only the first
        // logistics result is used, and with none, the whole logistics section stays as it was.
        val bean = model.orderLogisticsResults
        if (bean != null && bean.size > 0) {
            val response = bean[0]
            val company = model.logisticsName
            waybillCode = response.waybillCode
            // The company name comes from the order, not the logistics result. An empty name hides
            // the waybill, company and state row even when a waybill exists.
            if (TextUtils.isEmpty(company)) {
                findViewById<LinearLayout>(R.id.ll_logistics_msg).setVisibility(View.GONE)
            } else {
                findViewById<LinearLayout>(R.id.ll_logistics_msg).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.tv_logistics_code).text = waybillCode
                findViewById<TextView>(R.id.tv_logistics_de_name).text = company
                if (statusIcon == 1) {
                    findViewById<TextView>(R.id.tv_logistics_state).text = "运输中"
                } else {
                    findViewById<TextView>(R.id.tv_logistics_state).text = "已完成"
                }
            }
            val list = response.logisticsNodes
            // The last node is taken as the latest update. With no nodes yet the latest-node
            // text is left as it is.
            if (list.isNotEmpty()) {
                val listBean = list[list.size - 1]
                findViewById<TextView>(R.id.tv_order_details_logistics_content).text = listBean.content
                findViewById<TextView>(R.id.tv_order_details_logistics_time).text = DateUtils.formatTime(listBean.msgTime)
            }
            // The click handler reads the waybillCode field when the click happens, then passes it
            // with the order id to LogisticsMessageActivity.
            findViewById<LinearLayout>(R.id.ll_logistics_data).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(this@OrderDetailsActivity, LogisticsMessageActivity::class.java)
                    intent.putExtra("ORDER_ID", model.orderId)
                    intent.putExtra("WAYBILLCODE", waybillCode)
                    startActivity(intent)
                }
            })
            // The logistics section becomes visible only when at least one result exists.
            findViewById<LinearLayout>(R.id.ll_order_details_logistics).setVisibility(View.VISIBLE)
        }
    }

    /**
     * 获取商品信息
     * @param response BaseResponse<GoodsDetail>
     */
    override fun showSkuDetail(response: BaseResponse<GoodsDetail?>) {
        val detailpojo = response.data
        // Any null data is treated as the goods being delisted, whatever the response code.
        if (detailpojo == null) {//当前商品已下架
            Toast.makeText(this@OrderDetailsActivity, "该商品已下架", Toast.LENGTH_LONG).show()
        } else {
            val goodsDetailsIntent = Intent(this@OrderDetailsActivity, SingleFeedContainerActivity::class.java)
            // The launch uses the application context rather than this activity, and Android
            // requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
            goodsDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // GoodsDetail must implement Parcelable, otherwise this cast throws
            // ClassCastException.
            goodsDetailsIntent.putExtra("extra_data", detailpojo as Parcelable)
            MXXQApplication.getAppContext().startActivity(goodsDetailsIntent)
        }
    }

    override fun showCanApply(response: BaseResponse<CanApplyModel?>) {
        val model = response.data
        if (model != null) {
            // Only canApply == 1 opens the after-sale page. Any other value shows the "not
            // applicable" toast.
            if (model.canApply == 1) {
                LoginUtils.openJumpUrl(AppConstants.AFTER_SALE_TYPE_URL + orderId, true, this, "申请售后")
            } else {
                ToastUtils.make().show("该商品不可申请售后，请咨询客服！")
            }
        } else {
            // Null data falls back to showing the server's own message.
            ToastUtils.make().show(response.message)
        }

    }

    override fun showConfirmResult(response: BaseResponse<*>) {
        val message = response.message
        val status = response.code
        LogUtils.i("====$message")
        // Code 10 counts as success. The reload refetches the order so showOrderDetail redraws the
        // new status, and any other code just shows the server's message.
        if (status == 10) {
            ToastUtils.make().show("收货成功！")
            loadOrder()//更新
        } else {
            ToastUtils.make().show(message)
        }
    }


}

/*
 * Runs a checkout page for the order id passed in the intent under "JX_ORDER_ID". initData sends a
 * prepay request through PayPresenter and wires up the channel list. onPayChannels and item clicks
 * then store the chosen channel, plan, token and price in fields. Tapping the pay text plays a
 * Lottie animation, and only its end posts message 200, which submits buildPayParams built from
 * those fields. onPayResult either navigates to a URL for "JDP_WEIXIN" or hands sdkParam to
 * JDPayStarter, and onActivityResult reads the returned pay status.
 */
package com.brivira.pro.business.pay

import android.animation.Animator
import com.chad.library.adapter.base.listener.OnItemClickListener
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.branorio.pay.dispatcher.JDPayStarter
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.pay.adapter.JxBuyAdapter
import com.brivira.pro.business.pay.event.JDJXPayResultEvent
import com.brivira.pro.business.pay.model.GoodsPayResultInfo
import com.brivira.pro.business.pay.model.JDPayResultBen
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.pay.presenter.PayContract
import com.brivira.pro.business.pay.presenter.PayPresenter
import com.brivira.pro.utils.DialogUtils
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceUtils
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.utils.UrlRouter
import com.brivira.pro.view.commonUI.JdFontUtil
import com.brivira.pro.view.dialog.DialogCallbacks
import jd.wjlogin_sdk.common.WJLoginHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PayTypeActivity : BaseActivity(), View.OnClickListener, PayContract.PayView {

    /**
     * Set once in initData from the intent and sent as "jdOrderId" in both the prepay and the
     * submit maps.
     */
    private var orderId: String? = null
    /**
     * Holds planInfo of the first plan of the selected channel, and is only set when that
     * channel's canUse is true.
     */
    private var planInfo: String? = null
    /**
     * Ten random characters drawn once per page in initData, so the prepay and submit requests
     * carry the same "pageViewUUID".
     */
    private var pageViewUuid: String? = null
    /**
     * Copied from the channel response's requireUUID and echoed back as "requireUUID" when the
     * order is submitted.
     */
    private var requireUuid: String? = null
    private var channelId: String? = null
    private var payToken: String? = null
    private var payPrice: String? = null
    private var channelsInfo: PayChannelsInfo? = null
    private var channelAdapter: JxBuyAdapter? = null
    /**
     * Survives between channel responses, so a later onPayChannels tries to reselect the same row
     * before falling back to row 0.
     */
    private var selectedIndex = 0
    private var payOrderId: String? = null
    /**
     * Stays 0 for "JDP_WEIXIN"; other channels take plan from the first entry of their planList.
     */
    private var planId = 0

    /**
     * Overrides dispatchMessage, so every message runs this body. Any message makes the pay text
     * clickable again, but only what == 200 submits the order.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            // Runs for every message, so the pay text is made clickable again even for messages
            // other than 200.
            val tvPayPrice = findViewById<TextView>(R.id.tv_pay_type_text)
            tvPayPrice.isClickable = true
            if (msg.what == 200) {
                val rl_show_pay_loading = findViewById<RelativeLayout>(R.id.rl_show_pay_loading)
                rl_show_pay_loading.visibility = View.GONE
                val lottie_pay_type_loading = findViewById<LottieAnimationView>(R.id.lottie_pay_type_loading)
                lottie_pay_type_loading.cancelAnimation()
                (presenter as PayPresenter).submitOrder(buildPayParams())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_type
    }

    override fun createPresenter(): BaseContract.BasePresenter2<*> {
        // The presenter comes from createPayPresenter, which always returns a new PayPresenter.
        return createPayPresenter()
    }

    /**
     * The back arrow and the pay text share this activity as click listener, and onClick tells
     * them apart by view id.
     */
    override fun initViews() {
        val common_head_back = findViewById<ImageView>(R.id.common_head_back)
        common_head_back.visibility = View.VISIBLE
        common_head_back.setOnClickListener(this)
        val common_head_title = findViewById<TextView>(R.id.common_head_title)
        common_head_title.text = "免息星球收银台"
        val tv_pay_pay_price = findViewById<TextView>(R.id.tv_pay_pay_price)
        JdFontUtil.setJdFont(this, tv_pay_pay_price)
        val tv_pay_type_text = findViewById<TextView>(R.id.tv_pay_type_text)
        tv_pay_type_text.setOnClickListener(this)
    }

    override fun initData() {
        orderId = intent.getStringExtra("JX_ORDER_ID")
        pageViewUuid =
            PriceUtils.randomString(10)

        // The listener is added before any playAnimation call, so the end of each played animation
        // sends exactly one message 200 and thus one submit.
        val lottie_pay_type_loading = findViewById<LottieAnimationView>(R.id.lottie_pay_type_loading)
        lottie_pay_type_loading.addAnimatorListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                handler.sendEmptyMessage(200)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        val lottiePayTypeLoading = findViewById<LottieAnimationView>(R.id.lottie_pay_type_loading)
        lottiePayTypeLoading.imageAssetsFolder = "lottie/pay/"
        findViewById<LottieAnimationView>(R.id.lottie_pay_type_loading).setAnimation("pay_loading_data.json")
        findViewById<LottieAnimationView>(R.id.lottie_pay_type_loading).setCacheComposition(true)
        findViewById<LottieAnimationView>(R.id.lottie_pay_type_loading).setAdjustViewBounds(true)
        findViewById<LottieAnimationView>(R.id.lottie_pay_type_loading).scaleType = ImageView.ScaleType.CENTER_CROP
        // With no "JX_ORDER_ID" extra, the let yields null and no prepay request is sent.
        val param = orderId?.let { buildPrepayParams(it) }
        if (param != null) {
            (presenter as PayPresenter).requestPayPage(param)
        }
        channelAdapter = JxBuyAdapter(this)

        val intManager = LinearLayoutManager(MXXQApplication.getAppContext(), LinearLayoutManager.VERTICAL, false)
        val rvAfforAlldBuy = findViewById<RecyclerView>(R.id.rv_afford_all_buy)
        rvAfforAlldBuy.layoutManager = intManager
        rvAfforAlldBuy.adapter = channelAdapter
        // The click checks run in order: unusable with guideOpen, then unusable, then a
        // non-"JDP_WEIXIN" channel with an empty or null planList. Each case shows a toast and
        // returns before any field is touched.
        channelAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // selectedIndex is stored before the checks, so a rejected click still changes
                // which row a later onPayChannels tries first.
                selectedIndex = i
                val data: List<PayChannelsInfo.PayChannelListBean> =
                    baseQuickAdapter.data as List<PayChannelsInfo.PayChannelListBean>
                val dataBean = data[i]
                val canUse = dataBean.canUse
                val guideOpen = dataBean.guideOpen
                if (!canUse && guideOpen) {
                    Toast.makeText(this@PayTypeActivity, "请先开通白条", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!canUse) {
                    Toast.makeText(this@PayTypeActivity, "白条不可用", Toast.LENGTH_SHORT).show()
                    return
                }
                val planList = dataBean.planList
                if (dataBean.channelId != "JDP_WEIXIN" && (planList == null || planList.size < 1)) {
                    Toast.makeText(this@PayTypeActivity, "白条不可用", Toast.LENGTH_SHORT).show()
                    return
                }
                channelId = dataBean.channelId
                // Exactly one row ends up with isCheckPay true, and setList redraws the list with
                // that mark.
                for (j in data.indices) {
                    if (i == j) {
                        data[j].isCheckPay = true
                    } else {
                        data[j].isCheckPay = false
                    }
                }
                channelAdapter?.setList(data)
                var title: String
                // For "JDP_WEIXIN" the price is the order total. Otherwise it is realPayAmount of
                // the first plan, which the earlier check guarantees exists. For example, "99.00"
                // shows the title followed by "¥99.00".
                if (channelId == "JDP_WEIXIN") {
                    planId = 0
                    payPrice = channelsInfo?.totalMoney
                    title = "微信支付"
                } else {
                    val planListBean = planList!![0]
                    payPrice = planListBean.realPayAmount
                    selectChannel(dataBean)
                    title = "白条支付"
                }
                val tv_pay_pay_price = findViewById<TextView>(R.id.tv_pay_pay_price)
                tv_pay_pay_price.text = payPrice
                val tv_pay_type_text = findViewById<TextView>(R.id.tv_pay_type_text)
                tv_pay_type_text.text = title + "¥" + payPrice
            }
        })
    }

    /**
     * Copies channelId and payToken even for an unusable channel, but takes plan and planInfo from
     * planList[0] only when canUse is true.
     */
    private fun selectChannel(dataBean: PayChannelsInfo.PayChannelListBean?) {
        channelId = dataBean?.channelId
        payToken = dataBean?.payToken
        if (dataBean?.canUse!!) {
            val planListBean = dataBean.planList!![0]
            planId = planListBean.plan
            planInfo = planListBean.planInfo
        }

    }

    /**
     * it is the order id. "ip" falls back to an empty string when nothing is stored under
     * "COMMAND_IP".
     */
    private fun buildPrepayParams(it: String): Map<String, Any?> {
        val param: MutableMap<String, Any?> = java.util.HashMap()
        param["pageViewUUID"] = pageViewUuid
        param["jdOrderId"] = it
        param["ip"] = SpUtils.get("COMMAND_IP", "") as String
        param["deviceInfo"] = deviceInfo
        return param
    }

    /**
     * Each read builds a new JSONObject from every entry SpUtils returns, so the prepay and submit
     * maps each get a snapshot taken at call time.
     */
    private val deviceInfo: JSONObject
        private get() {
            val all = SpUtils.getAll()
            return JSONObject(all as Map<String?, Any?>)
        }

    protected fun createPayPresenter(): PayPresenter {
        return PayPresenter()
    }

    /**
     * Responses whose code is not 10, or whose data or payChannelList is null or empty, leave the
     * page unchanged.
     */
    override fun onPayChannels(response: BaseResponse<PayChannelsInfo>) {
        if (response.code == 10) {
            channelsInfo = response.data
            if (channelsInfo != null) {
                requireUuid = channelsInfo!!.requireUUID
                val channelList = channelsInfo!!.payChannelList
                if (channelList != null && channelList.size > 0) {
                    var returnData: PayChannelsInfo.PayChannelListBean? = null
                    // The loop marks the row only when it sits at selectedIndex and is usable. For
                    // example, with selectedIndex 2 and row 2 unusable, nothing is marked there.
                    for (i in channelList.indices) {
                        val dataBean: PayChannelsInfo.PayChannelListBean = channelList[i]
                        val canUse = dataBean.canUse
                        if (i == selectedIndex && canUse) {
                            dataBean.isCheckPay = true
                            channelId = dataBean.channelId
                            returnData = dataBean
                            break
                        }
                    }
                    // The fallback takes row 0 without checking canUse, and resets selectedIndex
                    // to 0.
                    if (returnData == null) {
                        returnData = channelList[0]
                        channelList[0].isCheckPay = true
                        channelId = channelList[0].channelId
                        selectedIndex = 0
                    }
                    channelAdapter!!.setList(channelList)
                    var title: String
                    if (channelId == "JDP_WEIXIN") {
                        channelAdapter!!.setList(channelList)
                        payPrice = channelsInfo!!.totalMoney
                        title = "微信支付"
                    } else {
                        selectChannel(returnData)
                        // An unusable fallback row shows the order total instead of a plan amount.
                        // In that case selectChannel has left planId and planInfo as they were.
                        payPrice =
                            if (!returnData!!.canUse) channelsInfo!!.totalMoney else returnData!!.planList!![0].realPayAmount
                        title = "白条支付"
                    }
                    val tv_pay_pay_price = findViewById<TextView>(R.id.tv_pay_pay_price)
                    tv_pay_pay_price.text = payPrice
                    val tv_pay_type_text = findViewById<TextView>(R.id.tv_pay_type_text)
                    tv_pay_type_text.text = title + "¥" + payPrice
                }
            }
        }
    }

    /**
     * Only code 10 proceeds. Any other code shows the response message in a long toast.
     */
    override fun onPayResult(response: BaseResponse<GoodsPayResultInfo>) {
        if (response.code == 10) {
            val data = response.data
            payOrderId = data.orderId
            // For "JDP_WEIXIN" the body is a JSON object with orderId and the login helper's A2
            // value under "wskey". The body is appended to "?source=app&body=", routed through
            // UrlRouter, and the page finishes without waiting for any pay result.
            if (channelId == "JDP_WEIXIN") {
                val jsonOject: MutableMap<String, Any?> = HashMap()
                jsonOject["orderId"] = payOrderId
                val loginHelper: WJLoginHelper = LoginUtils.getLoginHelper()
                jsonOject["wskey"] = loginHelper.getA2()
                val jsonPay: JSONObject =
                    JSONObject(jsonOject)
                val jsonString: String = jsonPay.toString()
                val weixinOpenApiUrl = "?source=app&body=" + jsonString
                UrlRouter.getInstance().navigate(weixinOpenApiUrl)
                finish()
            } else {
                // Other channels need a non-empty sdkParam. It is wrapped by buildNativePayParams
                // and passed as a JSON string to JDPayStarter.standardMode.
                val SdkParam = data.sdkParam
                if (!TextUtils.isEmpty(SdkParam)) {
                    val jsonPay = buildNativePayParams("fenQiApp_cps", SdkParam)
                    JDPayStarter.standardMode(this, JSONObject(jsonPay).toString())
                } else {
                    Toast.makeText(this, "提示：前置异常", Toast.LENGTH_LONG).show()
                }
            }
        } else {
            Toast.makeText(this, "提示：" + response.message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The map holds fixed "appId", "mode" and "source" values, the given encoded parameter as
     * "payParam", and the login helper's A2 value as "session".
     */
    private fun buildNativePayParams(AppId: String, encodeParam: String?): Map<String, Any?> {
        val jsonPay: MutableMap<String, Any?> =
            HashMap()
        jsonPay["appId"] = AppId
        jsonPay["mode"] = "native"
        jsonPay["payParam"] = encodeParam
        val loginHelper = LoginUtils.getLoginHelper()
        jsonPay["session"] = loginHelper.getA2()
        jsonPay["source"] = "hwx"
        return jsonPay
    }

    override fun onClick(v: View?) {
        val vId = v?.id
        if (vId != null) {
            when (vId) {
                R.id.common_head_back -> {
                    finish()
                }

                R.id.tv_pay_type_text -> showFirstPayDialog()
            }
        }
    }

    /**
     * The "is_first_pay" flag is stored before the dialog is answered, so the dialog is shown only
     * once, even when the user cancels.
     */
    private fun showFirstPayDialog() {
        val isFirstPay = SpUtils.get("is_first_pay", false) as Boolean
        if (!isFirstPay) {
            SpUtils.put("is_first_pay", true)
            DialogUtils.showConfirmDialog(
                this, "温馨提示", "即将使用京东支付，完成本次订单分期支付，体验安全、便捷的极速支付服务",
                true, true,
                "我知道了", object : DialogCallbacks.ConfirmListener {
                    // Confirming starts the same loading animation as the else branch, and its end
                    // submits the order through the handler.
                    override fun onConfirm() {
                        val rl_show_pay_loading = findViewById<RelativeLayout>(R.id.rl_show_pay_loading)
                        rl_show_pay_loading.visibility = View.VISIBLE
                        val lottie_pay_type_loading =
                            findViewById<LottieAnimationView>(R.id.lottie_pay_type_loading)
                        lottie_pay_type_loading.playAnimation()
                    }
                }, "取消", object : DialogCallbacks.CancelListener2 {
                    // cancelling the dialog does nothing
                    override fun onCancel() {
                    }
                }
            )
        } else {
            val tv_pay_type_text = findViewById<TextView>(R.id.tv_pay_type_text)
            // The pay text stays unclickable until the handler receives a message, which blocks a
            // second tap while the animation plays.
            tv_pay_type_text.isClickable = false
            val rl_show_pay_loading = findViewById<RelativeLayout>(R.id.rl_show_pay_loading)
            rl_show_pay_loading.visibility = View.VISIBLE
            val lottie_pay_type_loading =
                findViewById<LottieAnimationView>(R.id.lottie_pay_type_loading)
            lottie_pay_type_loading.playAnimation()
        }
    }

    /**
     * Built only from fields that onPayChannels, selectChannel and item clicks have already
     * filled. affordType and zeroOrder are fixed at 2 and 0.
     */
    private fun buildPayParams(): Map<String, Any?> {
        val param: MutableMap<String, Any?> = java.util.HashMap()
        param["channelId"] = channelId
        param["planInfo"] = planInfo
        param["planId"] = planId
        param["payToken"] = payToken
        param["requireUUID"] = requireUuid
        param["pageViewUUID"] = pageViewUuid
        param["jdOrderId"] = orderId
        param["deviceInfo"] = deviceInfo
        param["affordType"] = 2
        param["zeroOrder"] = 0
        return param
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping queued messages keeps the handler from calling findViewById or submitting after
        // the page is destroyed.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        if (findViewById<View>(R.id.lottie_pay_type_loading) != null) {
            val lottie_pay_type_loading = findViewById<LottieAnimationView>(R.id.lottie_pay_type_loading)
            lottie_pay_type_loading.cancelAnimation()

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1024 is handled. Its extras and "jdpay_Result" string are read here.
        if (resultCode == 1024) {
            val data = data!!.extras!!
            val result = data.getString("jdpay_Result")
            LogUtils.i("支付结果：" + result)
            // A result of "-1" is ignored. A null result parses to null in Gson and is skipped the
            // same way, and a payStatus outside the four listed values does nothing.
            if (result != "-1") {
                val jdPayResultBen = Gson().fromJson(result, JDPayResultBen::class.java)
                if (jdPayResultBen != null) {
                    when (jdPayResultBen.payStatus) {
                        "JDP_PAY_SUCCESS" -> {
                            onPaySuccess()
                        }

                        "JDP_PAY_FAIL" -> Toast.makeText(
                            this,
                            "提示：支付失败",
                            Toast.LENGTH_LONG
                        ).show()

                        "JDP_PAY_CANCEL" -> {}
                        "JDP_PAY_PARTIAL_SUCCESS" -> Toast.makeText(
                            this,
                            "提示：支付部分成功",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }


    /**
     * Posts a JDJXPayResultEvent with "251" and an empty string on the default EventBus, then
     * closes the page.
     */
    private fun onPaySuccess() {
        EventBus.getDefault()
            .post(
                JDJXPayResultEvent(
                    "251",
                    ""
                )
            )
        finish()
    }
}

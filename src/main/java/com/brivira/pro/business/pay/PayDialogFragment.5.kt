package com.brivira.pro.business.pay

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.g
import com.branorio.pay.dispatcher.JDPayStarter
import com.brivira.pro.R
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.country.OnStringCallback
import com.brivira.pro.business.main.contract.CheckoutContract
import com.brivira.pro.business.mine.model.CheckUserStatusInfo
import com.brivira.pro.business.pay.listener.GoodsTypeListener
import com.brivira.pro.business.pay.listener.PlanSelectListener
import com.brivira.pro.business.pay.model.GoodsPayResultInfo
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.pay.params.PayParamBuilder
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.JDUserUtil
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.utils.UrlRouter
import com.brivira.pro.view.dialog.PayAuthDialog
import org.json.JSONObject

/**
 * 支付弹窗
 */
class PayDialogFragment : BaseDialogFragment(), DialogInterface.OnKeyListener, View.OnClickListener, OnStringCallback, CheckoutContract.CheckoutView, PlanSelectListener, GoodsTypeListener {


    companion object {
        const val EXTRA_GOODS_SKU = "extra_goods_sku"
        const val EXTRA_BENEFIT_SKU = "extra_benefit_sku"
        const val EXTRA_PRICE = "extra_price"
        const val EXTRA_IMAGE_URL = "extra_image_url"
    }

    private var goodsDetail: GoodsDetail? = null
    private var extraParam: String? = null
    private var extraParamOne: String? = null
    private var billType: String? = null
    private var payPageState: Int = 0
    private var payChannelsInfo: PayChannelsInfo? = null
    private var payChannelList: ArrayList<PayChannelsInfo.PayChannelListBean>? = null
    private var confirmDialog: PayAuthDialog? = null
    private var defaultPlanIndex: Int = 0 //默认分期
    private var selectedChannelIndex: Int = 0
    private var hasPayChannel: Int = 0 // 0 没有可用支付渠道  1 有可用支付渠道
    private var payChannelCode: String? = null
    private var price: String? = null
    private var goodPayType: Int = 1
    private var isLoading = false
    private var quantity = 1
    private var requestOptions: g? = null
    private var orderId: String? = null
    private var affordType = 0

    override fun showChannelFailure(response: BaseResponse<PayChannelsInfo>, payType: Int) {
        cancelPendingMessages()
        hideLoading()
        // Code 10 means success here and in the other callbacks. Any other code ends in state 4
        // with the pay button made clickable again.
        if (response.code == 10) {
            payChannelsInfo = response.data
            extraParamOne = payChannelsInfo!!.requireUUID
            price = payChannelsInfo!!.goodsMoney
            // cb_show_doc is shown only when goodsMoney is non-empty and not exactly "0.00". A
            // value such as "0" still shows it, because this is a string comparison.
            if (!TextUtils.equals("0.00", price)) {
                if (price!!.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = View.GONE
                }
            } else {
                requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = View.GONE
            }
            if (payChannelsInfo != null && payChannelsInfo!!.payChannelList != null && payChannelsInfo!!.payChannelList.size > 0) {
                if (payChannelsInfo!!.payChannelList.size == 1) {
                    val bean = payChannelsInfo!!.payChannelList[0]
                    val channelId = bean.channelId
                    val isCanUse = bean.canUse
                    val isOpen = bean.guideOpen
                    // A lone channel is rejected only when it is both unusable and guideOpen. An
                    // unusable channel with guideOpen false still goes on to plan filtering as the
                    // selected channel.
                    if (!isCanUse && isOpen) {
                        // payPageState follows the first argument of updatePayState: 0 goes with 1
                        // (no channel), 1 with 2 (plans listed), 2 with 3 (channel shown without
                        // usable plans). Failure state 4 leaves payPageState unchanged.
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
                                // Plans 1, 3, 6 and 12 keep 3, 6 and 12. Plans of only 1 and 2
                                // leave an empty list, which ends in showInstallmentMinError.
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
                    payChannelList = payChannelsInfo!!.payChannelList as ArrayList<PayChannelsInfo.PayChannelListBean>
                } else { //可用支付方式多余一个
                    val planList: ArrayList<PayChannelsInfo.PayChannelListBean> = ArrayList()
                    for (bean in payChannelsInfo!!.payChannelList) {
                        val channelId = bean.channelId
                        // JDP_BAITIAO is dropped when guideOpen is true. payChannelList and
                        // selectedChannelIndex therefore index this filtered list, not the
                        // response order.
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

                    for (bean in planList) {
                        val canUse = bean.canUse
                        if (canUse) {
                            checkBean = bean
                            break
                        }
                    }
                    // checkBean is the first channel with canUse set. If no channel is usable,
                    // hasPayChannel is set to 0 and planList[0] is shown in state 3.
                    if (checkBean != null) {
                        val channelId = checkBean.channelId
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
                            // On a fresh load (payType 0) the first listed channel is selected,
                            // even when checkBean, the first usable one, comes later. The
                            // tv_bill_add_type hint above follows checkBean, not this selection.
                            if (planList.size > 0) {
                                val canUse = planList[0].canUse
                                selectedBean = planList[0]
                                billType = selectedBean.channelName
                                selectedChannelIndex = 0
                            }
                        }
                        // When payType is non-zero, billType must equal a channelName in planList.
                        // If it matches none, selectedBean stays null and this line throws.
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
            // Making rl_order_pay clickable again lets the user tap pay after the request failed.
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
        if (response.code == 10) {
            val sdkParam = response.data.sdkParam
            this.orderId = response.data.orderId
            val jdOrderId = response.data.jdOrderId
            LogUtils.i("==支付sdk param==$sdkParam")
            // Orders from this callback pass "fenQiApp" to buildSdkPayParams, while showPayStatus
            // passes "fenQiApp_cps".
            val sdkParams = PayParamBuilder.buildSdkPayParams("fenQiApp", sdkParam)
            val tradeNum = JSONObject(sdkParams).toString()
            // activity!! throws if the fragment is detached when the response arrives.
            JDPayStarter.standardMode(activity!!, tradeNum)

        } else {
            Toast.makeText(context, "提示：" + response.message, Toast.LENGTH_LONG).show()
            requireView().findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = true
            // On order failure the flow restarts through startPay with extraParam. showPayStatus
            // restarts with goodsDetail's skuId instead.
            startPay(extraParam, quantity)
        }
    }

    override fun showUserCheck(response: BaseResponse<CheckUserStatusInfo>) {
        if (response.code == 10) {
            val statusValue = response.data.statusValue // 0 未实名
            val amountValue = response.data.amountValue
            var state = View.GONE
            // statusValue 0 shows rl_pay_to_id with amountValue and stores is_action_pay_view as
            // false. Any other value hides it and clears toAuthenticationUrl in SpUtils.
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
            // A failed check always hides the real-name prompt.
            requireView().findViewById<RelativeLayout>(R.id.rl_pay_to_id).visibility = View.GONE
        }
    }

    override fun showPayStatus(status: BaseResponse<GoodsPayResultInfo>?) {
        hideLoading()
        // A null status takes the failure branch: it shows a toast, makes the button clickable
        // again and restarts via startPay.
        if (status?.code == 10) {
            val data = status.data
            val verifyAuthUser = data.isVerifyAuthUser
            // Users who fail isVerifyAuthUser get the identity dialog instead of payment. Its
            // confirm button only opens the real-name page and does not resume the order.
            if (verifyAuthUser) {
                orderId = data.orderId
                // Only goodPayType 2 combined with channel JDP_WEIXIN goes through UrlRouter.
                // Every other case uses the JD Pay SDK.
                if (goodPayType == 2 && payChannelCode == "JDP_WEIXIN") {
                    var map: MutableMap<String, Any?> = HashMap()
                    map["orderId"] = orderId
                    // The route body is JSON holding orderId and, under "wskey", the a2 value of
                    // the login helper.
                    map["wskey"] = JDUserUtil.getWJLoginHelper().a2
                    val tradeNum = JSONObject(map).toString()
                    var url: String = "?source=app" + "&" + "body=" + tradeNum
                    UrlRouter.getInstance().route(url)
                } else { //京东支付sdk
                    val sdkParam = data.sdkParam

                    // Without sdkParam the SDK cannot be started, so the error is shown and the
                    // flow restarts from startPay.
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
                // confirmDialog stays null when context is null, and the ?. calls below then do
                // nothing.
                confirmDialog = context?.let { PayAuthDialog(it) }
                confirmDialog?.setHint("根据海关要求，购买海外直购商品需要认证您的身份信息（仅支持大陆居民身份证认证）")
                confirmDialog?.setCancelButton(false, "取消") {
                    confirmDialog?.dismiss()
                }
                confirmDialog?.setConfirmButton("去认证") {
                    JDUserUtil.openJumpUrl("https://verify.example/realname-face/?channelName=1229&businessReturnUrl=https%3A%2F%2Fportal.example%2Fcommunity%23%2FcertificationSucceed", true, activity, "实名认证")
                }
                confirmDialog?.show()
            }
        } else {
            Toast.makeText(context, "提示：" + status?.message, Toast.LENGTH_LONG).show()
            requireView().findViewById<RelativeLayout>(R.id.rl_order_pay).isClickable = true
            startPay(goodsDetail!!.skuId, quantity)
        }
    }

}

package com.brivira.pro.business.pay

import android.animation.Animator
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.ab
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.business.login.country.OnStringCallback
import com.brivira.pro.business.main.contract.CheckoutContract
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl
import com.brivira.pro.business.pay.adapter.AllBuyAdapter
import com.brivira.pro.business.pay.adapter.PlanAdapter
import com.brivira.pro.business.pay.listener.GoodsTypeListener
import com.brivira.pro.business.pay.listener.PlanSelectListener
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.pay.params.PayParamBuilder
import com.brivira.pro.business.pay.view.GoodsTypeItemView
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.DialogUtils
import com.brivira.pro.utils.PriceUtils
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.view.commonUI.PriceFontUtil
import com.brivira.pro.view.dialog.DialogCallbacks
import com.brivira.pro.view.number.SwitchNumber
import com.brivira.pro.wxapi.WXEntryActivity
import kotlinx.android.synthetic.main.pay_fragment_layout.*
import org.greenrobot.eventbus.EventBus

class PayDialogFragment : BaseDialogFragment(), DialogInterface.OnKeyListener,
    View.OnClickListener,
    OnStringCallback, CheckoutContract.CheckoutView, PlanSelectListener, GoodsTypeListener {

    companion object {
        const val EXTRA_GOODS_SKU = "extra_goods_sku"
        const val EXTRA_BENEFIT_SKU = "extra_benefit_sku"
        const val EXTRA_IMAGE_URL = "extra_image_url"
        const val EXTRA_PRICE = "extra_price"
    }

    private var checkUserKnowledge = false
    private var goodsTypeViews: ArrayList<GoodsTypeItemView>? = null
    private var planAdapter: PlanAdapter? = null
    private var skuIdStr: String? = null
    private var payChannelCode: String? = null
    private var addressDetail: String? = null
    private var channelAmount: String? = null
    private var extraParamThree = 0
    private var couponId = 0
    private var extraParamFour: String? = null
    private var fee: String? = null
    private var vpId: String? = null
    private var goodsDetail: GoodsDetail? = null
    private var price: String? = null
    private var refreshState = 0
    private var requestOptions: RequestOptions? = null
    private var goodPayType = 0
    private var isLoading = false
    private var payChannelAdapter: AllBuyAdapter? = null
    private var needRefresh = true
    private var loadingFlag = true
    private var affordType = 1
    private var benefitSku: String? = ""
    private var imageUrl: String? = ""
    private var shopName: String? = ""
    /**
     * Message codes: 1 shows the goods loading overlay and hides the order button, 2 swaps the
     * loading text, 100 hides the overlay and shows the order button again, and 200 hides the
     * lottie overlay and queues 300 a further 100 ms later.
     */
    var dispatchHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                rl_show_pay_goods_loading.visibility = View.VISIBLE
                val animation =
                    AnimationUtils.loadAnimation(activity, R.anim.goods_anim_icon_start)
                iv_pay_goods_loading.animation = animation
                animation.start()
                rl_order_pay.visibility = View.GONE
            } else if (msg.what == 2) {
                tv_show_pay_loading_text.text = "我们正在为您准备好数据"
            } else if (msg.what == 100) {
                rl_show_pay_goods_loading.visibility = View.GONE
                rl_order_pay.visibility = View.VISIBLE
            } else if (msg.what == 200) {
                lottie_pay_loading.visibility = View.GONE
                rl_show_pay_loading.visibility = View.GONE
                dispatchHandler.sendEmptyMessageDelayed(300,100)
            }
        }
    }

    override fun initView(view: View?) {
        rl_order_pay.isClickable = false
        // Message 1 goes out 100 ms after setup and message 2 at 4000 ms. Message 100 does not
        // cancel message 2, so the text still changes after the overlay is gone.
        dispatchHandler.sendEmptyMessageDelayed(1, 100)
        dispatchHandler.sendEmptyMessageDelayed(2, 4000)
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
            override fun onNumberChanged(number: Int) {
                addressIndex = number
                // Number changes act only when checkAddressId is not -1L. At buyCountThreshold or
                // above, an extra page dialog is shown.
                if (checkAddressId != -1L) {
                    showPageDialog("M7015|25287", pageId)
                    showLoading()
                    if (number >= buyCountThreshold) {
                        showDialogOnPage(pageId, number)
                    }
                }
            }
        })
        // Any scroll resets these values, whatever its distance.
        sv_goods_details.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX,minusY->
            agreementAccepted = true
            planIndex = 0
            ll_more_content.visibility = View.INVISIBLE
        }
        WXEntryActivity.setResultCallback(object: OnStringCallback {
            override fun onResult(result: String) {
                this@PayDialogFragment.onResult(result)
            }

        })
    }

    private fun requestPayInfo(skuId:String?,action:Int) {
        // Action 1 replays the loading messages. The action 0 call from initData relies on the
        // messages initView has already posted.
        if (action == 1) {
            dispatchHandler.sendEmptyMessageDelayed(1, 100)
            dispatchHandler.sendEmptyMessageDelayed(2, 4000)
        }
        (presenter as CheckoutPresenterImpl).confirmCheckout(skuId,action)
    }

    override fun initData() {
        // This is generated once per dialog and reused in the preview params.
        vpId = PriceUtils.randomString(10)
        EventBus.getDefault().a(this)
        val bundle = this.arguments
        bundle?.let {
            val goodsSkuId = it.getString(EXTRA_GOODS_SKU)
            benefitSku = it.getString(EXTRA_BENEFIT_SKU)
            requestOptions =
                RequestOptions.bitmapTransform(ab(SizeUtils.dp2px(4f)))
                    .a(R.mipmap.pay_null_pic).c(R.mipmap.pay_null_pic)
            // A missing key reads as 0 and falls to the else branch. When arguments are present,
            // the default of 1 is always overwritten.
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
                            // This needs at least two entries in planList. The checkbox hides
                            // itself once unchecked, so this can run only once.
                            payChannelAdapter!!.a(planList!![1])
                            cb_buy_pay_type.visibility = View.GONE
                            userKnowledgeAccepted = true
                        }
                    }
                    payChannelAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                        override fun onItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View?,
                            position: Int
                        ) {
                            addressCount = position
                            // This is an unchecked cast, so the adapter data must hold only
                            // PayChannelListBean items.
                            val data = adapter.data as List<PayChannelsInfo.PayChannelListBean>
                            val channel = data[position]
                            val canUse = channel.canUse
                            val guideOpen = channel.guideOpen
                            // The guideOpen check comes first so that a closed channel that can be
                            // opened gets its own toast instead of the generic one.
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
                            // This rejects a channel other than "JDP_WEIXIN" only when its plan
                            // list is empty but not null. A null list passes this check.
                            if (channel.channelId != "JDP_WEIXIN" && channel.planList != null && channel.planList.size < 1) {
                                Toast.makeText(
                                    context, "白条不可用", Toast.LENGTH_SHORT
                                ).show()
                                return
                            }
                            userAddressIndex = channel.channelId
                            planIndex = channel.planIndex
                            prizeAmountValue = channel.prizeAmount

                            // Only the tapped row stays selected.
                            for (index in data.indices) {
                                data[index].isSelected = position == index
                            }
                            payChannelAdapter!!.b(data)
                            if (affordChannelId == "JDP_WEIXIN") {
                                orderStatus = 0
                                goodsPrice = payChannelsInfo!!.weixinTotalMoney
                                showPayError(payChannelsInfo!!.weixinTotalMoney)
                                tv_pay_text!!.text =
                                    "微信支付¥" + payChannelsInfo!!.weixinTotalMoney
                                refreshPriceTag()
                            } else {
                                // The plan list is indexed by the channel's row position. For
                                // example, the third row reads planList[2], so the list needs more
                                // than position entries.
                                goodsPrice = channel.planList[position].realPayAmount
                                showPayError(channel.planList[position].realPayAmount)
                                selectPayChannel(channel)
                                tv_pay_text!!.text = channel.channelName + "支付¥" + channel.planList[position].realPayAmount
                                refreshPayChannels()
                            }
                            // This runs after the channel branch has set the button text, so an
                            // out-of-stock state always overrides it.
                            if (payChannelsInfo!!.stockStatus == 0) {
                                updatePayState(false,R.drawable.commodity_ok_cc_shape,resources.getColor(R.color.white), 0)
                                tv_pay_text!!.text = "缺货,无法购买"
                            }
                        }

                    })
                }
                3 -> {
                    iv_pay_ico.visibility = View.GONE
                    rv_afford_all_buy.visibility = View.GONE
                    cb_buy_pay_type.visibility = View.GONE

                    ll_check_address.visibility = View.GONE
                    cb_show_doc.visibility = View.GONE
                    tv_bill_money.visibility = View.GONE

                }
                else -> {
                    ll_afford_buy.visibility = View.VISIBLE
                    rv_afford_all_buy.visibility = View.GONE
                    cb_buy_pay_type.visibility = View.GONE
                    Glide.with(this).load(R.mipmap.order_pay_ok_ico).into(iv_pay_ico!!)
                        .let { _ ->
                            tv_pay_text.text = "确认分期支付"
                        }
                }
            }
            // The source is picked in order: goods sku first, then benefit sku, then the parcelled
            // GOODS_DETAIL.
            if (!TextUtils.isEmpty(goodsSkuId)) {
                goodPayType = 0
                refreshState = 1
                skuIdStr = goodsSkuId
                requestPayInfo(goodsSkuId, 0)
            } else {
                if (!TextUtils.isEmpty(benefitSku)) {
                    goodPayType = 1
                    skuIdStr = benefitSku
                    imageUrl = it.getString(EXTRA_IMAGE_URL)
                    shopName = it.getString("extra_title")
                    price = it.getString(EXTRA_PRICE)
                    bindGoodsInfo(price,imageUrl,null)
                    hideExtraViews()
                    tv_goods_switch_number.setBtnClick()
                    // The benefit path builds preview params from fixed values and submits through
                    // submitOrderWithChannel instead of confirmCheckout.
                    val priceParams =
                        PayParamBuilder.buildPreviewParams(
                            vpId,
                            1,
                            affordType,
                            -1L,
                            1,
                            benefitSku
                        )
                    (presenter!! as CheckoutPresenterImpl).submitOrderWithChannel(priceParams, 0)
                } else {
                    goodPayType = 0
                    goodsDetail = it.getParcelable("GOODS_DETAIL")
                    bindGoodsDetail(goodsDetail)
                }
            }
        }
        lottie_pay_loading.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // When the animation ends, message 200 hides the loading overlay.
            override fun onAnimationEnd(animation: Animator) {
                dispatchHandler.sendEmptyMessage(200)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        lottie_pay_loading.imageAssetsFolder = "lottie/pay/"
        lottie_pay_loading.setAnimation("pay_loading_data.json")
        lottie_pay_loading.cacheComposition = true
        lottie_pay_loading.adjustViewBounds = true
        lottie_pay_loading.scaleType = ImageView.ScaleType.CENTER_CROP

        tv_to_user_knowledge.setOnClickListener(this)

        // The default is false when the preference has never been written.
        checkUserKnowledge = SpUtils.get("isCheckGlobalUserKnowledge", false) as Boolean
        cb_check_user_pay.isChecked = checkUserKnowledge
        // The choice is kept only in the field. It is not written back to preferences here.
        cb_check_user_pay.setOnCheckedChangeListener { _, isPlus ->
            checkUserKnowledge = isPlus
        }
    }

    /**
     * On the first payment a one-time notice is shown before the loading animation starts.
     */
    fun detachPresenter() {
        // The flag is saved before the tip dialog appears, so cancelling still counts as the first
        // pay. The cancel listener does nothing, so the loading animation starts only on confirm.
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
                DialogCallbacks.CancelListener { }
            )
        } else {
            // Only this branch turns off the order button. The confirm path above leaves it as it
            // is.
            rl_order_pay.isClickable = false
            rl_show_pay_loading.visibility = View.VISIBLE
            lottie_pay_loading.playAnimation()

        }
    }

    private fun updateChannelInfo(
        bean: PayChannelsInfo.PayChannelListBean?,
    ) {
        // A null bean throws here.
        payChannelCode = bean!!.channelId
        addressDetail = bean.payToken
        channelAmount = bean.creditProductType
        // The plan fields change only for a usable channel. Otherwise they keep the previous
        // channel's values. planList[0] needs a non-empty list.
        if (bean.canUse) {
            val tagBean = bean.planList[0]
            extraParamThree = tagBean.plan
            couponId = tagBean.couponSkuId
            extraParamFour = tagBean.rightInterestPlan
            fee = tagBean.fee
        }
    }

}

package com.brivira.pro.business.pay

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.business.login.country.OnStringCallback
import com.brivira.pro.business.main.contract.CheckoutContract
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl
import com.brivira.pro.business.pay.adapter.PlanAdapter
import com.brivira.pro.business.pay.listener.GoodsTypeListener
import com.brivira.pro.business.pay.listener.PlanSelectListener
import com.brivira.pro.business.pay.model.GoodsTypeInfo
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.pay.view.GoodsTypeItemView
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.view.number.SwitchNumber
import org.json.JSONException
import org.json.JSONObject

/**
 * Purchase dialog that binds a goods detail, builds spec selectors from its color/size JSON, and
 * shows the pay channel with its plans.
 */
class PayDialogFragment : BaseDialogFragment(), DialogInterface.OnKeyListener, View.OnClickListener, OnStringCallback, CheckoutContract.CheckoutView, PlanSelectListener, GoodsTypeListener {

    private var goodsTypeViews: ArrayList<GoodsTypeItemView>? = null
    private var goodsTypeItems: ArrayList<ArrayList<GoodsTypeInfo.GoodsTypeItemInfo>>? = null
    private var goodsTypeNames: ArrayList<String>? = null
    /**
     * SKU lists of the options that contain the current SKU, used for the cross-group
     * intersection.
     */
    private var goodsTypeValues: ArrayList<List<String>>? = null

    private var channelId: String? = null
    private var defaultPlanIndex = 0
    private var channelTagN: String? = null
    private var channelTagR: String? = null
    private var benefitAdapter: PlanAdapter? = null
    private var extraParam: String? = null
    private var authFlag: String? = null
    private var goodsKind = 0
    private var quantity = 1
    private var payChannelCode: String? = null
    private var addressDetail: String? = null
    private var channelAmount: String? = null
    private var extraParamThree = 0
    private var extraParamFour = 0
    private var fee: String? = null
    private var beanCount: String? = null
    private var estimatedPrice: String? = null
    private var displayPrice: String? = null
    private var couponId: String? = null
    private var goodPayType = 0
    /**
     * A value of 2 keeps the pay channel label and button text unchanged.
     */
    private var affordType = 1
    private var buyNumber = 1
    private var benefitSku = ""
    private var extraValue = ""

    private fun bindGoodsDetail(goodsDetail: GoodsDetail?) {
        if (goodsDetail == null) return
        extraParam = goodsDetail.skuId
        authFlag = goodsDetail.type
        // A null flag leaves goodsKind at its previous value.
        goodsDetail.isOverseaPurchase?.let { goodsKind = it }

        // Overseas goods force authFlag "2" and goodPayType 2 and show the overseas row.
        if (goodsKind == 1) {
            authFlag = "2"
            goodPayType = 2
            requireView().findViewById<LinearLayout>(R.id.ll_oversea_purchase).visibility = android.view.View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_oversea_purchase).visibility = android.view.View.GONE
        }

        // The lowest buy number is both the shown count and the minimum, and quantity starts
        // there.
        buyNumber = goodsDetail.lowestBuyNum
        requireView().findViewById<SwitchNumber>(R.id.tv_goods_switch_number).setShowNumber(buyNumber)
        requireView().findViewById<SwitchNumber>(R.id.tv_goods_switch_number).setMinimum(buyNumber)
        quantity = buyNumber

        val shopName = goodsDetail.shopName
        // An empty shop name hides the whole shop row.
        if (!TextUtils.isEmpty(shopName)) {
            requireView().findViewById<TextView>(R.id.tv_shop_name).text = shopName
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_shop).visibility = android.view.View.GONE
        }

        // Uses the first big image, or the small image when there are none.
        val bigImageUrl = if (goodsDetail.bigImageList.isNotEmpty()) goodsDetail.bigImageList[0] else goodsDetail.smallImage

        // Checked after the overseas block, so a JingXi item ends with goodPayType 3 even when it
        // is also overseas.
        if (goodsDetail.jingXiFlag == 1) {
            goodPayType = 3
            initJingXiView()
            initJingXiData()
            // A JingXi flag of 1 requires jingXiSkuVO to be present.
            val jxVo = goodsDetail.jingXiSkuVO!!
            // An empty JingXi price or the exact string "0.00" falls back to jdPrice.
            displayPrice = if (jxVo.jingXiPrice.isNullOrEmpty() || jxVo.jingXiPrice == "0.00") jxVo.jdPrice else jxVo.jingXiPrice
            requireView().findViewById<TextView>(R.id.tv_pay_text).text = "马上抢购"
            updateJingXiPrice()
        } else {
            displayPrice = goodsDetail.price
            // Only non-JingXi goods request a checkout; JingXi prices are set locally.
            requestCheckout()
        }

        showGoodsImageAndCoupon(bigImageUrl, goodsDetail.coupon?.couponText)
        buildTypeViews(goodsDetail.colorSizeInfoJson)
        openJdUnionLink(goodsDetail)
    }

    private fun buildTypeViews(colorSizeJson: String?) {
        if (TextUtils.isEmpty(colorSizeJson).not()) {
            requireView().findViewById<LinearLayout>(R.id.ll_type_view).visibility = android.view.View.VISIBLE
            try {
                // A malformed string throws JSONException, which is logged and leaves the section
                // visible with the lists unchanged.
                val json = JSONObject(colorSizeJson)
                val jsonArray = json.optString("attr")
                val goodsTypeList = GsonUtils.fromJson<ArrayList<GoodsTypeInfo>>(jsonArray, object : TypeToken<ArrayList<GoodsTypeInfo>>() {}.type)!!
                Log.e("==当前规格集合==", "===list===" + goodsTypeList.size)
                // Index i in goodsTypeNames, goodsTypeItems and goodsTypeViews refers to group i.
                goodsTypeViews = ArrayList()
                goodsTypeItems = ArrayList()
                goodsTypeNames = ArrayList()
                goodsTypeValues = ArrayList()

                val groupCount = goodsTypeList.size
                if (groupCount > 0) {
                    // With a single group there is nothing to intersect, so paintFlags is left as
                    // parsed.
                    if (groupCount == 1) {
                        for (i in 0 until groupCount) {
                            val items = goodsTypeList[i].buttons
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
                                        // An option ends enabled with its own index only if its
                                        // SKU list contains extraParam; otherwise it stays at
                                        // position -1 and disabled. Example: for [a,b] and
                                        // extraParam b, a marks it disabled, then b enables it and
                                        // breaks.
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
                            itemView.bindData(items, title, -200)
                            itemView.setITypeItemView(this)
                            // The tag carries the group index back to listeners.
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
                                if (items.isNotEmpty()) {
                                    for (sku in skuList) {
                                        if (sku == extraParam) {
                                            // Adds one SKU list per option that contains the
                                            // current SKU, in group order.
                                            goodsTypeValues!!.add(skuList)
                                            break
                                        }
                                    }
                                }
                            }
                        }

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
                                    // Runs intersection over the other groups' SKU lists; an empty
                                    // result counts as "nothing yet", so the next list is taken
                                    // whole. Example with current SKU s1, Red [s1,s2] and M
                                    // [s1,s3]: for the color group the result is [s1,s3].
                                    val input = if (!result.isEmpty()) CollectionUtils.intersection(current, result) as List<String> else current
                                    result = input
                                }
                            }

                            val itemCount = items.size
                            for (j in 0 until itemCount) {
                                val item = items[j]
                                item.viewTag = i
                                val skuList = item.skuList
                                if (items.size >= 1) {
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
                                        // Flags an option that shares no SKU with the other
                                        // groups' selection. Example with result [s1,s3]: Blue
                                        // [s4] is flagged and Red [s1,s2] is not.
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
                    // An empty attribute list hides the section but keeps view_line_3.
                    requireView().findViewById<LinearLayout>(R.id.ll_type_view).visibility = android.view.View.GONE
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            // Without color/size data, both the section and its divider are hidden.
            requireView().findViewById<LinearLayout>(R.id.ll_type_view).visibility = android.view.View.GONE
            requireView().findViewById<android.view.View>(R.id.view_line_3).visibility = android.view.View.GONE
        }
    }

    private fun openJdUnionLink(goodsDetail: GoodsDetail) {
        // Only type "1" goods with a non-empty cpsUrl open the link.
        if (goodsDetail.type == "1" && !TextUtils.isEmpty(goodsDetail.cpsUrl)) {
            val params = Bundle()
            params.putString("url", goodsDetail.cpsUrl)
            params.putString("unionSource", "30150")
            com.weltetia.union.c.b.a.a(context, params, false)
        }
    }

    private fun requestCheckout() {
        (presenter as CheckoutPresenterImpl).submitCheckout()
    }

    private fun bindPayPlans(payChannel: PayChannelsInfo.PayChannelListBean?, plans: List<PayChannelsInfo.PayChannelListBean.PlanListBean>?, defaultIndex: Int) {
        // Null or empty plans bind nothing; with plans present, payChannel must be non-null.
        if (!plans.isNullOrEmpty()) {
            bindPayChannel(payChannel!!, plans, defaultIndex)
        }
    }

    private fun bindPayChannel(payChannel: PayChannelsInfo.PayChannelListBean, plans: List<PayChannelsInfo.PayChannelListBean.PlanListBean>, defaultIndex: Int) {
        val logoUrl = payChannel.logo
        Glide.with(this).load(logoUrl).into(requireView().findViewById<ImageView>(R.id.tv_bill_money_ico))
        channelId = payChannel.channelId
        val bindCard: Int = payChannel.bindCard
        requireView().findViewById<TextView>(R.id.tv_more_pay).visibility = android.view.View.VISIBLE

        // With affordType 2 the channel label and button text are left as they are.
        if (affordType != 2) {
            val channelLabel: String?
            val button: String
            // JDP_BAITIAO is checked before bindCard, so it shows the channel name and pay text
            // even when no card is bound. An unbound channel shows the bank name and the
            // bind-and-pay text.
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

        if (payChannel.defaultPay == "1") {
            requireView().findViewById<TextView>(R.id.tv_order_default_pay).visibility = android.view.View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_order_default_pay).visibility = android.view.View.GONE
        }

        channelTagN = payChannel.prizeAmount
        val couponDesc = payChannel.couponDesc
        channelTagR = payChannel.channelTagR
        // A "ZJ" channel tag hides the coupon message even when a description exists.
        if (!TextUtils.isEmpty(couponDesc) && channelTagR != "ZJ") {
            requireView().findViewById<TextView>(R.id.tv_order_yh_msg).visibility = android.view.View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_order_yh_msg).text = couponDesc
        } else {
            requireView().findViewById<TextView>(R.id.tv_order_yh_msg).visibility = android.view.View.GONE
        }

        // Each bind creates a new adapter on the application context, replacing the previous one.
        benefitAdapter = PlanAdapter(MXXQApplication.getAppContext())
        benefitAdapter!!.appendData(plans)
        val layoutManager = LinearLayoutManager(MXXQApplication.getAppContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rlv_pay_type).adapter = benefitAdapter

        // -1 means no plan is preselected: the prompt replaces the amount, and extraParamThree -1
        // with extraParamFour 0 carry that state.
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

            val realPayAmount = selectedPlan.realPayAmount
            // The detail toggle appears only for a non-empty amount other than the exact string
            // "0.00".
            if (!TextUtils.isEmpty(realPayAmount) && realPayAmount != "0.00") {
                requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = android.view.View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.cb_show_doc).visibility = android.view.View.GONE
            }

            estimatedPrice = realPayAmount
            showEstimatedIncome(estimatedPrice)

            val planFee = selectedPlan.fee
            extraParamThree = selectedPlan.plan
            extraParamFour = selectedPlan.rightInterestPlan
            beanCount = selectedPlan.planInfo
            fee = selectedPlan.fee
            val totalAmount = selectedPlan.total
            var maxFee = selectedPlan.maxFee
            // An empty maxFee falls back to the plan fee, so the bean amount is never blank when a
            // fee exists.
            if (TextUtils.isEmpty(maxFee)) {
                maxFee = planFee
            }

            // Example: total "1200.00", fee "36.00" and an empty maxFee show ¥1200.00, ¥36.00 and
            // 36.00 beans.
            val payText = Html.fromHtml("总应付 <font color = '#FF5050'>¥$totalAmount</font>(含息费 <font color = '#FF5050'>¥$planFee</font>),返星豆<font color = '#FF5050'>$maxFee</font>")
            requireView().findViewById<TextView>(R.id.tv_bill_money).text = payText

            val couponList = selectedPlan.couponList
            // The first coupon's discount takes priority over the plan's discountAmount.
            if (couponList != null && couponList.size > 0) {
                val coupon = couponList[0]
                couponId = coupon.discount
            } else {
                couponId = selectedPlan.discountAmount
            }

            // Highlights defaultPlanIndex, which the fallback above resets to 0.
            benefitAdapter!!.toggleSelection(defaultPlanIndex)
        }

        // The listener is attached in both branches, after the adapter exists.
        benefitAdapter!!.setListener(this)
    }

    companion object {
        const val EXTRA_GOODS_SKU = "extra_goods_sku"
        const val EXTRA_BENEFIT_SKU = "extra_benefit_sku"
        const val EXTRA_PRICE = "extra_price"
    }

    override fun createPresenter(): CheckoutPresenterImpl = CheckoutPresenterImpl()

    override fun onStart() {
        // Example: on a 2000 px screen the dialog is 1500 px high without benefitSku and 1000 px
        // with one.
        val heightRatio = if (TextUtils.isEmpty(benefitSku)) 0.75 else 0.5
        dialog!!.window!!.apply {
            val params = attributes
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
            params.height = (ScreenUtils.getScreenHeight() * heightRatio).toInt()
            // Full width and anchored to the bottom of the screen.
            params.gravity = Gravity.BOTTOM
            Log.e("==当前窗口高度==", "==高==" + (ScreenUtils.getScreenHeight() * heightRatio).toInt())
            attributes = params
        }
        // Tapping outside does not dismiss the dialog.
        dialog!!.setCanceledOnTouchOutside(false)
        // A transparent window background lets only the layout's own background show.
        dialog!!.window!!.decorView.background = ColorDrawable(Color.TRANSPARENT)
        // The window is set up before super.onStart, which shows the dialog.
        super.onStart()
    }
}

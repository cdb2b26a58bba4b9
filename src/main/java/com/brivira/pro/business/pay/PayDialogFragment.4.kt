package com.brivira.pro.business.pay

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.branorio.pay.dispatcher.JDPayStarter
import com.brivira.pro.R
import com.brivira.pro.bean.AdsHtmlResponse
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.country.OnStringCallback
import com.brivira.pro.business.main.bean.UserAddressInfo
import com.brivira.pro.business.main.contract.CheckoutContract
import com.brivira.pro.business.main.presenter.CheckoutPresenterImpl
import com.brivira.pro.business.pay.listener.GoodsTypeListener
import com.brivira.pro.business.pay.listener.PlanSelectListener
import com.brivira.pro.business.pay.model.GoodsPayResultInfo
import com.brivira.pro.business.pay.model.PayChannelsInfo
import com.brivira.pro.business.pay.params.PayParamBuilder
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.utils.JDUserUtil
import com.brivira.pro.utils.PriceFormatter
import com.brivira.pro.utils.UrlRouter
import com.brivira.pro.view.number.SwitchNumber
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Pay dialog. A response code of 10 is treated as success by every callback here.
 */
class PayDialogFragment : BaseDialogFragment(), DialogInterface.OnKeyListener, View.OnClickListener,
    OnStringCallback, CheckoutContract.CheckoutView, PlanSelectListener, GoodsTypeListener {
    private var goodsId: String? = null
    private var goodsDetail: GoodsDetail?= null
    private var displayPrice: String? = null
    /**
     * 1 asks the next detail load to initialise quantity and type views. It is then set to -1.
     */
    private var flagRe = 0
    private var settleFlag = 0
    /**
     * This mirrors the picker value. clearQuantity is what order params and startPay send. Both
     * are reset to lowestBuyNum on the first detail load.
     */
    private var quantity = 1  //购买数量，默认为1
    private var clearQuantity = 1  //购买数量，默认为1
    private var canPay: Boolean = true
    private var extraParam: String? = null
    private var authFlag: String? = null
    private var goodsTypes = 0
    private var addressFlag = 0  //用于判断用户是否有可用的收货地址
    private var orderId: String? = null
    private var payProductType = 0
    private var payMethod: String? = null
    private var payAmount: String? = null
    private var sdkPath: String? = null
    private var adsCardId = 0
    private var campaignId = 0
    private var customAttributes: String? = null
    private var couponPrice: String? = null
    private var pageTypeParam = 1
    /**
     * -1 means no address is chosen. showGoodsDetail then skips the settle request.
     */
    private var addressId = -1L
    private var payChannelsInfo: PayChannelsInfo? = null
    private var requestOptions: RequestOptions? = null
    private var currentSelection: String = ""

    override fun showAddressList(response: BaseResponse<ArrayList<UserAddressInfo>?>) {
        if (response.code == 10) {
            val userAddressInfos = response.data
            // A null or empty list is treated like having no address. It clears pending messages 1
            // and 2, shows the empty prompt and reloads checkout info.
            if (userAddressInfos != null&&userAddressInfos.size>0) {
                view!!.findViewById<TextView>(R.id.tv_null_address_msg).visibility = View.GONE
                addressFlag = 1
                setAddressVisibility(View.GONE, View.VISIBLE)
                selectDefaultAddress(userAddressInfos)
            } else {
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
            // Any code other than 10 only stops loading. Address views and addressFlag are left as
            // they were.
            hideLoading()
            cancelPendingMessages()
        }
    }

    /**
     * This drops queued messages with what 1 and 2 so they can't fire after the state is settled
     * here.
     */
    private fun cancelPendingMessages() {
        dispatchHandler.removeMessages(1)
        dispatchHandler.removeMessages(2)
    }

    /**
     * Takes two visibility constants: the first for the empty-address prompt, the second for the
     * address hint and background.
     */
    private fun setAddressVisibility(nullAddress: Int, address: Int) {
        view!!.findViewById<TextView>(R.id.tv_null_address).visibility = nullAddress
        view!!.findViewById<TextView>(R.id.tv_address_hint).visibility = address
        view!!.findViewById<LinearLayout>(R.id.ll_address_bg).visibility = address
    }


    override fun showGoodsDetail(response: BaseResponse<GoodsDetail>, requestType: Int) {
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
                // This throws if isOverseaPurchase is null. A value of 1 forces authFlag to "2"
                // and payProductType to 2.
                goodsTypes = detail.isOverseaPurchase!!
                if (goodsTypes == 1) {
                    view!!.findViewById<LinearLayout>(R.id.ll_oversea_purchase).visibility = View.VISIBLE
                    authFlag = "2"
                    payProductType = 2
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_oversea_purchase).visibility = View.GONE
                }
                val miaoShaFlag = detail.miaoShaFlag
                if (miaoShaFlag != null && miaoShaFlag == 1) {  //判断是否为秒杀
                    // A flash sale sets payProductType to 3, overriding the 2 set just above for
                    // oversea goods. It also enables the pay button at once, without requesting
                    // pay channels or a settle page.
                    payProductType = 3
                    //处理秒杀的情况
                    var price: String?
                    if (detail.jingXiSkuVO != null) {
                        val miaoShaVO = detail.jingXiSkuVO!!
                        price = miaoShaVO.jingXiPrice
                        // An empty or "0.00" jingXi price falls back to jingdongPrice, so the
                        // flash-sale price is never shown as zero when a second price exists.
                        if (price.isNullOrEmpty() || price == "0.00") {
                            price = miaoShaVO.jingdongPrice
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
                    displayPrice = detail.price.toString()
                    // requestType 0 loads pay channels. Any other value goes to the settle page
                    // when an address is chosen (addressId != -1). Otherwise the button is
                    // disabled until checkout info loads.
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
                showGoodsImageAndCoupon(goodsImage, detail.coupon?.desc)
                refreshPriceTag()
                // flagRe is set to -1 here, so only the first detail load with flagRe == 1 resets
                // quantity, the minimum and the type views. Later reloads keep the user's choice.
                if (flagRe == 1) {
                    flagRe = -1
                    val lowestBuyNum = detail.lowestBuyNum
                    quantity = lowestBuyNum
                    view!!.findViewById<SwitchNumber>(R.id.tv_goods_switch_number).showNumber = quantity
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
                updatePayButton(false, R.drawable.commodity_ok_cc_shape, resources.getColor(R.color.white),View.GONE)
                view!!.findViewById<TextView>(R.id.tv_pay_price).text = "无货"
                Glide.with(this).load(R.mipmap.pay_null_pic).apply(requestOptions!!).into(view!!.findViewById<ImageView>(R.id.iv_pay_goods_img))
                view!!.findViewById<TextView>(R.id.tv_pay_text).setText(R.string.order_no_pay)
                hideLoading()
            }
        } else {
            Toast.makeText(context, "服务器异常", Toast.LENGTH_LONG).show()
            hideLoading()
        }
    }

    private fun bindGoodsInfo(price: String?, imageUrl: String?, couponDesc: String?) {
        setPriceText(price)
        showGoodsImageAndCoupon(imageUrl, couponDesc)
    }

    private fun setPriceText(price: String?) {
        // A null or empty price is shown as "0" rather than left blank.
        val formattedPrice = if (price.isNullOrEmpty()) "0" else price
        view!!.findViewById<TextView>(R.id.tv_pay_price).text =
            PriceFormatter.formatWithSpans(formattedPrice, 12, 22, 16)

    }

    private fun showGoodsImageAndCoupon(imageUrl: String?, couponDesc: String?) {
        Glide.with(this).load(imageUrl).apply(requestOptions!!).into(view!!.findViewById<ImageView>(R.id.iv_pay_goods_img))
        if (TextUtils.isEmpty(couponDesc)) {
            view!!.findViewById<TextView>(R.id.tv_coupon_desc).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tv_coupon_desc).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_coupon_desc).text = couponDesc
        }
    }

    /**
     * switchNumber is applied only when canPay and enabled are both true. In every other case the
     * quantity picker is forced VISIBLE, and the icon follows enabled alone.
     */
    private fun updatePayButton(
        enabled: Boolean, backgroundRes: Int, textColor: Int,switchNumber: Int) {
        val iconRes = if (enabled) R.mipmap.order_pay_ok_ico else R.mipmap.order_pay_null_ok_ico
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
        if (response.code == 10) {
            // Code 10 means the check passed, so the order is confirmed with clearQuantity as the
            // count. Any other code re-enables the button so the user can retry.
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
            // pageTypeParam 2 with the WeChat method skips the pay SDK. Instead it routes a JSON
            // body holding orderId and the login a2 value as wskey.
            if (pageTypeParam == 2 && payMethod == "JDP_WEIXIN") {
                val map = HashMap<String, Any?>()
                map["orderId"] = orderId
                map["wskey"] = JDUserUtil.getWJLoginHelper().a2
                val json = JSONObject(map).toString()
                UrlRouter.getInstance().navigate("?source=app&body=$json")
            } else {
                LogUtils.i("==支付sdk param==$sdkParam")
                // The success path always tags the SDK call "fenQiApp". showPayFailure uses
                // "fenQiApp_cps" instead.
                val newSdkParams = PayParamBuilder.buildSdkPayParams("fenQiApp", sdkParam)
                val pay = JSONObject(newSdkParams).toString()
                JDPayStarter.standardMode(activity!!, pay)
            }
        } else {
            // On failure the button becomes clickable again and pay restarts with the same sku and
            // quantity. This throws if goodsDetail was never loaded.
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
                map["wskey"] = JDUserUtil.getWJLoginHelper().a2
                val json = JSONObject(map).toString()
                UrlRouter.getInstance().navigate("?source=app&body=$json")
            } else {
                val sdkParam = result.sdkParam
                // An empty sdkParam can't start the SDK, so it is handled like a failed response
                // and pay restarts.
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
        // payChannelsInfo must be set before this call. Stock status 0 disables the button but
        // does not return, so the limit toast can still show.
        if (payChannelsInfo!!.stockStatus == 0) {
            updatePayButton(false, R.drawable.commodity_ok_cc_shape,resources.getColor(R.color.white),View.VISIBLE)
            view!!.findViewById<TextView>(R.id.tv_pay_text).text = "缺货,无法购买"
        }
        val limitCountDesc = payChannelsInfo!!.limitCountDesc
        val baitiaoFirst = payChannelsInfo!!.baitiaoFirst
        val newUser = payChannelsInfo!!.newUser
        // The WeChat method shows the limit note only to new users. Other methods show it for new
        // users or when baitiaoFirst is 1.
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

    companion object {
        const val EXTRA_GOODS_SKU = "extra_goods_sku"
    }
}

/*
 * Shows one product's price, purchase buttons, promotion tags and a web tab, and sends purchase
 * clicks to a payment dialog. It has two entry paths. When EXTRA_FROM_WEB is true, only a sku
 * string is read and the presenter fetches the detail, which comes back through showGoodsDetail.
 * Otherwise a parcelled GoodsDetail is rendered at once. Both paths render through showSoldOut or
 * showGoodsDetail2, and any non-empty sku also triggers loadApolloTab, whose first tab URL fills
 * the web view. Overseas items detour through checkMarketingAuth, and showAuthResult then opens
 * the pay dialog or an authorization URL.
 */
package com.brivira.pro.business.recommend

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.view.Window
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.weltetia.jdma.JDMA
import com.weltetia.jdma.minterface.ClickInterfaceParam
import com.weltetia.jdma.minterface.PvInterfaceParam
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.login.country.OnMessageListener
import com.brivira.pro.business.main.bean.NewUserGiftBagInfo
import com.brivira.pro.business.mine.model.UserAuthResponse
import com.brivira.pro.business.pay.PayDialogFragment
import com.brivira.pro.business.pay.event.JDPayResultEvent
import com.brivira.pro.business.recommend.model.DetailInfoResponse
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.MarketInfo
import com.brivira.pro.business.recommend.presenter.MarketContract
import com.brivira.pro.business.recommend.presenter.MarketPresenter
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceFormatter
import com.brivira.pro.view.commonUI.JdFontUtil
import com.brivira.pro.view.dialog.ShareDialogFragment
import com.brivira.pro.view.x5.FirstLoadWebViewClient
import com.brivira.pro.wxapi.WXEntryActivity
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import kotlinx.android.synthetic.main.layout_goods_detail_activity.*
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the presenter's view and as the share-callback listener, so presenter results and share
 * messages both land on this activity.
 */
class GoodsDetailActivity : BaseActivity(), MarketContract.View2, OnMessageListener {

    companion object {
        /**
         * Also used as the argument key for the sku handed to PayDialogFragment in showPayDialog.
         */
        const val EXTRA_GOODS_SKU = "extra_goods_sku"
        const val EXTRA_GOODS_DETAIL = "extra_goods_detail"
        const val EXTRA_FROM_WEB = "extra_from_web"
    }

    /**
     * Set once in initData from whichever extra applies, then used by the share link, the pay
     * dialog arguments, the page-view record and the click tracking.
     */
    private var sku: String? = null
    var shareTitle: String? = null
    /**
     * Created once in initViews and reused for every share click; its title, image, content and
     * link are overwritten whenever a detail is rendered.
     */
    var shareDialog: ShareDialogFragment? = null

    /**
     * A window feature has to be requested before the window gets content, so the transitions are
     * configured ahead of super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        window.enterTransition = Slide(Gravity.RIGHT)
        window.exitTransition = Slide(Gravity.LEFT)
        super.onCreate(savedInstanceState)
    }

    override fun createPresenter(): BaseContract.BasePresenter2<*> {
        return createMarketPresenter()
    }

    /**
     * Every later presenter call casts presenter to MarketContract.Presenter, so whatever this
     * returns must implement it.
     */
    protected fun createMarketPresenter(): MarketContract.Presenter {
        return MarketPresenter()
    }

    override fun getLayoutId() = R.layout.layout_goods_detail_activity

    fun isSwipeEnabled() = true

    override fun initViews() {
        BarUtils.setStatusBarColor(this, this.resources.getColor(R.color.white))
        // the screen is laid out under the (white) status bar: its title bar starts below it
        BarUtils.addMarginTopEqualStatusBarHeight(iv_back.parent as View)

        iv_back.setOnClickListener { onBackPressed() }

        JdFontUtil.setJdFont(this, tv_price)
        webView?.let {
            it.setBackgroundColor(resources.getColor(R.color.white)) // 设置背景色
        }
        webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY // 滚动条风格，为0就是不给滚动条一点空间，有的话效果会好看些(就是拉动的时候会变细)
        //滚动条在WebView内侧显示
        webView?.setHorizontalScrollbarOverlay(false)
        webView?.setVerticalScrollbarOverlay(false)
        //重写WebViewClient以在当前WebView中加载网页
        webView?.webViewClient = FirstLoadWebViewClient()
        // The progress bar tracks loading and is hidden once progress reaches 100; any lower value
        // shows it again, so a new page load brings it back.
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)
                if (newProgress >= 100) {
                    pb_web.visibility = View.GONE
                } else {
                    pb_web.visibility = View.VISIBLE
                    pb_web.progress = newProgress
                }
            }
        }

        // Registers this activity for share callbacks; onMessage closes the share dialog.
        WXEntryActivity.setOnMessageListener(this)
        // The dialog's share fields are filled only through shareDialog?.also in initData and
        // showGoodsDetail2, so they stay empty if rendering runs before this line.
        shareDialog = ShareDialogFragment(this)
        iv_web_share.setOnClickListener {
            val manager = supportFragmentManager
            val transition = manager.beginTransaction()
            // The full-screen style is applied again before each show, on the same dialog
            // instance.
            shareDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
            shareDialog!!.show(transition, "ukDialog")
        }
    }

    override fun initData() {
        // An absent extra counts as false, so a launch without it takes the parcel path.
        val isH5 = intent.getBooleanExtra(EXTRA_FROM_WEB, false)
        val parcelable = intent.getParcelableExtra<GoodsDetail?>(EXTRA_GOODS_DETAIL)

        // On the web path nothing is drawn here; the screen fills in later when the presenter
        // calls showGoodsDetail.
        if (isH5) {
            sku = intent.getStringExtra(EXTRA_GOODS_SKU)
            if (!TextUtils.isEmpty(sku)) {
                (presenter as MarketContract.Presenter).loadGoodsDetail(sku!!)
            }
        } else {
            sku = parcelable?.skuId

            val price = parcelable?.price
            // A product counts as sold out when its price is empty or its skuStatus is the string
            // "0"; a null parcel has a null price and so also shows sold out.
            if (TextUtils.isEmpty(price) || parcelable?.skuStatus == "0") {//无价格或者下架了
                showSoldOut()
            } else {
                showGoodsDetail2(parcelable)
            }

            // The share data is set here even in the sold-out case, though the share button is
            // hidden then; for an item on sale showGoodsDetail2 has already set the same values.
            val shareUrl = "https://share.example/h5/#/pages/weapp/weapp?skuId=$sku&type=goods&from=share" //分享链接
            val shareContent = parcelable?.title
            val title = parcelable?.title
            val imageUrl = parcelable?.smallImage
            shareDialog?.also {
                it.title = title
                it.imageUrl = imageUrl
                it.content = shareContent
                it.linkUrl = shareUrl
            }
        }

        // Runs for both entry paths, so the web tab loads whenever a sku is known, whether or not
        // the item is on sale.
        if (!TextUtils.isEmpty(sku)) {
            (presenter as MarketContract.Presenter).loadApolloTab(sku!!)
        }
    }

    /**
     * Replaces the purchase bar with a disabled, unclickable "商品已下架" label and hides the price
     * details, rebate texts, tags and share button.
     */
    private fun showSoldOut() {
        tv_price.text = "¥--"
        tv_sold_out.visibility = View.VISIBLE
        rl_pay_btn_bg.visibility = View.GONE
        tv_no_goods.visibility = View.VISIBLE
        tv_no_goods.text = "商品已下架"
        tv_no_goods.setTextColor(this.resources.getColor(R.color.white))
        tv_no_goods.isEnabled = false //禁止点击
        tv_return.visibility = View.GONE //返现金额
        tv_return1.visibility = View.GONE //返星豆金额
        ll_tags.visibility = View.GONE //标签
        iv_web_share.visibility = View.GONE //分享按钮
    }

    /**
     * A null detail leaves the screen unchanged.
     */
    private fun showGoodsDetail2(detail: GoodsDetail?) {
        detail?.also {
            // jingXiFlag 1 swaps the instalment bar for a single buy button and requires jingXiSkuVO;
            // a null one throws here.
            if (it.jingXiFlag != null && it.jingXiFlag == 1) { //支持京喜购买
                rl_pay_btn_bg.visibility = View.GONE
                tv_no_goods.visibility = View.VISIBLE
                var price = it.jingXiSkuVO!!.jingXiPrice
                // Falls back to jdPrice when the jingXi price is empty or exactly "0.00".
                if (TextUtils.isEmpty(price) || price == "0.00")
                    price = it.jingXiSkuVO!!.jdPrice
                tv_no_goods.setBackgroundResource(R.drawable.btn_pay_selector_shape)
                tv_no_goods.text = "$price 马上抢购"
                tv_no_goods.setTextColor(this.resources.getColor(R.color.black_22))
                tv_no_goods.setOnClickListener {
                    if (LoginUtils.checkLogin(this)) showPayDialog(3)
                }
                tv_price.text = price?.let { PriceFormatter.formatWithSpans(it, 14, 26, 20) }
            } else {
                rl_pay_btn_bg.visibility = View.VISIBLE
                tv_no_goods.visibility = View.GONE
                // With a baitiaoprice the full-payment hint shows that text, and without one the
                // instalment hint shows instead.
                val baitiaoPrice = it.baitiaoprice //几分期
                if (!TextUtils.isEmpty(baitiaoPrice)) {
                    tv_all_buy_hint.visibility = View.VISIBLE
                    tv_buy_hint.visibility = View.GONE
                    tv_all_buy_hint.text = baitiaoPrice ?: ""
                } else {
                    tv_all_buy_hint.visibility = View.GONE
                    tv_buy_hint.visibility = View.VISIBLE
                }
                tv_buy.setTextColor(this.resources.getColor(R.color.black_22))
                tv_buy.text = "立即分期"
                tv_buy.isEnabled = true
                tv_all_buy.text = "全款购"
                tv_all_buy.isEnabled = true
                var showPrice: String?
                showPrice = if (!TextUtils.isEmpty(it.newprice)) {
                    it.newprice
                } else if (!TextUtils.isEmpty(it.afterSubsidy) && TextUtils.isEmpty(it.baitiaoprice)) {
                    it.afterSubsidy
                } else if (!TextUtils.isEmpty(it.afterCouponPrice)) {
                    it.afterCouponPrice
                } else if (!TextUtils.isEmpty(it.price)) {
                    it.price
                } else {
                    "0"
                }
                tv_price.text = PriceFormatter.formatWithSpans(showPrice!!, 12, 22, 16)
            }

            //计算返现
            val returnStr = when {
                // Uses the same order and baitiaoprice condition as the price choice above, so the
                // label names the price actually shown; a plain price or the jingXi branch gets no
                // label.
                !TextUtils.isEmpty(it.newprice) -> "新人价"
                !TextUtils.isEmpty(it.afterSubsidy) && TextUtils.isEmpty(it.baitiaoprice) -> "补贴价"
                !TextUtils.isEmpty(it.afterCouponPrice) -> "券后价"
                else -> ""
            }
            // The bean rebate text appears only when marketInfo has no remark and a non-empty fee.
            val returnStar = if (it.marketInfo?.remark.isNullOrEmpty()) {
                if (!it.marketInfo?.billInfoVOS?.fee.isNullOrEmpty()) {
                    "返星豆" + it.marketInfo?.billInfoVOS?.fee
                } else ""
            } else ""

            // With no price label, tv_return carries the rebate text, possibly empty. Otherwise
            // the label takes tv_return and the rebate moves to tv_return1; for example,
            // afterCouponPrice set and fee "5" gives "券后价" and "返星豆5".
            if (returnStr.isEmpty()) {
                tv_return.text = returnStar
                tv_return1.visibility = View.GONE
            } else {
                tv_return.text = returnStr
                tv_return1.visibility = View.VISIBLE
                tv_return1.text = returnStar
            }
            JdFontUtil.setJdFont(this, tv_price)
            iv_web_share.visibility = View.VISIBLE
            //商品在售
            tv_sold_out.visibility = View.GONE
            //设置分享数据
            val shareUrl = "https://share.example/h5/#/pages/weapp/weapp?skuId=$sku&type=goods&from=share" //分享链接
            val shareContent = it.title
            val title = it.title ?: it.title
            val imageUrl = it.smallImage
            shareDialog?.also { dialog ->
                dialog.title = title
                dialog.imageUrl = imageUrl
                dialog.content = shareContent
                dialog.linkUrl = shareUrl
            }
            //coupon
            if (TextUtils.isEmpty(it.coupon?.couponDesc)) {
                tv_coupon.visibility = View.GONE
            } else {
                tv_coupon.visibility = View.VISIBLE
                tv_coupon.text = it.coupon?.couponDesc
            }
            //分期标签
            if (!TextUtils.isEmpty(it.marketInfo?.remark)) {
                tv_plan_num.visibility = View.GONE
                tv_subsidy_num.visibility = View.GONE
                tv_no_plan_price.visibility = View.VISIBLE //不支持分期购买标签
                tv_no_plan_price.text = it.marketInfo?.remark
            } else {
                tv_no_plan_price.visibility = View.GONE
                if (TextUtils.isEmpty(it.maxPlan)) {
                    tv_plan_num.visibility = View.GONE
                } else {
                    tv_plan_num.visibility = View.VISIBLE
                    tv_plan_num.text = it.maxPlan
                }
                // Subsidy tag priority: the coupon description, then "已补贴¥" plus subsidy (only
                // with neither baitiaoprice nor newprice), then mjactivityTag, else hidden.
                if (it.coupon?.couponDesc.isNullOrEmpty().not()) {
                    tv_subsidy_num.visibility = View.VISIBLE
                    tv_subsidy_num.text = it.coupon?.couponDesc
                } else if (!TextUtils.isEmpty(it.subsidy) && TextUtils.isEmpty(it.baitiaoprice) && TextUtils.isEmpty(it.newprice)) {
                    tv_subsidy_num.visibility = View.VISIBLE
                    tv_subsidy_num.text = "已补贴¥" + it.subsidy
                } else if (!TextUtils.isEmpty(it.mjactivityTag)) {
                    tv_subsidy_num.visibility = View.VISIBLE
                    tv_subsidy_num.text = it.mjactivityTag
                } else {
                    tv_subsidy_num.visibility = View.GONE
                }
            }

            //buy event    1 分期，2 全款购， 3 京喜购买
            val ref = it.isOverseaPurchase
            tv_buy.setOnClickListener(object : ClickUtils.OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (LoginUtils.checkLogin(this@GoodsDetailActivity)) {
                        if (ref == null || ref != 1) { //非海淘从此处判断
                            showPayDialog(1)
                        } else { //海淘从此处判断
                            if (sku != null)
                                (presenter as MarketContract.Presenter).checkMarketingAuth(1)
                        }
                    }

                    // The click is tracked on every debounced tap, even when the login check
                    // fails.
                    onBuyClick(sku, 1)
                }
            })
            tv_all_buy.setOnClickListener(object : ClickUtils.OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (LoginUtils.checkLogin(this@GoodsDetailActivity)) {
                        if (ref == null || ref != 1) { //非海淘从此处判断
                            showPayDialog(2)
                        } else {
                            if (sku != null)
                                (presenter as MarketContract.Presenter).checkMarketingAuth(2)
                        }
                    }
                    onBuyClick(sku, 2)
                }
            })
            tv_coupon.setOnClickListener(object : ClickUtils.OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {

                    // Without a coupon link the tap does nothing, and no login check happens.
                    if (TextUtils.isEmpty(it.coupon?.couponLink)) //无需领券限制
                        return

                    if (LoginUtils.checkLogin(this@GoodsDetailActivity)) { //判断登录
                        val dialog = GetCouponDialogFragment.newInstance(it.coupon?.couponLink!!)
                        dialog.show(supportFragmentManager, "coupon")
                    }
                }
            })

            // A page-view record is sent each time a non-null detail is rendered, with a sku that
            // may still be null.
            val pv = PvInterfaceParam()
            pv.pin = LoginUtils.getLoginHelper().pin
            pv.ref_event_id = "mxxq_detail_exp"
            pv.sku = sku
            pv.page_id = "1003"
            pv.page_name = "mxxq_sku_detail"
            JDMA.sendPvData(this, pv)
        }
    }

    /**
     * Only the first tab is used; a null or empty list, or an empty first URL, leaves the web view
     * unloaded.
     */
    override fun showApolloTab(tabInfo: DetailInfoResponse) {
        val list = tabInfo.tabInfo
        if (list == null || list.isEmpty()) return
        if (!TextUtils.isEmpty(list[0].mUrl)) {
            webView?.loadUrl(list[0].mUrl)
        }
    }

    /**
     * Applies the same sold-out rule as the parcel path in initData, and sends the exhibition
     * report after either branch.
     */
    override fun showGoodsDetail(data: GoodsDetail) {
        if (data != null) {
            val price = data.price
            if (TextUtils.isEmpty(price) || data.skuStatus == "0") {//无价格或者下架了
                showSoldOut()
            } else {
                showGoodsDetail2(data)
            }
            QidianReporter.reportExhibitionPrice(this@GoodsDetailActivity, "GoodsDetailActivity", "M7003|34578")
        }
    }

    override fun showReceiveResult(response: BaseResponse<NewUserGiftBagInfo>, type: Int) {

    }

    override fun showMarketInfo(response: BaseResponse<MarketInfo>) {

    }

    /**
     * Only code 10 is acted on, and any other code is ignored. An authorized user gets the pay
     * dialog for the buy type that went into checkMarketingAuth, and otherwise the authUrl is
     * opened when it is non-empty.
     */
    override fun showAuthResult(response: BaseResponse<UserAuthResponse>, type: Int) {
        if (response?.code != null && response.code == 10) {
            if (response.data?.isAuthorized!!) {
                showPayDialog(type)
            } else {
                val url = response.data!!.authUrl
                if (!TextUtils.isEmpty(url)) {
                    LoginUtils.openJumpUrl(url, true, this, "")
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ActivityCompat.finishAfterTransition(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result code of 1024 is read. The string under "jdpay_Result" is posted on
        // EventBus as a JDPayResultEvent for its subscribers, and a missing string posts nothing.
        if (resultCode == 1024) {
            val payResult = data!!.extras!!.getString("jdpay_Result")
            LogUtils.i("支付结果：$payResult")
            payResult?.let { EventBus.getDefault().post(JDPayResultEvent(it)) }
        }
    }

    private fun goToLogin() {
        val intent = Intent(this, JDPhoneNumLoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * The type goes to the dialog as "AFFORD_TYPE": 1 for instalments, 2 for full payment, 3 for
     * the jingXi purchase, per the buy-event note above; the sku is passed under EXTRA_GOODS_SKU.
     */
    private fun showPayDialog(type: Int) {
        val dialog = PayDialogFragment()
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogFullScreen)
        val bundle = Bundle()
        bundle.putString(EXTRA_GOODS_SKU, sku)
        bundle.putInt("AFFORD_TYPE", type)
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "orderDialog")
    }

    /**
     * First sends the buy click with the user's pin, then a reporter event. Type 1 gets one source
     * tag and every other type gets the second; the click handlers here pass only 1 or 2.
     */
    fun onBuyClick(goodsSku: String?, buyType: Int) {
        //带上pin统计
        val clickInterfaceParam = ClickInterfaceParam()
        val loginHelper = LoginUtils.getLoginHelper()
        clickInterfaceParam.pin = loginHelper.pin
        clickInterfaceParam.event_id = "mxxq_detail_buy_clk"
        clickInterfaceParam.page_id = ""
        clickInterfaceParam.page_name = ""
        JDMA.sendClickData(this, clickInterfaceParam)
        if (buyType == 1) {
            trackEvent("M7003|25220", goodsSku)
        } else {
            trackEvent("M7003|35735", goodsSku)
        }
    }

    private fun trackEvent(sourceTag: String, goodsSku: String?) {
        // Every sku event from this screen is reported under the same fixed page label, and only
        // the source tag changes.
        QidianReporter.reportSkuEvent(this, "RecommendSingleListFragment", sourceTag, goodsSku)
    }

    override fun onMessage(msg: String?) {
        // Any share callback closes the share dialog, whatever the message says, including null.
        shareDialog?.dismiss()
    }
}

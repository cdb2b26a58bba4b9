/*
 * Shows the detail of one benefit SKU, picked by a Long id from the launching intent, and drives
 * its purchase flow. initData reads the id and asks the SkuPresenterImpl to load the detail. The
 * presenter answers through showSkuDetail, which fills in the title, image and price and then sets
 * up the buy button from status and buyStatus. A logged-in user gets PayDialogFragment with the
 * SKU's arguments; anyone else is sent to the login screen with action 3, and the matching
 * LoginEvent from EventBus reloads the detail. A result code of 1024 in onActivityResult posts the
 * pay result on EventBus and reloads the detail two seconds later.
 */
package com.brivira.pro.business.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.base.BaseContract
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.mine.event.LoginEvent
import com.brivira.pro.business.mine.model.BenefitDetailResponse
import com.brivira.pro.business.mine.presenter.SkuContract
import com.brivira.pro.business.mine.presenter.SkuPresenterImpl
import com.brivira.pro.business.pay.PayDialogFragment
import com.brivira.pro.business.pay.event.JDPayResultEvent
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PriceFormatter
import com.brivira.pro.view.commonUI.JdFontUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BenefitDetailActivity : BaseActivity(), SkuContract.SkuView {
    companion object LAUNCHER {
        /**
         * Intent key for the SKU id; initData reads it back with a default of 0.
         */
        const val EXTRA_SKU_ID = "extra_data_skuId"

        fun start(
            context: Context,
            skuId: Long
        ) {
            val intent = Intent(context, BenefitDetailActivity::class.java)
            intent.putExtra(EXTRA_SKU_ID, skuId)
            context.startActivity(intent)
        }

        /**
         * Delegates to start unchanged, so both entry points behave the same.
         */
        fun launch(context: Context, skuId: Long) = start(context, skuId)
    }

    /**
     * Stays 0 when the intent has no id. Every load and reload below is skipped unless the id is
     * positive.
     */
    private var skuId: Long = 0


    override fun getLayoutId(): Int {
        return R.layout.layout_benefit_detail_activity
    }

    override fun createPresenter(): BaseContract.BasePresenter2<*> {
        // The casts of presenter to SkuPresenterImpl elsewhere in this class rely on this
        // returning that type.
        return createSkuPresenter()
    }

    override fun initViews() {
        // Registered here and unregistered in onDestroy, so onLogin receives events only between
        // those two calls.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing extra gives 0, so no request is sent and the screen keeps its layout defaults.
        skuId = intent.getLongExtra(EXTRA_SKU_ID, 0)
        if (skuId > 0) {
            (presenter as SkuPresenterImpl).loadSkuDetail(skuId)
        }
    }

    /**
     * Callback from the presenter; a null response changes nothing. Inside run, this is the
     * response object, so the activity is named as this@BenefitDetailActivity for Glide, fonts and
     * click handlers.
     */
    override fun showSkuDetail(sku: BenefitDetailResponse?) {
        sku?.run {
            if (!TextUtils.isEmpty(sku.name)) {
                findViewById<TextView>(R.id.tv_title_bar).text = sku.name
            }
            if (!TextUtils.isEmpty(sku.goodsDetail)) {
                // goodsDetail is loaded as an image source into iv_image. When it is empty, the
                // view keeps whatever it already shows.
                Glide.with(this@BenefitDetailActivity).load(sku.goodsDetail)
                    .into(findViewById<ImageView>(R.id.iv_image))
            }
            JdFontUtil.setJdFont(this@BenefitDetailActivity, findViewById(R.id.tv_price))
            // The price string and three sizes go to PriceFormatter. The delisted branch below
            // replaces this text.
            findViewById<TextView>(R.id.tv_price).text =
                PriceFormatter.formatWithSpans(
                    sku.cPrice.toPlainString(),
                    12,
                    22,
                    16
                )
            // Only status 1 shows a buyable, bought or sold-out state; any other status takes the
            // else branch. A buyStatus other than 1, 2 or 3 leaves the bottom bar as the layout
            // defines it.
            if (sku.status == 1) {
                when (sku.buyStatus) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_buy).text = "分期购"
                        findViewById<TextView>(R.id.tv_month_pay_title).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_month_pay_title).text = "每月最低"
                        findViewById<TextView>(R.id.tv_return_title).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_month_pay).visibility = View.VISIBLE
                        // A null curTotal falls back to an empty string, so the text becomes the
                        // currency sign alone.
                        findViewById<TextView>(R.id.tv_month_pay).text =
                            "¥" + (sku.marketInfo?.billInfoVOS?.curTotal ?: "")
                        findViewById<TextView>(R.id.tv_return).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_return).text =
                            sku.marketInfo?.billInfoVOS?.fee
                        findViewById<TextView>(R.id.tv_plan).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_plan).text =
                            sku.marketInfo?.billInfoVOS?.remark
                        // Login state is checked when the button is tapped, not when it is
                        // rendered, so a login finished after rendering takes effect on the next
                        // tap.
                        findViewById<TextView>(R.id.tv_buy).setOnClickListener {
                            if (LoginUtils.getLoginHelper().hasLogin()) {
                                //打开订单弹窗
                                val orderFragment = PayDialogFragment()
                                orderFragment.setStyle(
                                    DialogFragment.STYLE_NORMAL,
                                    R.style.dialogFullScreen
                                )
                                val args = Bundle()
                                args.putString("extra_benefit_sku", sku.skuId.toString())
                                // Uses the first element of mainImgList, or an empty string when
                                // the list is null or empty. For example, a list of two urls
                                // passes the first one.
                                val urlStr = if (sku.mainImgList.isNullOrEmpty()) {
                                    ""
                                } else {
                                    sku.mainImgList[0]
                                }
                                args.putString("extra_image_url", urlStr)
                                args.putString("extra_price", sku.cPrice.toPlainString())
                                args.putString("extra_title", sku.name)
                                // The fixed value 1 is passed to the dialog as it stands.
                                args.putInt("AFFORD_TYPE", 1)
                                orderFragment.arguments = args
                                orderFragment.show(supportFragmentManager, "orderDialog")
                            } else {
                                val intent = Intent(
                                    this@BenefitDetailActivity,
                                    JDPhoneNumLoginActivity::class.java
                                )
                                // Action 3 is the value onLogin checks, so only logins started
                                // from this button trigger the reload.
                                intent.putExtra(
                                    "extra_login_action",
                                    3
                                )
                                startActivity(intent)
                            }
                        }
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv_buy).text = "查看详情"
                        findViewById<TextView>(R.id.tv_month_pay_title).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_month_pay_title).text = "你已购买套餐，暂时无法购买"
                        findViewById<TextView>(R.id.tv_month_pay).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_return_title).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_return).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_plan).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_plan).text =
                            sku.marketInfo?.billInfoVOS?.remark
                        findViewById<TextView>(R.id.tv_buy).setOnClickListener {
                            // In this state the button opens the existing order for mxxqOrderId
                            // instead of starting a purchase.
                            BenefitOrderDetailActivity.BenefitOrderDetailLauncher.start(
                                this@BenefitDetailActivity,
                                sku.mxxqOrderId
                            )
                        }
                    }
                    3 -> {
                        findViewById<TextView>(R.id.tv_buy).text = "已抢光"
                        // This case sets no click listener, and the button is disabled.
                        findViewById<TextView>(R.id.tv_buy).isEnabled = false
                        findViewById<TextView>(R.id.tv_month_pay_title).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_month_pay_title).text = "每月最低"
                        findViewById<TextView>(R.id.tv_return_title).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_month_pay).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_month_pay).text =
                            "¥" + (sku.marketInfo?.billInfoVOS?.curTotal ?: "")
                        findViewById<TextView>(R.id.tv_return).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_return).text =
                            sku.marketInfo?.billInfoVOS?.fee
                        findViewById<TextView>(R.id.tv_plan).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_plan).text =
                            sku.marketInfo?.billInfoVOS?.remark
                    }
                }
            } else {//已下架
                // Overwrites the formatted price set above.
                findViewById<TextView>(R.id.tv_price).text = "¥--"
                findViewById<TextView>(R.id.tv_sold_out).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_buy).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_buy).text = "商品已下架"
                findViewById<TextView>(R.id.tv_buy).isEnabled = false
                findViewById<LinearLayout>(R.id.ll_plan_info).visibility = View.GONE
                findViewById<TextView>(R.id.tv_plan).visibility = View.GONE
            }
            // post defers the work until after the next layout pass, when ll_buy has a measured
            // height; read at this point, it could be 0 on first render. The image container's
            // bottom margin then equals that height (a 56px bar gives a 56px margin), and
            // reassigning layoutParams triggers a relayout.
            findViewById<RelativeLayout>(R.id.ll_buy).post(Runnable {
                val margin: ViewGroup.MarginLayoutParams =
                    findViewById<LinearLayout>(R.id.ll_image_container)
                        .layoutParams as ViewGroup.MarginLayoutParams
                margin.bottomMargin = findViewById<RelativeLayout>(R.id.ll_buy).height
                findViewById<LinearLayout>(R.id.ll_image_container).layoutParams = margin
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1024 is handled; every other result is ignored.
        if (resultCode == 1024) {
            val extras: Bundle = data!!.extras!!
            val result: String? = extras.getString("jdpay_Result")
            LogUtils.i("支付结果：$result")
            // If there is no "jdpay_Result" string, no event is posted.
            result?.let { EventBus.getDefault().post(JDPayResultEvent(it)) }
            // The reload waits 2000 ms on ll_buy's message queue and then runs on the main thread.
            if (skuId > 0) {
                findViewById<RelativeLayout>(R.id.ll_buy).postDelayed(
                    {
                        (presenter as SkuPresenterImpl).loadSkuDetail(
                            skuId
                        )
                    }, 2000
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in initViews, so EventBus holds no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        // Both a successful login and action 3 are required, which ties the reload to the login
        // started from the buy button.
        if (event.success && event.loginAction == 3) {
            if (skuId > 0) {
                (presenter as SkuPresenterImpl).loadSkuDetail(
                    skuId
                )
            }
        }
    }

    protected fun createSkuPresenter(): SkuPresenterImpl {
        return SkuPresenterImpl()
    }
}

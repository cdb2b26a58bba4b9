/*
 * Shows one benefit package order, loads it by the id passed in the launching Intent, and lets the
 * user activate it or change the chosen benefits. initData asks the presenter for the order, and
 * showOrderDetail rebuilds the header and a column of cards from the response. It keeps the loaded
 * order in orderDetail and one BenefitPackageCard per group in packageCards, and both activation
 * and changes read from these. Activation goes through BenefitDialogActivity and continues in
 * onActivityResult. A change comes from a card through onResult and a confirm dialog. A server
 * code of 10 from either path triggers a reload.
 */
package com.brivira.pro.business.mine

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.callback.MineCallback
import com.brivira.pro.business.mine.model.BenefitOrderDetailResponse
import com.brivira.pro.business.mine.presenter.OrderDetailContract
import com.brivira.pro.business.mine.presenter.OrderDetailPresenterImpl
import com.brivira.pro.business.mine.view.BenefitHistoryCard
import com.brivira.pro.business.mine.view.BenefitPackageCard
import com.brivira.pro.business.mine.view.BenefitRuleCard
import com.brivira.pro.utils.DateUtils
import com.brivira.pro.utils.DialogUtils
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.view.commonUI.EmptyHolderView
import com.brivira.pro.view.dialog.DialogCallbacks
import org.json.JSONArray
import org.json.JSONObject
import java.net.ConnectException
import java.net.UnknownHostException

/**
 * 套餐订单详情
 */
class BenefitOrderDetailActivity : BaseActivity(), MineCallback, OrderDetailContract.OrderDetailView {

    /**
     * Order id read from the Intent in initData; 0 means none was passed, and every load or reload
     * below runs only when it is greater than 0.
     */
    private var orderId: Long = 0

    /**
     * Last order passed to showOrderDetail; stays null until a non-null detail arrives, and the
     * activate button and both confirm flows do nothing while it is null.
     */
    private var orderDetail: BenefitOrderDetailResponse? = null
    /**
     * Group code and SKU ids written by onResult and read later by its confirm-dialog listener, so
     * the listener sends the most recent selection.
     */
    private var selectedGroupCode: String = ""
    private var selectedSkuIds: ArrayList<Long> = ArrayList()
    /**
     * Cleared and refilled on every showOrderDetail; HashMap iteration order is unspecified, so
     * the name list and activation payload built from it need not follow the on-screen card order.
     */
    private val packageCards = HashMap<BenefitOrderDetailResponse.GroupVO, BenefitPackageCard>()

    /**
     * Scroll distance, 60dp converted to pixels, over which the title bar fades from transparent
     * to opaque.
     */
    private val headerHeight: Int by lazy { SizeUtils.dp2px(60f) }
    private val inputManager: InputMethodManager by lazy {
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun createPresenter(): OrderDetailPresenterImpl = OrderDetailPresenterImpl()
    /**
     * Lets content draw under a transparent status bar; initViews then pushes the title bar down
     * by the status bar height so the two do not overlap.
     */
    override fun setupStatusBar() {
        BarUtils.transparentStatusBar(this)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    override fun getLayoutId(): Int = R.layout.layout_benefit_order_detail_activity

    override fun isNightMode(): Boolean = true

    /**
     * Wires the phone-number editing, the activate button and the scroll-driven title bar colour.
     */
    override fun initViews() {
        val titleLayoutParams = findViewById<RelativeLayout>(R.id.rl_title_bar).layoutParams as ViewGroup.MarginLayoutParams
        titleLayoutParams.topMargin = BarUtils.getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.rl_title_bar).layoutParams = titleLayoutParams

        // The account field starts read-only; only the edit icon makes it editable.
        findViewById<EditText>(R.id.tv_account).apply {
            isFocusable = false
            isFocusableInTouchMode = false
        }
        // Unlocks the field, focuses it, opens the keyboard, hides the icon and clears the old
        // number so a new one is typed from empty.
        findViewById<ImageView>(R.id.iv_edit_btn).setOnClickListener {
            findViewById<EditText>(R.id.tv_account).apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
            inputManager.showSoftInput(findViewById(R.id.tv_account), 0)
            findViewById<ImageView>(R.id.iv_edit_btn).visibility = View.GONE
            findViewById<EditText>(R.id.tv_account).setText("")
        }
        // On Done, exactly 11 characters locks the field again and returns false so TextView runs
        // its default Done handling; any other length shows a toast and returns true, which
        // consumes the action and leaves editing open.
        findViewById<EditText>(R.id.tv_account).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v?.text?.length == 11) {
                    findViewById<ImageView>(R.id.iv_edit_btn).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.tv_account).apply {
                        isFocusable = false
                        isFocusableInTouchMode = false
                    }
                    return@setOnEditorActionListener false
                } else {
                    ToastUtils.make().setMode(ToastUtils.MODE.DARK).setGravity(Gravity.CENTER, 0, 0)
                        .show("手机号码格式错误")
                }
            }
            return@setOnEditorActionListener true
        }
        // While the order is pending activation (status 1), a touch on the card area ends editing
        // if the number has 11 characters, otherwise it shows the format toast; the listener
        // always returns true, so it consumes the touch events it receives.
        findViewById<LinearLayout>(R.id.ll_card_container).setOnTouchListener { v, event ->
            if (orderDetail != null && orderDetail!!.status == 1) {
                if (findViewById<EditText>(R.id.tv_account)?.text?.length == 11) {
                    inputManager.hideSoftInputFromWindow(v.windowToken, 0)
                    findViewById<ImageView>(R.id.iv_edit_btn).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.tv_account).apply {
                        isFocusable = false
                        isFocusableInTouchMode = false
                    }
                } else {
                    ToastUtils.make().setMode(ToastUtils.MODE.DARK).setGravity(Gravity.CENTER, 0, 0)
                        .show("手机号码格式错误")
                }
            }
            return@setOnTouchListener true
        }
        // Checks that the order is loaded and the number has 11 characters, then checks each
        // group's selection count against mustChooseNum. For example, a group with mustChooseNum 2
        // and one selected SKU shows a toast and stops. Otherwise it opens the confirmation screen
        // with the selected names, one per line.
        findViewById<TextView>(R.id.tv_active_btn).setOnClickListener {
            if (orderDetail == null) return@setOnClickListener
            if (findViewById<EditText>(R.id.tv_account)?.text?.length != 11) {
                ToastUtils.make().setMode(ToastUtils.MODE.DARK).setGravity(Gravity.CENTER, 0, 0)
                    .show("手机号码格式错误")
                return@setOnClickListener
            }
            // With no package cards the click does nothing, because activation needs at least one
            // group's selection.
            if (packageCards.isNotEmpty()) {
                val skuNamesList = StringBuilder()
                for ((key, value) in packageCards) {
                    if (value.getSelectedSkuList().size < key.mustChooseNum) {
                        ToastUtils.make().setMode(ToastUtils.MODE.DARK).setGravity(Gravity.CENTER, 0, 0)
                            .show("${key.groupName}套餐请选择${key.mustChooseNum}项权益！")
                        return@setOnClickListener
                    }
                    skuNamesList.append(value.getSelectedSkuName()).append("\n")
                }
                val mobile = findViewById<EditText>(R.id.tv_account).text.toString()
                BenefitDialogActivity.start(
                    this, "会员权益将为你发送至以下账号",
                    mobile,
                    "会员权益将在确认激活后发放至该账号内，即刻生效，不可退款",
                    "权益内容：$skuNamesList", BenefitDialogActivity.REQUEST_CODE_CONFIRM
                )
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // headerColor keeps the RGB of defaultColor with alpha 0, and the scroll listener adds an
        // alpha byte on top.
        val defaultColor = Color.parseColor("#383F5A")
        val headerColor = (0xffffff and defaultColor) or 0x00000000
        // Alpha grows linearly with scroll. For example, with headerHeight 180px and scrollY 90,
        // alpha = 255*90/180 = 127, which gives 0x7F383F5A. From headerHeight onward the bar uses
        // the opaque defaultColor.
        findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY < headerHeight) {
                var p = Math.min(headerHeight, scrollY)
                if (p > headerHeight) p = headerHeight
                val alpha = 255 * p / headerHeight
                val color = headerColor or (alpha shl 24)
                findViewById<RelativeLayout>(R.id.rl_title_bar).setBackgroundColor(color)
                BarUtils.setStatusBarColor(window, color)
                BarUtils.transparentStatusBar(window)
            } else {
                findViewById<RelativeLayout>(R.id.rl_title_bar).setBackgroundColor(defaultColor)
                BarUtils.setStatusBarColor(window, defaultColor)
                BarUtils.isStatusBarLightMode(window)
            }
        })
    }

    /**
     * The loading indicator is shown first and hidden by showOrderDetail or showError; no request
     * is made when the id extra is missing or 0.
     */
    override fun initData() {
        showLoading()
        orderId = intent.getLongExtra(EXTRA_ORDER_ID, 0)
        if (orderId > 0) {
            (presenter as OrderDetailPresenterImpl).loadOrderDetail(orderId)
        }
    }

    /** 显示订单详情 */
    override fun showOrderDetail(detail: BenefitOrderDetailResponse?) {
        hideLoading()
        detail?.let {
            orderDetail = it
            when (it.status) {
                // An invalid order gets its own header with a read-only copy of the order's
                // mobile, and the package cards are skipped further down.
                3 -> {
                    findViewById<RelativeLayout>(R.id.rl_invalid_header).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_normal_header).visibility = View.GONE
                    findViewById<EditText>(R.id.tv_invalid_account).apply {
                        isFocusable = false
                        isFocusableInTouchMode = false
                    }
                    findViewById<EditText>(R.id.tv_invalid_account).setText(it.mobile)
                }
                else -> {
                    findViewById<RelativeLayout>(R.id.rl_invalid_header).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_normal_header).visibility = View.VISIBLE
                    // The number shown comes from the server, and activation later sends whatever
                    // this field holds, including an edited number.
                    findViewById<EditText>(R.id.tv_account).setText(it.mobile)
                    findViewById<ImageView>(R.id.iv_edit_btn).visibility =
                        if (it.status == 1) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tv_status).text = when (it.status) {
                        1 -> "（待激活）"
                        2, 4 -> "（已激活）"
                        3 -> "（已失效）"
                        else -> ""
                    }
                    // Activated orders (2 or 4) use the account text colour, and every other
                    // status uses the not-activated colour.
                    val statusColor = if (it.status == 2 || it.status == 4) {
                        ThemeUtils.getThemeColor(R.attr.attr_benefit_account_text_color, this)
                    } else {
                        ThemeUtils.getThemeColor(R.attr.attr_benefit_no_active_text_color, this)
                    }
                    findViewById<TextView>(R.id.tv_status).setTextColor(statusColor)
                    findViewById<TextView>(R.id.tv_active_btn).visibility =
                        if (it.status == 1) View.VISIBLE else View.GONE
                    findViewById<ImageView>(R.id.iv_edit_btn).visibility =
                        if (it.status == 1) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tv_desc).text =
                        if (it.status == 1) "会员权益将发放至该手机号，确认后无法更改" else "会员权益发放至该手机号"
                }
            }
            // Clearing both the views and the map before rebuilding keeps a reload after activate
            // or change from duplicating cards or leaving stale entries.
            findViewById<LinearLayout>(R.id.ll_card_container).removeAllViews()
            packageCards.clear()
            // Package cards are built in list order with a 0-based index, and each card gets this
            // activity as its callback, so selection changes come back through onResult.
            if (!it.rightInterestGroupVOList.isNullOrEmpty() && it.status != 3) {
                var index = 0
                for (groupVO in it.rightInterestGroupVOList) {
                    val card = BenefitPackageCard(this)
                    card.bindGroup(index, it.status, it.nextExchangeDate, groupVO, this)
                    findViewById<LinearLayout>(R.id.ll_card_container).addView(card)
                    packageCards[groupVO] = card
                    index++
                }
            }
            // Status 1 shows the validity period, status 2 also shows the next exchange date, and
            // all other statuses show the start and end dates; no rule card is added when ruleDesc
            // is empty.
            if (!TextUtils.isEmpty(it.ruleDesc)) {
                val card = BenefitRuleCard(this)
                when (it.status) {
                    1 -> card.setValidityAndRule(it.validityPeriod, it.ruleDesc!!)
                    2 -> card.setPeriodAndRule(it.validityStartDate, it.validityEndDate, it.ruleDesc!!, it.nextExchangeDate)
                    else -> card.setPeriodAndRule(it.validityStartDate, it.validityEndDate, it.ruleDesc!!)
                }
                findViewById<LinearLayout>(R.id.ll_card_container).addView(card)
            }
            // The exchange history card is added last, and only when the list is non-empty.
            if (it.mxxqRightInterestExchangeList != null && it.mxxqRightInterestExchangeList.isNotEmpty()) {
                val card = BenefitHistoryCard(this)
                card.setExchangeList(it.mxxqRightInterestExchangeList)
                findViewById<LinearLayout>(R.id.ll_card_container).addView(card)
            }
        }
    }

    /**
     * Unknown-host and connect failures show the empty holder with a refresh button that repeats
     * the load; any other error falls back to showNetworkError.
     */
    override fun showError(e: Throwable) {
        super<BaseActivity>.showError(e)
        hideLoading()
        when (e) {
            is UnknownHostException, is ConnectException -> {
                findViewById<EmptyHolderView>(R.id.emptyView)?.let {
                    it.setImage(R.mipmap.order_net_work_list)
                    it.setText("请检查网络")
                    it.setButton("刷新") {
                        if (orderId > 0) {
                            (presenter as OrderDetailPresenterImpl).loadOrderDetail(orderId)
                        }
                    }
                    it.visibility = View.VISIBLE
                }
            }
            else -> showNetworkError()
        }
    }

    /**
     * The server message is always shown as a toast. Code 10 is taken as success and reloads the
     * order so the new status and cards appear.
     */
    override fun onActiveResult(response: BaseResponse<String>) {
        LogUtils.d("active benefit " + response.code)
        ToastUtils.make().setMode(ToastUtils.MODE.DARK).setGravity(Gravity.CENTER, 0, 0).show(response.message)
        if (response.code == 10) {
            showLoading()
            if (orderId > 0) {
                (presenter as OrderDetailPresenterImpl).loadOrderDetail(orderId)
            }
        }
    }

    /**
     * Same handling as onActiveResult, but for a change of benefits inside a group.
     */
    override fun onChangeResult(response: BaseResponse<String>) {
        ToastUtils.make().setMode(ToastUtils.MODE.DARK).setGravity(Gravity.CENTER, 0, 0).show(response.message)
        LogUtils.d("update benefit " + response.code)
        if (response.code == 10) {
            showLoading()
            if (orderId > 0) {
                (presenter as OrderDetailPresenterImpl).loadOrderDetail(orderId)
            }
        }
    }

    /**
     * Called by a package card with its new selection. The selection is stored in fields, and the
     * dialog text gains a date line only when effectiveTime is positive.
     */
    override fun onResult(groupCode: String, skuIdList: ArrayList<Long>, skuNames: String, effectiveTime: Long) {
        selectedGroupCode = groupCode
        selectedSkuIds = skuIdList
        DialogUtils.showConfirmDialog(
            this, "",
            "更新套餐: $skuNames\n${if (effectiveTime > 0) "新权益内容将于" + DateUtils.formatDate(effectiveTime) + "发放" else ""}",
            false, true, "确认修改",
            DialogCallbacks.ConfirmListener {
                // Sends a one-element array like [{"rightGroupCode":code,"rightSkuIdList":[ids]}]
                // using the order's stored mobile, not the account field, with an empty string
                // when that mobile is null.
                if (orderDetail != null) {
                    val rightInterestChangeVOS = JSONArray()
                    val rightInterest = HashMap<String, Any>()
                    rightInterest["rightGroupCode"] = selectedGroupCode
                    rightInterest["rightSkuIdList"] = selectedSkuIds
                    rightInterestChangeVOS.put(JSONObject(rightInterest))
                    (presenter as OrderDetailPresenterImpl).changeRight(
                        orderDetail!!.mobile ?: "", orderDetail!!.mxxqOrderId,
                        orderDetail!!.pkgSkuId, rightInterestChangeVOS
                    )
                }
            },
            "取消", null
        )
    }

    /**
     * Only result code 0 for REQUEST_CODE_CONFIRM counts as confirmation, and it needs a loaded
     * order with at least one package card.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 0 && requestCode == BenefitDialogActivity.REQUEST_CODE_CONFIRM
            && packageCards.isNotEmpty() && orderDetail != null
        ) {
            // One map is reused for all groups; clear() between groups works because
            // JSONObject(Map) copies the entries when it is built, and the SKU list is stored as a
            // nested array. A null groupCode throws here.
            val rightInterestChangeVOS = JSONArray()
            val rightInterest = HashMap<String, Any>()
            for ((key, value) in packageCards) {
                rightInterest.clear()
                rightInterest["rightGroupCode"] = key.groupCode!!
                rightInterest["rightSkuIdList"] = value.getSelectedSkuList()
                rightInterestChangeVOS.put(JSONObject(rightInterest))
            }
            (presenter as OrderDetailPresenterImpl).activateRight(
                findViewById<EditText>(R.id.tv_account).text.toString(),
                orderDetail!!.mxxqOrderId, orderDetail!!.pkgSkuId, rightInterestChangeVOS
            )
        }
    }

    /**
     * start puts the id under EXTRA_ORDER_ID, which initData reads back with 0 as the default.
     */
    companion object BenefitOrderDetailLauncher {
        const val EXTRA_ORDER_ID = "extra_data_order_id"

        fun start(context: Context, id: Long) {
            val intent = Intent(context, BenefitOrderDetailActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, id)
            context.startActivity(intent)
        }
    }
}

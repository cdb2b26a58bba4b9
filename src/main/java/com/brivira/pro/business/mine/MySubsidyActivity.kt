/*
 * Shows the user's subsidy wallet, with header totals and a paged list of flow records that can be
 * claimed. Requests go through WalletPresenter, and results come back in the WalletContract.View2
 * callbacks showWallet, showUserStatus, onTakePrize and onError. pageIndex is set before each
 * loadWallet call, and showWallet reads it to decide whether a reply replaces the header and list
 * (page 1) or appends rows. Page 1 loads on start and on each new intent. Further pages come only
 * from pull-up load-more, since pull-to-refresh is off. The status check stores the real-name
 * state in status, which decides whether tapping a row's button claims the record or opens
 * real-name verification.
 */
package com.brivira.pro.business.mine

import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.mine.adapter.SubsidyAdapter
import com.brivira.pro.business.mine.model.CheckUserStatusInfo
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.business.mine.presenter.WalletContract
import com.brivira.pro.business.mine.presenter.WalletPresenter
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.ThemeUtils
import com.brivira.pro.utils.NumberFormatter
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.commonUI.EmptyHolderView
import com.brivira.pro.view.commonUI.DinFontUtil
import com.brivira.pro.view.webview.WebActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.layout_my_subsidy_activity.*
import java.math.BigDecimal
import java.net.ConnectException
import java.net.UnknownHostException

class MySubsidyActivity : BaseActivity(), WalletContract.View2 {
    /**
     * Page of the most recent loadWallet request; showWallet reads it when the reply arrives, so
     * every caller sets it before calling loadWallet.
     */
    private var pageIndex = 1
    private var adapter: SubsidyAdapter? = null
    private var emptyView: EmptyHolderView? = null
    /**
     * realName value from the last successful status check; 1 lets row buttons claim a record, and
     * any other value, including the starting 0, opens real-name verification instead.
     */
    private var status = 0
    /**
     * Only host lookup and connect failures change the UI. With an empty list, the empty view
     * becomes a retry prompt. If rows are already shown, they stay and a network error is shown
     * instead. Every error still finishes a pending load-more as failed.
     */
    override fun onError(e: Throwable?) {
        super.onError(e)
        if (e is UnknownHostException || e is ConnectException) {
            val mSubsidyData = adapter?.data
            if (mSubsidyData?.size!! <= 0) {
                if (emptyView != null) {
                    emptyView!!.hideImage()
                    emptyView!!.setGravity(Gravity.CENTER)
                    emptyView!!.setText("请检查网络")
                    // Retry starts over from page 1 and reloads only the wallet; the real-name
                    // status is not checked again.
                    emptyView!!.setButton("刷新", View.OnClickListener {
                        pageIndex = 1
                        (presenter as WalletPresenter).loadWallet(pageIndex)
                    })
                }
            } else {
                showNetworkError()
            }
        }
        refresh_layout.finishLoadMore(false)
    }

    override fun createPresenter(): WalletPresenter? {
        return WalletPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_my_subsidy_activity
    }

    override fun initViews() {
        val window = window
        window.statusBarColor = resources.getColor(R.color.white)
        adapter = SubsidyAdapter(this)
        detail_recycler.layoutManager = LinearLayoutManager(this)
        detail_recycler.adapter = adapter
        emptyView = EmptyHolderView(this)
        // The adapter shows this view in place of rows while its list is empty; onError and
        // showWallet reuse this one instance to switch it between the retry prompt and the
        // no-records state.
        adapter?.setEmptyView(emptyView!!)
        DinFontUtil.setBoldFont(this, tv_available_value)
        DinFontUtil.setBoldFont(this, tv_income_value)
        DinFontUtil.setBoldFont(this, tv_payout_value)
        DinFontUtil.setBoldFont(this, tv_all_value)
        // Only load-more is enabled; page 1 is reloaded from code (start, new intent, retry,
        // successful claim), never by pull-to-refresh.
        refresh_layout.setEnableRefresh(false)
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request so that showWallet appends the reply instead of
                // replacing the list.
                pageIndex++
                (presenter as WalletPresenter).loadWallet(pageIndex)
            }
        })
        iv_back.setOnClickListener { view: View? -> finish() }
        iv_question.setOnClickListener { view: View? ->
            WebActivity.start(
                this@MySubsidyActivity,
                "https://portal.example/community/#/privateDetail?type=subsidy",
                ""
            )
        }
        rl_to_id.setOnClickListener { view: View? -> openRealNameAuth() }
        // Row child-view taps either claim the record or, for users whose status is not 1, open
        // real-name verification.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (status == 1) {
                val data = adapter.getItem(position) as SubsidyResponse.UserWalletFlowVOS
                val recordId = data.recordId
                Log.i(
                    "==领取==",
                    "====$recordId"
                )
                // A row without recordId sends no claim, but the tap is still reported below.
                if (recordId != null) (presenter as WalletPresenter).takePrize(recordId)

                /*领取记录点击*/
                val stringMap: MutableMap<String, Any> = HashMap()
                // The report carries the user's pin and the tapped row position.
                run {
                    val loginHelper = LoginUtils.getLoginHelper()
                    val pin = loginHelper.pin
                    stringMap["staid"] = pin
                    stringMap["pos"] = position
                }
                QidianReporter.reportMapEvent(
                    this@MySubsidyActivity,
                    "7UBI|31053",
                    "MySubsidyActivity",
                    stringMap
                )
            } else openRealNameAuth()
        }
    }

    override fun initData() {
        checkStatusAndLoadWallet()
    }

    /**
     * Repeats the status check and wallet load from initData, starting again from page 1.
     */
    override fun onNewIntent(intent: Intent?) {
        pageIndex = 1
        checkStatusAndLoadWallet()
        super.onNewIntent(intent)
    }

    /**
     * 检查认证
     */
    private fun checkStatusAndLoadWallet() {
        (presenter as WalletPresenter).checkUserStatus()
        (presenter as WalletPresenter).loadWallet(pageIndex)
    }

    /**
     * 实名认证
     */
    private fun openRealNameAuth() {
        LoginUtils.openJumpUrl(
            "https://verify.example/realname-face/?channelName=YOUR_CHANNEL_ID&businessReturnUrl=https%3A%2F%2Fportal.example%2Fcommunity%23%2FcertificationSucceed",
            true,
            this,
            "实名认证"
        )

        /*实名认证点击*/
        val stringMap: MutableMap<String, Any> = HashMap()
        run {
            val loginHelper = LoginUtils.getLoginHelper()
            val pin = loginHelper.pin
            stringMap["staid"] = pin
        }
        QidianReporter.reportMapEvent(
            this@MySubsidyActivity,
            "7UBI|31052",
            "MySubsidyActivity",
            stringMap
        )
    }
    override fun showWallet(bean: SubsidyResponse) {
        var all: String
        // Page 1 fills the header and replaces the list; later pages only append rows.
        if (pageIndex == 1) {
            var balance = BigDecimal(bean.balance!!)
            val takeamount = BigDecimal(bean.takeAmount!!)
            // Pending amount is balance minus takeAmount: balance 12.5 and takeAmount 10 give all
            // = 2.50, so the total line gets a pending suffix, while equal values give 0.00 and
            // the total alone.
            balance = balance.subtract(takeamount)
            all = balance.setScale(2).toPlainString()
            tv_available_value.setText(
                NumberFormatter.formatMoney(
                    bean.takeAmount?.toDoubleOrNull()
                )
            )
            tv_income_value.setText(NumberFormatter.formatMoney(bean.walletIncome?.toDoubleOrNull()))
            tv_payout_value.setText(NumberFormatter.formatMoney(bean.walletPay?.toDoubleOrNull()))
            if (all == "0.00") tv_all_value.text =
                "星豆总数" + NumberFormatter.formatMoney(
                    bean.balance?.toDoubleOrNull()
                ) else tv_all_value.text = "星豆总数" + NumberFormatter.formatMoney(
                bean.balance?.toDoubleOrNull()
            ) + "，" + all + "即将到账"
            // An empty first page shows the no-records image and text with no button, unlike the
            // retry prompt that onError sets up.
            if (bean.userWalletFlowVOSList == null || bean.userWalletFlowVOSList!!.size == 0) {
                if (emptyView != null) {
                    val drawable: Drawable = ThemeUtils.getThemeDrawable(
                        R.attr.attr_icon_no_data,
                        this
                    )
                    emptyView!!.setImageDrawable(drawable)
                    emptyView!!.setGravity(Gravity.CENTER)
                    emptyView!!.setText("暂无记录~")
                    emptyView!!.hideButton()
                }
            } else {
                // setList replaces any rows from earlier pages.
                bean.userWalletFlowVOSList?.let { adapter?.setList(it) }
            }
        } else {
            bean.userWalletFlowVOSList?.let {
                adapter?.addData(it as Collection<SubsidyResponse.UserWalletFlowVOS>)
            }
        }
        // A page with no rows marks the end, so later pull-ups stop requesting; any non-empty
        // page, however short, lets load-more continue.
        if(bean.userWalletFlowVOSList==null|| bean.userWalletFlowVOSList!!.isEmpty()){
            refresh_layout.finishLoadMoreWithNoMoreData()
        }else{
            refresh_layout.finishLoadMore()
        }
    }

    override fun onTakePrize(data: BaseResponse<Int>) {
        // Only code 10 counts as a processed reply; within it, data 1 means the claim went through
        // and any other value or null means it failed.
        if (data.code == 10) {
            val code = data.data
            if (code == null || code!!.toInt() != 1) {
                Toast.makeText(this, "领取失败，请联系客服", Toast.LENGTH_LONG).show()
            } else {
                // Reloads from page 1, so the list and the totals refresh.
                pageIndex = 1
                (presenter as WalletPresenter).loadWallet(pageIndex)
                Toast.makeText(this, "领取成功", Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(this, "服务器异常", Toast.LENGTH_LONG).show()
        }
    }

    override fun showUserStatus(info: BaseResponse<CheckUserStatusInfo>) {
        if (info.code == 10) {
            val data = info.data
            // realName drives row clicks through status, while the separate status field controls
            // the verification banner and is persisted under USER_IS_AUTONYM.
            status = data?.realName!!
            val userAuthenticationStatus: Int = data?.status!!
            SpUtils.put("USER_IS_AUTONYM", userAuthenticationStatus)//实名认证状态
            val visibility: Int
            // Status 0 shows the banner rl_to_id with the amount from the reply; any other value
            // hides it and clears the saved toAuthenticationUrl.
            if (userAuthenticationStatus == 0) {
                visibility = View.VISIBLE
                tv_mxxq_free.text = data?.amount
            } else {
                visibility = View.GONE
                SpUtils.put("toAuthenticationUrl", "")
            }
            rl_to_id.visibility = visibility
        } else {
            // A failed check saves -1 and leaves status and the banner as they were.
            SpUtils.put("USER_IS_AUTONYM", -1) //状态默认-1
        }
    }
}

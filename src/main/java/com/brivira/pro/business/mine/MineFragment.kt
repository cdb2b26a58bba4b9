/*
 * Builds the "mine" tab. It wires click handlers once, then on every resume, unhide or
 * Login/Logout event calls updateLoginState, which either starts a series of MineCenterPresenter
 * loads or resets the views to a logged-out look. Results come back through the MineDataView
 * callbacks, and each callback writes straight into views looked up by id. The loggedIn field is
 * the shared state: updateLoginState sets it, and nearly every click handler reads it to choose
 * between opening a feature and opening the login screen. The EventBus registration in initData
 * must stay paired with the unregistration in onDestroyView.
 */
package com.brivira.pro.business.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils.OnDebouncingClickListener
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.jd.jr.autodata.api.QidianAnalysis
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.jd.jr.autodata.storage.reportbean.PVReportInfo
import com.brivira.pro.AppConstants
import com.brivira.pro.R
import com.brivira.pro.base.BaseFragment
import com.brivira.pro.bean.BaseResponse
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.mine.adapter.OrderBannerAdapter
import com.brivira.pro.business.mine.event.LoginEvent
import com.brivira.pro.business.mine.event.LogoutEvent
import com.brivira.pro.business.mine.model.BenefitVirtualResponse
import com.brivira.pro.business.mine.model.BillResponse
import com.brivira.pro.business.mine.model.CheckUserStatusInfo
import com.brivira.pro.business.mine.model.ReportUrlInfo
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.business.mine.model.UserInfo
import com.brivira.pro.business.mine.presenter.MineCenterPresenter
import com.brivira.pro.business.mine.presenter.MineDataContract
import com.brivira.pro.business.order.activity.OrderManagerActivity
import com.brivira.pro.business.order.list.OrderDetailsActivity
import com.brivira.pro.business.order.model.OrderModel
import com.brivira.pro.domain.CodeConstants
import com.brivira.pro.utils.DeviceUtils2
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.NumberFormatter
import com.brivira.pro.utils.SchedulerUtils
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.utils.ThemeManager
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.commonUI.JdFontUtil
import com.brivira.pro.view.webview.WebActivity
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * Implements MineDataView so the presenter from createPresenter can push results back. Views are
 * never cached: each access calls requireView, which throws if the fragment's view does not exist
 * at that moment.
 */
class MineFragment : BaseFragment<MineCenterPresenter>(), MineDataContract.MineDataView {
    companion object {
        /**
         * Holds the context of the most recently initialised instance. getAppContext returns null
         * until initViews has run, and again once that instance's view has been destroyed.
         */
        private var appContext: Context? = null

        /**
         * Gives code that holds no fragment a context, so callers must handle null.
         */
        fun getAppContext(): Context? {
            return appContext
        }

        /**
         * Only replaces the shared appContext. A later initViews overwrites it, and onDestroyView
         * clears it if it is identical to that instance's context.
         */
        fun setFaceAuthActivity(context: Context?) {
            appContext = context
        }

        fun newInstance(param1: String): MineFragment {
            val fragment = MineFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * 打开实名认证
         */
        fun openRealNameAuth(act: Activity) {
            // Opens the real-name page with the flag set to true and a fixed title, then reports
            // an analytics event.
            LoginUtils.openJumpUrl(
                "https://identity.vendor.example/realname-face/?channelName=1229&businessReturnUrl=https%3A%2F%2Fportal.vendor.example%2Fcommunity%23%2FcertificationSucceed",
                true, act, "实名认证"
            )
            // The map sends the currently logged-in pin under "staid", read from the login helper
            // at the moment of the click.
            val map = mutableMapOf<String, Any>()
            val pin = LoginUtils.getLoginHelper().pin
            map["staid"] = pin
            QidianReporter.reportMapEvent(act, "M7004|30537", "MXXQMineFragment", map)
        }
    }

    /**
     * Replaced by a new adapter each time showOrderList receives a non-empty list; it holds only
     * the adapter last handed to the banner.
     */
    private var orderBannerAdapter: OrderBannerAdapter? = null

    /**
     * Cached login flag that the click handlers use instead of asking the login helper. It is only
     * as current as the last onResume, onHiddenChanged or Login/Logout event.
     */
    private var loggedIn = false

    /**
     * Holds the event most recently built inside reportEvent's converter; it is overwritten on
     * every report.
     */
    private var reportInfo: EventReportInfo? = null

    override fun createPresenter(): MineCenterPresenter {
        return MineCenterPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_lay
    }

    /**
     * A hidden fragment still gets onResume when its host resumes, so the refresh is skipped while
     * hidden; onHiddenChanged handles the moment the tab becomes visible.
     */
    override fun onResume() {
        super.onResume()
        if (isHidden) return
        loggedIn = LoginUtils.getLoginHelper().hasLogin()
        updateLoginState(loggedIn)
    }

    /**
     * Mirrors onResume for show/hide switching. Re-reading the login helper here picks up a login
     * finished on another screen once this tab is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loggedIn = LoginUtils.getLoginHelper().hasLogin()
            updateLoginState(loggedIn)
        }
    }

    /**
     * Stores the context first, so getAppContext works as soon as the views exist.
     */
    override fun initViews(view: View) {
        appContext = context
        // Pads the root by the status bar height so the content starts below the status bar.
        requireView().findViewById<LinearLayout>(R.id.ll_root)?.setPadding(0,
            BarUtils.getStatusBarHeight(),0,0)
        requireContext().let {
            val tvMoney = requireView().findViewById<TextView>(R.id.tv_money)
            JdFontUtil.setJdFont(it, tvMoney)
        }
        // Sets up the banner once: the lifecycle observer ties the banner to this fragment's
        // lifecycle, and it loops automatically and vertically with 4dp corners converted to
        // pixels. No adapter is set here; showOrderList supplies the data later.
        requireView().findViewById<Banner<OrderModel, OrderBannerAdapter>>(R.id.order_banner)
            ?.addBannerLifecycleObserver(this)
        requireView().findViewById<Banner<OrderModel, OrderBannerAdapter>>(R.id.order_banner)
            ?.isAutoLoop(true)
        requireView().findViewById<Banner<OrderModel, OrderBannerAdapter>>(R.id.order_banner)
            ?.setOrientation(Banner.VERTICAL)
        requireView().findViewById<Banner<OrderModel, OrderBannerAdapter>>(R.id.order_banner)
            ?.setBannerRound(SizeUtils.dp2px(4F).toFloat())
    }

    /**
     * Each register must be matched by the unregister in onDestroyView, because registering the
     * same subscriber twice makes EventBus throw.
     */
    override fun initData() {
        // 注册EventBus
        EventBus.getDefault().register(this)
        // The user header reacts only for logged-out users; a tap while logged in does nothing.
        requireView().findViewById<LinearLayout>(R.id.ll_user)?.setOnClickListener {
            if(!LoginUtils.getLoginHelper().hasLogin()) {
                startLoginActivity()
            }
        }
        // The title appears once content has scrolled by at least one pixel, and disappears again
        // at the top. updateLoginState's one-pixel scrollBy relies on this listener to show the
        // title after login.
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            ?.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                if (scrollY > 0) {
                    requireView().findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
                    // Logged-out users get an empty title even while it is visible.
                    requireView().findViewById<TextView>(R.id.tv_title)?.text = if (loggedIn) "我的" else ""
                } else {
                    requireView().findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
                }
        }

        /**
         * 专属客服
         */
        requireView().findViewById<ImageView>(R.id.iv_kefu)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                // Logged-in users get the customer-service page with a fixed title, others get the
                // login screen; the event is reported in both cases.
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        LoginUtils.openJumpUrl(
                            "https://chat.vendor.example/chat/index.action?venderId=11&appId=YOUR_APP_ID&customerAppId=YOUR_CUSTOMER_APP_ID&entry=m_mxxqxcxshtk&siteId=11",
                            true, activity, "专属客服"
                        )
                    } else {
                        startLoginActivity()
                    }
                    reportEvent("M7004|25277")
                }
            })
        /** 设置 */
        requireView().findViewById<ImageView>(R.id.iv_set_up)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                // Settings open regardless of login state, and an event is reported.
                override fun onDebouncingClick(v: View?) {
                    val intent = Intent(context, SettingActivity::class.java)
                    startActivity(intent)
                    reportEvent("M7004|25276")
                }

            })
        /** 详情 */
        requireView().findViewById<ImageView>(R.id.iv_detail)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                // Opens the subsidy screen when logged in; no event is reported for this row.
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        val intent = Intent(context, MySubsidyActivity::class.java)
                        requireActivity().startActivity(intent)
                    } else {
                        startLoginActivity()
                    }
                }

            })
        /** 还款 */
        requireView().findViewById<TextView>(R.id.tv_repayment)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                // Opens the repayment screen when logged in; no event is reported for this row
                // either.
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        val intent = Intent(context, RepaymentActivity::class.java)
                        startActivity(intent)
                    } else {
                        startLoginActivity()
                    }
                }

            })

        /**
         * 待领取
         */
        requireView().findViewById<LinearLayout>(R.id.ll_receive)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                // The order rows pass different type codes to openOrderManager: 1 here, 3 for
                // ll_finish and 0 for ll_order, which reach OrderManagerActivity.start unchanged.
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        openOrderManager(1)
                    } else {
                        startLoginActivity()
                    }
                    reportEvent("M7004|25251")
                }
            })
        /**
         * 已完成
         */
        requireView().findViewById<LinearLayout>(R.id.ll_finish)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        openOrderManager(3)
                    } else {
                        startLoginActivity()
                    }
                    reportEvent("M7004|25252")
                }
            })
        /**
         * 售后
         */
        requireView().findViewById<LinearLayout>(R.id.ll_refund)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        // After-sale uses the URL constant from AppConstants with the flag set to
                        // false.
                        LoginUtils.openJumpUrl(AppConstants.AFTER_SALE_LIST_URL, false, activity, "售后")
                    } else {
                        startLoginActivity()
                    }
                    reportEvent("M7004|25253")
                }
            })
        /**
         * 订单
         */
        requireView().findViewById<LinearLayout>(R.id.ll_order)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        openOrderManager(0)
                    } else {
                        startLoginActivity()
                    }
                    reportEvent("M7004|25254")
                }
            })
        /**
         * 地址管理
         */
        requireView().findViewById<RelativeLayout>(R.id.rl_address)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        startActivity(Intent(activity, UserAddressActivity::class.java))
                    } else {
                        startLoginActivity()
                    }
                    reportEvent("M7004|25258")
                }
            })
        /**
         * 我的收藏
         */
        requireView().findViewById<RelativeLayout>(R.id.rl_my_favorite)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        startActivity(Intent(activity, MyFavoriteActivity::class.java))
                    } else {
                        startLoginActivity()
                    }
                    reportEvent("M7004|25257")
                }
            })
        /**
         * 社区收藏
         */
        requireView().findViewById<RelativeLayout>(R.id.rl_community_favorite)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        // Community favorites open with the flag set to false and an empty title.
                        LoginUtils.openJumpUrl(
                            "https://portal.vendor.example/community/#/myLike",
                            false,
                            activity,
                            ""
                        )
                    } else {
                        startLoginActivity()
                    }
                    reportEvent("M7004|26833")
                }
            })
        /**
         * 绑定信用卡
         */
        requireView().findViewById<RelativeLayout>(R.id.rl_bind_credit_card)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        LoginUtils.openJumpUrl(
                            "https://identity.vendor.example/bankcard/BindCard?bizType=3166",
                            true, activity, "绑定信用卡"
                        )
                    } else {
                        startLoginActivity()
                    }
                    reportEvent("M7004|25256")
                }
            })
        // 帮助中心
        requireView().findViewById<RelativeLayout>(R.id.rl_help)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    // Help opens without any login check and goes straight to WebActivity instead
                    // of openJumpUrl; no event is reported.
                    WebActivity.start(context, "https://portal.vendor.example/community#/faq", "")
                }
            })
        /**
         * 我的权益
         */
        requireView().findViewById<RelativeLayout>(R.id.rl_benefit)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        startActivity(Intent(requireContext(), MyBenefitListActivity::class.java))
                    } else {
                        startLoginActivity()
                    }
                }
            })

        /** 实名认证 */
        requireView().findViewById<RelativeLayout>(R.id.rl_to_check_detail)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        // activity is null once the fragment is detached, so the let prevents
                        // openRealNameAuth from receiving null.
                        activity?.let { openRealNameAuth(it) }
                    } else {
                        startLoginActivity()
                    }
                }
            })

        /** 我的支付工具 */
        requireView().findViewById<RelativeLayout>(R.id.rl_my_pay_tools)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        LoginUtils.openJumpUrl(
                            "https://portal.vendor.example/community/#/selBankCard",
                            true, activity, "我的支付工具"
                        )
                    } else {
                        startLoginActivity()
                    }
                    reportEvent("M7004|25256")
                }
            })

        /** 健康报告 */
        requireView().findViewById<RelativeLayout>(R.id.rl_air_doc)
            ?.setOnClickListener(object : OnDebouncingClickListener() {
                override fun onDebouncingClick(v: View?) {
                    if (loggedIn) {
                        // healthReportUrl is filled in by showBenefitInfo, and this row is made
                        // visible only when that URL was non-empty.
                        WebActivity.start(context, healthReportUrl, "健康报告")
                    } else {
                        startLoginActivity()
                    }
                }
            })
    }

    /**
     * QidianAnalysis asks the converter for the data it sends. The PV converter returns null, so
     * only an event goes out; it is built with the value 5, the given business id and a fixed page
     * name.
     */
    private fun reportEvent(businessId: String){
        QidianAnalysis.getInstance(context).reportEventDataWithConverter(object :
            QidianAnalysis.QiDianDataConverter {
            override fun converPVData(): PVReportInfo? {
                return null
            }
            override fun converEventData(): EventReportInfo {
                reportInfo = EventReportInfo(context, 5)
                reportInfo?.business_id = businessId
                reportInfo?.pageName = "MXXQMineFragment"
                return reportInfo!!
            }
        })
    }


    /**
     * Click listeners are set up in initData; this hook only reads the device uuid and logs it.
     */
    override fun initListeners() {
        val uuid = DeviceUtils2.getUuid()
        Log.e("==uuid==", "uuid:$uuid")
    }

    /**
     * Central login switch, called from onResume, onHiddenChanged and the MAIN-thread event
     * handlers, so it always touches views on the main thread. Logged in, it starts the presenter
     * loads in this order, and results arrive later through the show callbacks. Logged out, it
     * resets each view those callbacks may have filled.
     */
    private fun updateLoginState(isLogged: Boolean) {
        loggedIn = isLogged
        if (isLogged) {
            (presenter as MineCenterPresenter).loadUserStatus()
            (presenter as MineCenterPresenter).loadPage(1)
            (presenter as MineCenterPresenter).refresh()
            (presenter as MineCenterPresenter).loadVirtualBenefit()
            // Scrolls by one pixel so the scroll listener in initData fires and shows the title,
            // if the content can scroll.
            requireView().findViewById<NestedScrollView>(R.id.scrollView)?.scrollBy(0, 1)
            (presenter as MineCenterPresenter).loadBenefitInfo()
            (presenter as MineCenterPresenter).loadRights()
        } else {
            requireView().findViewById<TextView>(R.id.tv_title)?.text = ""
            requireView().findViewById<ImageView>(R.id.iv_avatar)
                ?.setImageResource(R.mipmap.icon_logout_avatar)
            requireView().findViewById<TextView>(R.id.tv_nick_name)?.text = "登录享优惠"
            requireView().findViewById<TextView>(R.id.tv_user_pin)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_user_create_time)?.visibility = View.GONE
            // The banner is destroyed before it is hidden; after the next login, showOrderList
            // sets a fresh adapter and makes it visible again.
            requireView().findViewById<Banner<OrderModel, OrderBannerAdapter>>(R.id.order_banner)
                ?.destroy()
            requireView().findViewById<Banner<OrderModel, OrderBannerAdapter>>(R.id.order_banner)
                ?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.banner_arrow)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_money)?.text = "0.00"
            // -1 is the same value showUserStatus stores for a response whose code is not 10.
            SpUtils.put("USER_IS_AUTONYM", -1)
            requireView().findViewById<RelativeLayout>(R.id.rl_to_check_detail)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_upcoming_money)?.visibility = View.GONE
            // The 12dp spacer takes the place of the hidden upcoming-money text, matching the zero
            // case in showPageData.
            requireView().findViewById<View>(R.id.mine_view_12dp)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_mine_pkg_name)?.text = ""
            requireView().findViewById<ImageView>(R.id.iv_head_ico)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_air_doc)?.visibility = View.GONE
        }
    }

    /**
     * Only failures to find the host or to connect show the network error; all other errors get
     * the base class handling alone.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        if (e is UnknownHostException || e is ConnectException) {
            showNetworkError()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Compares by identity, so destroying an older instance cannot clear a context that a
        // newer instance has stored.
        if (appContext === context) {
            appContext = null
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * Must be delivered on MAIN because updateLoginState changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        updateLoginState(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: LogoutEvent) {
        updateLoginState(false)
    }

    /**
     * If CodeConstants says the code requires login, the local session is logged out and cleared
     * and the login screen opens, with no rendering. A response with null data changes no views.
     */
    override fun showUserInfo(userInfo: BaseResponse<UserInfo>) {
        if (CodeConstants.isLoginRequired(userInfo.code)) {
            LoginUtils.logout()
            LoginUtils.getLoginHelper().clearLocalOnlineState()
            startActivity(Intent(activity, JDPhoneNumLoginActivity::class.java))
            return
        }
        userInfo.data?.run {
            requireView().findViewById<TextView>(R.id.tv_nick_name)?.text = nickName

            // Pin and registration time are each shown only when non-empty and hidden otherwise,
            // so stale values from an earlier user do not remain.
            if (!pin.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_user_pin)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_user_pin)?.text = "用户名：${userInfo.data?.pin}"
            } else {
                requireView().findViewById<TextView>(R.id.tv_user_pin)?.visibility = View.GONE
            }

            if (!createDateStr.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_user_create_time)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_user_create_time)?.text =
                    "注册时间：${userInfo.data?.createDateStr}"
            } else {
                requireView().findViewById<TextView>(R.id.tv_user_create_time)?.visibility = View.GONE
            }

            // Circle-crops the avatar and uses the logged-out icon both as placeholder and as
            // error image, so a null or failing URL still shows it.
            val options = RequestOptions.bitmapTransform(CircleCrop())
            options.error(R.mipmap.icon_logout_avatar)
            options.placeholder(R.mipmap.icon_logout_avatar)
            Glide.with(requireContext()).load(userInfo.data?.smallImageUrl)
                .apply(options).into(requireView().findViewById<ImageView>(R.id.iv_avatar))
            val pinFlag = pinFlag
            val deviceFlag = deviceFlag
            // Night mode picks the night variant of each badge icon.
            val pinIcon = if (ThemeManager.instance.isNightMode()) R.mipmap.mxxq_new_pin_night_ico else R.mipmap.mxxq_new_pin_ico
            val deviceIcon = if (ThemeManager.instance.isNightMode()) R.mipmap.mxxq_new_device_night_ico else R.mipmap.mxxq_new_device_ico
            val head = requireView().findViewById<ImageView>(R.id.iv_head_ico)
            // Badge rules: when both flags are non-empty, "1"/"1" gives the combined icon, a
            // single "1" gives that flag's icon, and anything else hides the badge. When one flag
            // is empty, pinFlag "1" wins, then deviceFlag "1". Both empty hides it. For example,
            // pinFlag "1" with deviceFlag null shows the pin icon; pinFlag null with deviceFlag
            // "1" shows the device icon.
            if (pinFlag.isNullOrEmpty() || deviceFlag.isNullOrEmpty()) {
                if (pinFlag.isNullOrEmpty() && deviceFlag.isNullOrEmpty()) {
                    head.visibility = View.GONE
                } else if (pinFlag == "1") {
                    head.visibility = View.VISIBLE
                    Glide.with(requireContext()).load(pinIcon).into(head)
                } else {
                    head.visibility = View.GONE
                    if (deviceFlag == "1") {
                        head.visibility = View.VISIBLE
                        Glide.with(requireContext()).load(deviceIcon).into(head)
                    } else {
                        head.visibility = View.GONE
                    }
                }
            } else {
                if (pinFlag=="1" && deviceFlag =="1"){
                    head.visibility = View.VISIBLE
                    val pinDeviceIcon = if (ThemeManager.instance.isNightMode()) R.mipmap.mxxq_new_pin_device_night_ico else R.mipmap.mxxq_new_pin_device_ico
                    Glide.with(requireContext()).load(pinDeviceIcon).into(head)
                }
                else if (pinFlag == "1") {
                    head.visibility = View.VISIBLE
                    Glide.with(requireContext()).load(pinIcon).into(head)
                }
                else if (deviceFlag == "1") {
                    head.visibility = View.VISIBLE
                    Glide.with(requireContext()).load(deviceIcon).into(head)
                } else {
                    head.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The main amount is takeAmount formatted by NumberFormatter; a missing or unparseable value
     * reaches formatMoney as null.
     */
    override fun showPageData(model: SubsidyResponse) {
        requireView().findViewById<TextView>(R.id.tv_money)?.text =
            NumberFormatter.formatMoney(model.takeAmount?.toDoubleOrNull())
        val balanceValue = model.balance?.toBigDecimalOrNull()
        val takeValue = model.takeAmount?.toBigDecimalOrNull()
        // The upcoming amount is balance minus takeAmount at scale 2. For example, "120.50" minus
        // "100.00" gives "20.50", which is shown as "20.50即将到账". If either value is missing or not
        // a number, the result is "0.00".
        val upcomingMoneyStr = if (balanceValue != null && takeValue != null) {
            // setScale(2) makes a zero difference print exactly "0.00", which is what the string
            // comparison below depends on.
            balanceValue.subtract(takeValue).setScale(2).toPlainString()
        } else {
            "0.00"
        }
        // 即将到账金额
        if (upcomingMoneyStr == "0.00") {
            // A zero amount hides the upcoming text and shows the 12dp spacer in its place; any
            // other value, negative included, swaps the two.
            requireView().findViewById<TextView>(R.id.tv_upcoming_money)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.mine_view_12dp)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.mine_view_12dp)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_upcoming_money)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_upcoming_money)?.text =
                "${upcomingMoneyStr}即将到账"
        }
    }

    private fun startLoginActivity() {
        val intent = Intent(activity, JDPhoneNumLoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * Opens OrderManagerActivity 200 ms later on SchedulerUtils.ioWorker. A null type, or a
     * fragment with no activity when the task runs, opens nothing.
     */
    private fun openOrderManager(type: Int?) {
        SchedulerUtils.ioWorker.schedule({
            type?.let { activity?.let { it1 -> OrderManagerActivity.start(it1, it) } }
        }, 200, TimeUnit.MILLISECONDS)
    }

    override fun showBenefitData(response: BaseResponse<BillResponse>) {

    }

    /**
     * Null or empty data hides the banner and its arrow. Otherwise each call builds a new adapter
     * and replaces the click listener on the same banner.
     */
    override fun showOrderList(response: BaseResponse<ArrayList<OrderModel>>) {
        response.data.let {
            if (it.isNullOrEmpty()) {
                requireView().findViewById<Banner<OrderModel, OrderBannerAdapter>>(R.id.order_banner)
                    ?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.banner_arrow)?.visibility = View.GONE
            } else {
                requireView().findViewById<Banner<OrderModel, OrderBannerAdapter>>(R.id.order_banner)
                    ?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.banner_arrow)?.visibility = View.VISIBLE
                orderBannerAdapter = OrderBannerAdapter(requireContext(), it)
                requireView().findViewById<Banner<OrderModel, OrderBannerAdapter>>(R.id.order_banner)
                    ?.setAdapter(orderBannerAdapter)
                requireView().findViewById<Banner<OrderModel, OrderBannerAdapter>>(R.id.order_banner)
                    ?.setOnBannerListener(object : OnBannerListener<OrderModel> {
                        override fun OnBannerClick(data: OrderModel?, position: Int) {
                            // The type check also filters out null, so a click without data opens
                            // nothing.
                            if (data is OrderModel) {
                                openOrderDetail(data)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Only code 10 is processed. The status, possibly null, is saved under USER_IS_AUTONYM. Status
     * 0 shows the check row with the returned amount text; any other status clears
     * toAuthenticationUrl and hides the row. Any other code stores -1 and leaves the row's
     * visibility as it was.
     */
    override fun showUserStatus(response: BaseResponse<CheckUserStatusInfo>) {
        if (response.code == 10){
            val isAutonym = response.data?.status
            val amountStr = response.data?.amount
            val isShow = isAutonym == 0
            SpUtils.put("USER_IS_AUTONYM", isAutonym)
            if (isShow){
                requireView().findViewById<TextView>(R.id.tv_mxxq_free)?.text = amountStr
            }else{
                SpUtils.put("toAuthenticationUrl", "")
            }
            requireView().findViewById<RelativeLayout>(R.id.rl_to_check_detail)?.visibility = if (isShow) View.VISIBLE else View.GONE
        }else{
            SpUtils.put("USER_IS_AUTONYM", -1)
        }
    }

    /**
     * For code 10 with data, the package name is shown. A name longer than 10 characters is cut to
     * its first 10 plus "...", so a 12-character name shows 13 characters and a 10-character name
     * stays unchanged. Any other case hides the text.
     */
    override fun showVirtualBenefit(response: BaseResponse<BenefitVirtualResponse>?) {
        if (response!!.code == 10){
            val data = response.data
            if (data != null){
                requireView().findViewById<TextView>(R.id.tv_mine_pkg_name)?.visibility = View.VISIBLE
                var name = data.pkgName
                if(!name.isNullOrEmpty() && name.length > 10){
                    name = name.substring(0, 10) + "..."
                }
                requireView().findViewById<TextView>(R.id.tv_mine_pkg_name)?.text = name
            }else{
                requireView().findViewById<TextView>(R.id.tv_mine_pkg_name)?.visibility = View.GONE
            }
        }else{
            requireView().findViewById<TextView>(R.id.tv_mine_pkg_name)?.visibility = View.GONE
        }
    }

    /**
     * Written by showBenefitInfo and read by the health-report click. A later response with
     * another code or null data keeps the old value, but it also hides the row.
     */
    var healthReportUrl: String? = null

    override fun showBenefitInfo(response: BaseResponse<ReportUrlInfo>) {
        // Starts as GONE, so any code other than 10, null data or an empty URL hides the row.
        var visibility = View.GONE
        if (response.code == 10){
            val data = response.data
            if (data != null){
                healthReportUrl = data.reportUrl
                if (!healthReportUrl.isNullOrEmpty()) {
                    visibility = View.VISIBLE
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_air_doc)?.visibility = visibility
    }

    private fun openOrderDetail(model: OrderModel) {
        // Order types 1, 7 and 8 open a web detail page built from jdOrderId through openJumpUrl.
        // Every other type, null included, opens OrderDetailsActivity with orderId, seconds and
        // orderType under the ORDER_ID, ORDER_SECONDS and ORDER_TYPE keys.
        when (model.orderType) {
            1, 7, 8 -> {
                val orderId = model.jdOrderId
                val wqUrl = "https://orders.vendor.example/order/n_detail_v2.shtml?deal_id=$orderId&sceneval=2&source=mxxq"
                LoginUtils.openJumpUrl(wqUrl, true, activity, "订单详情")
            }
            else -> {
                val intent = Intent(activity, OrderDetailsActivity::class.java)
                intent.putExtra("ORDER_ID", model.orderId)
                intent.putExtra("ORDER_SECONDS", model.seconds)
                intent.putExtra("ORDER_TYPE", model.orderType)
                startActivity(intent)
            }
        }

    }
}

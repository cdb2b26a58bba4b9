/*
 * Settings screen. In initView each row is wired to open a screen, a web page or a flow, and
 * several rows send a user who is not logged in to the login screen. Toggling night mode restarts
 * this activity over itself with a theme-changed extra. That extra makes onBackPressed start
 * MainActivity on its mine tab before finishing. Logging out clears login state, cookies and web
 * storage, posts a LogoutEvent and resets push state. onActivityResult turns result code 1024 into
 * a JDPayResultEvent on the EventBus.
 */
package com.brivira.pro.business.mine

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.jd.jrapp.push.PushManager
import com.branorio.pay.dispatcher.JDPayStarter
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.main.MainActivity
import com.brivira.pro.business.mine.event.LogoutEvent
import com.brivira.pro.business.pay.event.JDPayResultEvent
import com.brivira.pro.utils.DialogUtils
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.utils.ThemeManager
import com.brivira.pro.view.dialog.DialogCallbacks
import com.brivira.pro.view.webview.WebActivity
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebStorage
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 设置页面
 */
class SettingActivity : BaseEmptyActivity() {

    /**
     * Read from the launch intent in initView. It is true only for the instance started by the
     * night-mode switch.
     */
    private var isThemeChanged = false

    override fun onResume() {
        super.onResume()

        // This check runs on every resume, not once, so the logout row reflects a login or logout
        // finished on another screen.
        if (LoginUtils.getLoginHelper().hasLogin()) {
            findViewById<RelativeLayout>(R.id.rl_logout).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.rl_logout).visibility = View.GONE
        }
    }

    override fun initView() {
        isThemeChanged = intent.getBooleanExtra(THEME_CHANGED_EXTRA_KEY, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<CheckBox>(R.id.switch_theme).let {
            // The box is set before its listener is attached, so showing the current mode does not
            // trigger a toggle.
            it.isChecked = ThemeManager.instance.isNightMode()
        }
        findViewById<CheckBox>(R.id.switch_theme).let {
            it.setOnCheckedChangeListener { buttonView, isChecked ->
                ThemeManager.instance.toggleNightMode()
                val intent = Intent(this@SettingActivity, SettingActivity::class.java)
                intent.putExtra(THEME_CHANGED_EXTRA_KEY, true)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
                overridePendingTransition(R.anim.default_fade_in, R.anim.default_fade_out)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_privacy_setting).setOnClickListener {
            val intent = Intent(this@SettingActivity, PrivacySettingActivity::class.java)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.rl_update_user_info).setOnClickListener {
            WebActivity.start(
                this@SettingActivity,
                "https://portal.example/community/#/privateDetail?type=userDel",
                "用户更正删除信息"
            )
        }
        findViewById<RelativeLayout>(R.id.rl_privacy_policy).setOnClickListener {
            WebActivity.start(
                this@SettingActivity,
                "https://portal.example/community/#/privacyMain",
                "隐私政策"
            )
        }
        findViewById<RelativeLayout>(R.id.rl_user_agreement).setOnClickListener {
            WebActivity.start(
                this@SettingActivity,
                "https://portal.example/community/#/privacyMain?type=user",
                "用户协议"
            )
        }
        findViewById<RelativeLayout>(R.id.rl_user_cancel).setOnClickListener {
            // Account cancellation needs a session. Without one, the user is sent to the
            // phone-number login screen instead.
            if (LoginUtils.getLoginHelper().hasLogin()) {
                LoginUtils.openJumpUrl(
                    "https://account.example/todo/cancel?s=40&sceneval=2&jxsid=YOUR_JXSID",
                    true, this, ""
                )
            } else {
                navigateToLogin()
            }
        }
        findViewById<RelativeLayout>(R.id.rl_update_version).setOnClickListener {
            val intent = Intent(this@SettingActivity, AboutActivity::class.java)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.rl_logout).setOnClickListener {
            DialogUtils.showConfirmDialog(
                this@SettingActivity, "确认退出？",
                "", false,
                true, "确定",
                object : DialogCallbacks.ConfirmListener {
                    // Login state, cookies and web storage are cleared before LogoutEvent is
                    // posted, so subscribers run after the local state is gone. The screen then
                    // closes through onBackPressed, which also restarts MainActivity if the theme
                    // was switched.
                    override fun onConfirm() {
                        LoginUtils.logout()
                        LoginUtils.getLoginHelper().clearLocalOnlineState()
                        clearWebCookies()
                        EventBus.getDefault().post(LogoutEvent(true))
                        this@SettingActivity.onBackPressed()
                        // These steps run after onBackPressed has called finish, because finish
                        // does not stop the rest of this method. They store 0 under
                        // USER_IS_AUTONYM, set push type 4 and upload the pin.
                        SpUtils.put("USER_IS_AUTONYM", 0)
                        PushManager.setType(4)
                        PushManager.upLoadPin()
                    }
                }, "取消", CancelDialogListener
            )
        }

        findViewById<RelativeLayout>(R.id.rl_pay_setting).setOnClickListener {
            if (LoginUtils.getLoginHelper().hasLogin()) {
                // The four entries are turned into one JSON object string. Its key order follows
                // the HashMap, not the order of these assignments.
                val map: MutableMap<String, String> = HashMap()
                map["pin"] = LoginUtils.getLoginHelper().pin
                map["mode"] = "native"
                map["session"] = LoginUtils.getLoginHelper().a2

                map["source"] = "hwx"
                val params = JSONObject(map).toString()
                JDPayStarter.settingMode(this@SettingActivity, params)
            } else {
                navigateToLogin()
            }

        }

        findViewById<RelativeLayout>(R.id.rl_real_name).let {
            // Visibility is decided once, at view setup. rl_logout, by contrast, is rechecked in
            // onResume.
            it.setVisibility(if (LoginUtils.getLoginHelper().hasLogin()) View.VISIBLE else View.GONE)
        }
        findViewById<RelativeLayout>(R.id.rl_real_name).setOnClickListener {
            LoginUtils.openJumpUrl(
                "https://identity.example/realname-face/?channelName=1229&businessReturnUrl=https%3A%2F%2Fportal.example%2Fcommunity%23%2FcertificationSucceed",
                true, this, "实名认证"
            )
        }
    }

    /**
     * Cancelling the logout dialog runs no code of its own.
     */
    private object CancelDialogListener : DialogCallbacks.CancelListener2 {
        override fun onCancel() {
        }
    }

    private fun navigateToLogin() {
        startActivity(Intent(this@SettingActivity, JDPhoneNumLoginActivity::class.java))
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_setting_activity
    }

    override fun isDarkThemeEnabled(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1024 is handled. data and its extras are dereferenced with !!, so such
        // a result must carry both. If jdpay_Result is absent, the let yields null and null is
        // passed to post.
        if (resultCode == 1024) {
            val extras = data!!.extras
            val resultJson = extras!!.getString("jdpay_Result")
            LogUtils.i("支付结果：$resultJson")
            EventBus.getDefault().post(resultJson?.let { JDPayResultEvent(it) })
        }

    }

    override fun onBackPressed() {
        // Only after a theme switch: MainActivity is started on its TYPE_MINE tab as a new task
        // before this screen finishes.
        if (isThemeChanged) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("EXTRA_MAIN_ACTIVITY_POSITION", MainActivity.TYPE_MINE)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            overridePendingTransition(R.anim.default_fade_in, R.anim.default_fade_out)
        }
        // finish runs in both branches, and super.onBackPressed is never called.
        finish()
    }

    private fun clearWebCookies() {
        // The cookie sync manager is created before the CookieManager is fetched. Session cookies
        // and then all cookies are removed and flushed, and web storage for every origin is
        // deleted.
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookies(null)
        cookieManager.removeAllCookie()
        cookieManager.flush()
        WebStorage.getInstance().deleteAllData()
    }

    companion object {
        private const val THEME_CHANGED_EXTRA_KEY = "extra_is_theme_changed"
    }
}

/*
 * Turns a push notification's data URI into content and routes on its jump type to a web page, the
 * subsidy screen or the main activity, finishing afterwards. It registers with EventBus in
 * initView and unregisters in onDestroy, so a login finished elsewhere can complete the subsidy
 * route. When login is still needed it stays open until onLogin sees a successful login with
 * action 5.
 */
package com.brivira.pro.business.main

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.LogUtils
import com.jd.jrapp.push.URLParse
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.mine.MySubsidyActivity
import com.brivira.pro.business.mine.event.LoginEvent
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.SchedulerUtils
import com.brivira.pro.view.webview.WebActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

class PushReceiverActivity : BaseEmptyActivity() {
    /**
     * Main-thread handler for the delayed post-login navigation; onDestroy removes its pending
     * posts so they cannot run once the activity is gone.
     */
    private val loginHandler = Handler(Looper.getMainLooper())
    override fun getLayoutId(): Int {
        return R.layout.layout_push_receiver_activity
    }

    override fun initView() {
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        val content = URLParse.dealWithCustomContent(this, intent.data.toString())
        LogUtils.d("push info = $content")
        // Content that is null or has a blank jump url has no destination, so the activity closes
        // at once.
        if (content == null) {
            finish()
            return
        }
        if (content.jumpUrl.isNullOrEmpty()) {
            finish()
            return
        }
        when (content.jumpType) {
            2 -> {//援引h5
                if (LoginUtils.getLoginHelper().hasLogin()) {
                    LoginUtils.openJumpUrl(content.jumpUrl, true, this, "")
                } else {
                    WebActivity.startImmersive(this, content.jumpUrl, false)
                }
                finish()
            }
            5 -> {//跳到原生
                if (content.jumpUrl.contains("mybalance")) {
                    if (LoginUtils.getLoginHelper().hasLogin()) {
                        startActivity(Intent(this, MySubsidyActivity::class.java))
                        finish()
                    } else {
                        // This branch does not finish: the activity waits for a LoginEvent whose
                        // loginAction matches the 5 passed here as extra_login_action.
                        val intent = Intent(this, JDPhoneNumLoginActivity::class.java)
                        intent.putExtra("extra_login_action", 5)
                        startActivity(intent)
                    }
                } else {
                    openMainActivity()
                }
            }
            else -> {//其他
                openMainActivity()
            }
        }
    }

    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        loginHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        if (event.success && event.loginAction == 5) {
            // Waits two seconds before opening the subsidy page, then finishes so this screen is
            // not left in the back stack.
            loginHandler.postDelayed({
                startActivity(Intent(this, MySubsidyActivity::class.java))
                finish()
            }, TimeUnit.SECONDS.toMillis(2))
        }
    }
}

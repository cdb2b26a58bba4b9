/*
 * Debug screen that shows the channel name and links to a web view test, a face SDK demo page and
 * a payment test. It also switches between the beta and online server settings. The switch only
 * stores a flag in SPUtils and offers to exit the app, because the change applies only after a
 * restart.
 */
package com.brivira.pro.business.mine.test

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SnackbarUtils
import com.meituan.android.walle.WalleChannelReader
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.brivira.pro.domain.ApiManager
import com.brivira.pro.view.webview.WebActivity

class TestActivity : BaseEmptyActivity() {

    override fun initData() {

    }

    override fun initView() {
        // The channel is read with WalleChannelReader under MXXQApplication.testTag, and the
        // result is shown as the version text.
        findViewById<TextView>(R.id.tv_version).text = WalleChannelReader.getChannel(this, MXXQApplication.testTag)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_webView).setOnClickListener {
            startActivity(Intent(this, TestWebViewActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_to_face_single).setOnClickListener {
            WebActivity.start(this, "https://iveppre.jd.com/demo/faceSinglePage_dev", "测试打人脸SDK")
        }
        // The initial check is set before the listener is attached, so opening the screen neither
        // writes the preference nor shows the snackbar; it mirrors ApiManager.BETA_ENABLED, not
        // the stored value.
        findViewById<RadioGroup>(R.id.radio_group).check(if (ApiManager.BETA_ENABLED) R.id.btn_beta else R.id.btn_online)
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                // Both branches write the same key, so the last choice wins and a new value never
                // touches the running ApiManager state.
                R.id.btn_beta -> SPUtils.getInstance().put(ApiManager.BETA_SPKEY, true)
                R.id.btn_online -> SPUtils.getInstance().put(ApiManager.BETA_SPKEY, false)
            }
            // The snackbar's action reuses the singleton ExitAppClickListener, so "restart now"
            // just exits and the user must relaunch the app.
            SnackbarUtils.with(findViewById<LinearLayout>(R.id.ll_container))
                .setDuration(SnackbarUtils.LENGTH_LONG)
                .setMessage("重启app后生效")
                .setAction("立即重启", ExitAppClickListener)
                .show()
        }
        findViewById<TextView>(R.id.tv_to_test_pay).setOnClickListener {
            startActivity(Intent(this, TestPayActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_test_activity
    }
}

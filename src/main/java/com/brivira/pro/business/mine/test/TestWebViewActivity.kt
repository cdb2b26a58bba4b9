/*
 * Test screen that opens a typed URL in one of three ways. One goes through
 * LoginUtils.openJumpUrl, but only when logged in. Another uses the app's WebActivity, and the
 * third starts TestX5Activity with the URL as an extra. An empty field makes any button do
 * nothing, except that the login check comes first for the first button.
 */
package com.brivira.pro.business.mine.test

import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.view.webview.WebActivity

class TestWebViewActivity : BaseEmptyActivity() {
    override fun getLayoutId(): Int { return R.layout.layout_test_webview_activity }
    override fun initData() {}
    override fun initView() {
        findViewById<Button>(R.id.button1).setOnClickListener {
            // Without a login, a toast is shown even if the URL field is empty; the URL is checked
            // only after the login test passes.
            if (LoginUtils.getLoginHelper().hasLogin()) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edit_text).text.toString())) {
                    LoginUtils.openJumpUrl(
                        findViewById<EditText>(R.id.edit_text).text.toString(),
                        true,
                        this,
                        ""
                    )
                }
            } else {
                ToastUtils.make().show("请先登录")
            }
        }
        findViewById<Button>(R.id.button2).setOnClickListener {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edit_text).text.toString())) {
                WebActivity.start(this, findViewById<EditText>(R.id.edit_text).text.toString(), "")
            }
        }
        findViewById<Button>(R.id.button3).setOnClickListener {
            if (!TextUtils.isEmpty(findViewById<EditText>(R.id.edit_text).text.toString())) {
                val intent = Intent(this, TestX5Activity::class.java)
                // EXTRA_DATA_URL is the key TestX5Activity reads back, so both sides must keep
                // using this constant.
                intent.putExtra(EXTRA_DATA_URL, findViewById<EditText>(R.id.edit_text).text.toString())
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Shared intent key that links this screen to TestX5Activity.
         */
        const val EXTRA_DATA_URL = "extra_data_url"
    }

}

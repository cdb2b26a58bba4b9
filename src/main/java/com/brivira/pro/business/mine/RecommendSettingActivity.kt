/*
 * Shows one checkbox for the recommend preference. Its state is read from SPUtils when the view is
 * set up, and CheckedChangeListener writes it back on every toggle.
 */
package com.brivira.pro.business.mine

import android.widget.CheckBox
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity

class RecommendSettingActivity : BaseEmptyActivity() {
    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_recommend_setting_activity
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Defaults to true when the key was never stored. The value is set before the listener is
        // attached, so this first assignment writes nothing.
        findViewById<CheckBox>(R.id.checkbox).isChecked = SPUtils.getInstance().getBoolean(RECOMMEND_SP_KEY, true)
        findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener(CheckedChangeListener)
    }

    companion object {
        const val RECOMMEND_SP_KEY = "sp_recommend"
    }

}

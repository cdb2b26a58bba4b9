package com.brivira.pro.business.mine

import android.view.View
import com.blankj.utilcode.util.AppUtils

/**
 * Opens the app's system details settings page whenever the view is clicked.
 */
object PhotoSettingListener: View.OnClickListener {
    override fun onClick(v: View?) {
        AppUtils.launchAppDetailsSettings()
    }
}

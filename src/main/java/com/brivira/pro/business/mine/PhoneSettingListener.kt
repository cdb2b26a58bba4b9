package com.brivira.pro.business.mine

import android.view.View
import com.blankj.utilcode.util.AppUtils

/**
 * Opens this app's system details settings page when the view is tapped.
 */
object PhoneSettingListener: View.OnClickListener {
    override fun onClick(v: View?) {
        AppUtils.launchAppDetailsSettings()
    }
}

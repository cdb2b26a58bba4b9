/*
 * Splits devices into two test groups and keeps the chosen group in shared preferences.
 * isTestEnabled reads the stored group, and saveStatus writes it. defaultStatus is a separate
 * in-memory flag that saveStatus sets and that is not persisted.
 */
package com.brivira.pro.utils

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils

import kotlin.jvm.JvmStatic

object AbTestUtils {

    private const val statusKey = "sp_ab_test_status"
    private var defaultStatus = false

    fun setDefaultStatus(default: Boolean) {
        this.defaultStatus = default
    }

    fun isDefaultStatus(): Boolean {
        return defaultStatus
    }

    @JvmStatic
    fun isTestEnabled() : Boolean {
        // -1 marks "nothing saved yet", so the group comes from the device id: a hash of 7 gives 7
        // % 2 + 1 = 2, which is not enabled; only group 1 counts as enabled.
        val status = SPUtils.getInstance().getInt(statusKey, -1)
        var test = status
        if (status == -1) {
            // default status
            test = Math.abs(DeviceUtils2.getDeviceId().hashCode()) % 2 + 1
        }
        LogUtils.d("status = $test")
        return test == 1
    }

    @JvmStatic
    fun saveStatus(status: String?) {
        // A null or empty status saves group 1 and marks it as the default; any other value must
        // parse as an Int, or toInt throws NumberFormatException before anything is stored.
        if (status.isNullOrEmpty()) {
            SPUtils.getInstance().put(statusKey, 1)
            defaultStatus = true
        } else {
            SPUtils.getInstance().put(statusKey, status.toInt())
            defaultStatus = false
        }
    }
}

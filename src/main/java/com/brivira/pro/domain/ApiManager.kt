package com.brivira.pro.domain

import com.blankj.utilcode.util.SPUtils

/**
 * The switch between the gateway's beta and online hosts, kept in preferences under BETA_SPKEY
 * (the test screen sets it; it counts from the next start).
 */
object ApiManager {

    const val BETA_SPKEY = "sp_api_beta_enabled"

    @JvmField
    val BETA_ENABLED: Boolean = SPUtils.getInstance().getBoolean(BETA_SPKEY, false)
}

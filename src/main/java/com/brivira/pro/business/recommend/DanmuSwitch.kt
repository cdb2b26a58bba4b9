/*
 * Holds only a preference key constant named for the danmu switch.
 */
package com.brivira.pro.business.recommend

class DanmuSwitch {
    companion object {
        const val danmuSwitchKey = "sp_danmu_switch"
    }
}

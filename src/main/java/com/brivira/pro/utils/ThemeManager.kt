/*
 * Keeps the night-mode choice in shared preferences behind a lazily created singleton.
 */
package com.brivira.pro.utils

import com.blankj.utilcode.util.SPUtils

import kotlin.jvm.JvmStatic

/**
 * 暗黑模式变量
 */
class ThemeManager private constructor() {

    companion object {

        private const val themeNightKey = "sp_theme_night"

        @JvmStatic
        val instance = SingletonHolder.instance
    }

    fun isNightMode(): Boolean {
        // With nothing saved, SPUtils returns false, so day mode is the default.
        return SPUtils.getInstance().getBoolean(themeNightKey)
    }

    fun toggleNightMode() {
        // Reads the current value and writes its negation, so each call flips the mode.
        SPUtils.getInstance().put(themeNightKey, !isNightMode())
    }

    private object SingletonHolder {
        val instance = ThemeManager()
    }
}

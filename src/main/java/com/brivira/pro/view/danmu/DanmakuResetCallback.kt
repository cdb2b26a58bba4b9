/*
 * The first override sets m to empty and passes null to a; the second does nothing.
 */
package com.brivira.pro.view.danmu

import master.flame.danmaku.danmaku.model.d

class DanmakuResetCallback : master.flame.danmaku.danmaku.model.android.b.a_2() {
    override fun a(baseDanmaku: d) {
        baseDanmaku.m = ""
        baseDanmaku.a(null)
    }

    override fun a(baseDanmaku: d, isClear: Boolean) {
    }
}

/*
 * Its single override returns a new e on each call; prepareAndStart passes an instance to a().
 */
package com.brivira.pro.view.danmu

import master.flame.danmaku.danmaku.a.a_2
import master.flame.danmaku.danmaku.model.android.e
import master.flame.danmaku.danmaku.model.m

class DanmakuParserFactory : a_2() {
    override fun a(): m {
        return e()
    }
}

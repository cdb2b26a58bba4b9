/*
 * Forwards clicks on danmaku added by MXDanmuView to an OnTextChangedListener: the overload taking
 * an m reads the payload p of the object returned by d() and passes its guid on when non-empty.
 */
package com.brivira.pro.view.danmu

import com.blankj.utilcode.util.LogUtils
import com.brivira.pro.business.recommend.callback.OnTextChangedListener
import com.brivira.pro.business.recommend.model.CommentDanmuResponse
import master.flame.danmaku.a.f
import master.flame.danmaku.danmaku.model.m

class DanmakuClickListener(private val callback: OnTextChangedListener) : f.a_2 {
    /**
     * This overload returns true on every call, while b returns false on every call.
     */
    override fun a(view: f?): Boolean {
        LogUtils.d("onViewClick")
        return true
    }

    override fun b(danmaku: m?): Boolean {
        return false
    }

    override fun a(danmaku: m?): Boolean {
        val last = danmaku?.d()
        LogUtils.d("onDanmakuClick last = ${last?.p.toString()}")

        // A null object or an empty guid falls through to return false, so the listener isn't
        // called.
        last?.let {
            val commentDanmu = it.p as CommentDanmuResponse
            if (!commentDanmu.guid.isNullOrEmpty()) {
                callback.onTextChanged(commentDanmu.guid!!)
                return true
            }
        }
        return false
    }
}

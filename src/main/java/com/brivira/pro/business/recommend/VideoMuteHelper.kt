/*
 * Stores the user's video mute choice in SPUtils preferences, muted by default. It also builds a
 * looping, muted JDCNVideoView sized as a square goods item with no controller.
 */
package com.brivira.pro.business.recommend

import com.blankj.utilcode.util.SPUtils
import com.fenrelin.video.widget.JDCNVideoView
import com.brivira.pro.MXXQApplication
import com.brivira.pro.business.recommend.adapter.RecommendGoodsAdapter

/**
 * @Description: 视频静音
 */
object VideoMuteHelper {
    private const val mutedKey = "sp_video_muted"

    fun isMuted(): Boolean {
        // Reads true until setMuted has stored false.
        return SPUtils.getInstance().getBoolean(mutedKey, true)
    }

    fun setMuted(isMuted: Boolean) {
        SPUtils.getInstance().put(mutedKey, isMuted)
    }

    fun createVideoView(): JDCNVideoView {
        val jdcnVideoView = JDCNVideoView(MXXQApplication.getAppContext())
        jdcnVideoView.setFocusChangedPause(true)
        jdcnVideoView.setVideoController(null)
        // A new view always starts muted, whatever isMuted returns.
        jdcnVideoView.setPlayerMute(true)
        jdcnVideoView.setLooping(true)
        // Square: both sides equal the adapter's item width.
        jdcnVideoView.setWidthAndHeight(RecommendGoodsAdapter.getItemWidth(), RecommendGoodsAdapter.getItemWidth())
        jdcnVideoView.setScaleMode(1)
        return jdcnVideoView
    }


}

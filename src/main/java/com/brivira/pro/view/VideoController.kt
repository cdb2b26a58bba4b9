/*
 * Serves as the video player's controller view by returning itself, and keeps the PlayerControl
 * passed in through setMediaPlayer. Its visibility is tied to playback: isShowing reports whether
 * that player is currently playing, so the controller counts as shown exactly while playback runs.
 */
package com.brivira.pro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class VideoController : FrameLayout, com.fenrelin.video.player.ReportCallback {
    private var mediaPlayer: com.fenrelin.video.player.ReportCallback.PlayerControl? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle)

    override fun setMediaPlayer(mediaPlayer: com.fenrelin.video.player.ReportCallback.PlayerControl?) {
        this.mediaPlayer = mediaPlayer
    }

    override fun setDefaultShowDelayTime(time: Int) {

    }

    override fun setParentView(parentView: ViewGroup?) {

    }

    override fun getControllerView(): View? {
        return this
    }

    override fun isShowing(): Boolean {
        // setMediaPlayer must have supplied a player before this is called, since a null player
        // makes the !! throw.
        return mediaPlayer?.isPlaying!!
    }

    override fun show() {

    }

    override fun hide() {

    }

    override fun showWithTimeout(timeout: Int) {

    }
}

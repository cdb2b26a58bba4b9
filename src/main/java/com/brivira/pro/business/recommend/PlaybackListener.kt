package com.brivira.pro.business.recommend

/**
 * Callbacks for player preparation, completion, errors, play state and retry.
 */
interface PlaybackListener {
    fun onPrepared()
    fun onCompleted()
    fun onError()
    fun onPlayStateChanged(playing: Boolean)
    fun onRetry()
}

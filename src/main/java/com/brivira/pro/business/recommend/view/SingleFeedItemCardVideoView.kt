/*
 * Plays one feed video inside a card through JDCNVideoView, with the URL routed through the
 * application's HttpProxyCacheServer. playVideo sets up the loading overlay, cover image, mute
 * button, tap-to-toggle handler and player listener, then starts playback. A tap on the video
 * frame pauses or resumes it. The play icon is visible only while paused, by a tap or at
 * completion. Mute state lives in VideoMuteHelper and is shared by every card, so each toggle here
 * writes it back and setMute re-applies it. The remaining public methods pass page lifecycle and
 * playback calls to the player, and the paused flag records pauses made through this view.
 */
package com.brivira.pro.business.recommend.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.danikula.videocache.HttpProxyCacheServer
import com.fenrelin.utils.NetworkMonitor
import com.fenrelin.video.player.IMediaPlayer2
import com.fenrelin.video.player.OnPlayerStateListener
import com.fenrelin.video.widget.JDCNVideoView
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.business.recommend.VideoMuteHelper

//类[推荐页---视频卡片]
class SingleFeedItemCardVideoView : FrameLayout {

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.single_feed_image_item_video_layout, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.single_feed_image_item_video_layout, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        inflate(context, R.layout.single_feed_image_item_video_layout, this)
    }

    /**
     * Set by the tap, completion and play-icon paths and by setPause. pausePlayback,
     * resumePlayback and startPlayback leave it unchanged.
     */
    private var paused = false
    /**
     * The shared cache proxy is taken from the application on first use, which is the first
     * playVideo call.
     */
    private val proxy: HttpProxyCacheServer by lazy {
        MXXQApplication.getProxyCache()
    }

    /**
     * The loading overlay and animation stay visible until onPrepared hides them. Each call
     * replaces the player listener, cover view and click handlers, then starts playback.
     */
    fun playVideo(coverUrl: String?, videoUrl: String) {

        findViewById<LinearLayout>(R.id.ll_video_loading).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lottie_view).playAnimation()
        setViewVisibility(findViewById(R.id.iv_banner_play), View.GONE)
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).setVideoController(null)
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).setFocusChangedPause(false)

        val proxyUrl = proxy.getProxyUrl(videoUrl)
        if (proxyUrl.startsWith("file:///")) {
            findViewById<JDCNVideoView>(R.id.single_feed_image_player).setVideoPath(
                proxyUrl.removePrefix("file://")
            )
        } else {
            findViewById<JDCNVideoView>(R.id.single_feed_image_player).setVideoPath(proxyUrl)
        }
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).setOnPlayerStateChanged(object :
            OnPlayerStateListener {

            override fun onProgressChanged(position: Int, duration: Int, buffedPosition: Int) {

            }

            // Playback is single-shot, and the player starts muted or unmuted according to the
            // shared mute state.
            override fun onPrepared(mp: IMediaPlayer2?) {
                mp?.setLooping(false)
                mp?.setMute(VideoMuteHelper.isMuted())
                findViewById<LottieAnimationView>(R.id.lottie_view).cancelAnimation()
                findViewById<LinearLayout>(R.id.ll_video_loading).visibility = View.GONE

            }

            // At the end the video is treated like a user pause: the flag is set and the play icon
            // appears.
            override fun onCompletion(mp: IMediaPlayer2?) {
                pauseVideo(
                    this@SingleFeedItemCardVideoView.findViewById(R.id.single_feed_image_player),
                    this@SingleFeedItemCardVideoView.findViewById(R.id.iv_banner_play)
                )
            }

            // The toast says the video failed to load when a network is available, and reports a
            // network problem otherwise.
            override fun onError(mp: IMediaPlayer2?, what: Int, extra: Int) {
                if (NetworkMonitor.getInstance().isNetworkAvailable(this@SingleFeedItemCardVideoView.context)) {
                    ToastUtils.make().setMode("dark").show("视频加载失败")
                } else {
                    ToastUtils.make().setMode("dark").show("网络异常")
                }
            }

            override fun onInfo(mp: IMediaPlayer2?, what: Int, extra: Int) {

            }

        })
        // A new cover ImageView is created and loaded with Glide on each call.
        val coverImage = ImageView(this.context)
        coverImage.scaleType = ImageView.ScaleType.CENTER_CROP
        Glide.with(this@SingleFeedItemCardVideoView.context).load(coverUrl).into(coverImage)
        // Muted shows icon_mute_off and unmuted shows icon_mute_on. The mute click handler and
        // setMute use the same mapping.
        this@SingleFeedItemCardVideoView.findViewById<ImageView>(R.id.iv_banner_mute)
            .setImageResource(if (VideoMuteHelper.isMuted()) R.mipmap.icon_mute_off else R.mipmap.icon_mute_on)
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).setCoverView(coverImage)
        // Flips the shared mute state, then updates the icon, the helper and the live player
        // together.
        findViewById<ImageView>(R.id.iv_banner_mute).setOnClickListener {
            val nextMuted = !VideoMuteHelper.isMuted()
            this@SingleFeedItemCardVideoView.findViewById<ImageView>(R.id.iv_banner_mute)
                .setImageResource(if (nextMuted) R.mipmap.icon_mute_off else R.mipmap.icon_mute_on)
            VideoMuteHelper.setMuted(nextMuted)
            this@SingleFeedItemCardVideoView.findViewById<JDCNVideoView>(R.id.single_feed_image_player)
                .setPlayerMute(nextMuted)
        }
        // isPlaying decides the toggle: a playing video is paused with the icon shown, and any
        // other state resumes.
        findViewById<FrameLayout>(R.id.fl_video).setOnClickListener {
            if (findViewById<JDCNVideoView>(R.id.single_feed_image_player)?.isPlaying!!) {
                pauseVideo(
                    this@SingleFeedItemCardVideoView.findViewById<JDCNVideoView>(
                        R.id.single_feed_image_player
                    ), this@SingleFeedItemCardVideoView.findViewById(R.id.iv_banner_play)
                )
            } else {
                resumeVideo(
                    this@SingleFeedItemCardVideoView.findViewById<JDCNVideoView>(
                        R.id.single_feed_image_player
                    ), this@SingleFeedItemCardVideoView.findViewById(R.id.iv_banner_play)
                )
            }

            // The play icon gets its start handler only inside the frame's click, so it works only
            // after the frame has been tapped once. Each later tap sets the handler again.
            findViewById<ImageView>(R.id.iv_banner_play).setOnClickListener {
                startVideo(
                    findViewById<JDCNVideoView>(R.id.single_feed_image_player), findViewById(
                        R.id.iv_banner_play
                    )
                )
            }
        }

        // Playback starts right away. The loading overlay covers the player until it is prepared.
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).start()
    }

    fun stopVideo() {
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).stop()
    }

    /**
     * Hides the play icon but leaves the paused flag as it was.
     */
    fun resumePlayback() {
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).resume()
        setViewVisibility(findViewById(R.id.iv_banner_play), View.GONE)
    }

    fun releasePage() {
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).onPageRelease()
    }

    /**
     * Like resumePlayback, this hides the play icon after passing the page-enter call to the
     * player.
     */
    fun enterPage() {
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).onPageEnter()
        setViewVisibility(findViewById(R.id.iv_banner_play), View.GONE)
    }

    fun leavePage() {
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).onPageLeave()
    }

    /**
     * The play icon and the paused flag are left as they were. Callers track this pause through
     * setPause.
     */
    fun pausePlayback() {
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).pause()
    }

    fun startPlayback() {
        setViewVisibility(findViewById(R.id.iv_banner_play), View.GONE)
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).start()
    }

    fun isPaused(): Boolean {
        return paused
    }

    fun setPause(isPause: Boolean) {
        paused = isPause
    }

    //获取状态
    fun getVideoStatus(): Boolean {
        return paused
    }

    /**
     * Reads the player's live state, which can differ from the paused flag when playback was
     * driven through the public methods.
     */
    fun getVideoPlaying(): Boolean {
        return findViewById<JDCNVideoView>(R.id.single_feed_image_player).isPlaying()
    }

    /**
     * The flag and icon change before the player pauses, so both already show the paused state
     * when the call returns.
     */
    private fun pauseVideo(videoView: JDCNVideoView, playIcon: ImageView) {
        paused = true
        setViewVisibility(playIcon, View.VISIBLE)
        videoView.pause()
    }

    private fun resumeVideo(videoView: JDCNVideoView, playIcon: ImageView) {
        setViewVisibility(playIcon, View.GONE)
        videoView.resume()
        paused = false
    }

    private fun startVideo(videoView: JDCNVideoView, playIcon: ImageView) {
        setViewVisibility(playIcon, View.GONE)
        videoView.start()
        paused = false
    }

    private fun setViewVisibility(view: ImageView, visibility: Int) {
        view.visibility = visibility
    }

    /**
     * Re-applies the current shared mute state to this card's icon and player, for example after
     * another card changed it. It does not toggle.
     */
    fun setMute() {
        val muted = VideoMuteHelper.isMuted()
        findViewById<ImageView>(R.id.iv_banner_mute).setImageResource(if (muted) R.mipmap.icon_mute_off else R.mipmap.icon_mute_on)
        VideoMuteHelper.setMuted(muted)
        findViewById<JDCNVideoView>(R.id.single_feed_image_player).setPlayerMute(muted)
    }
}

/*
 * Feeds the banner with pages that are either video or image, chosen by each item's `viewType`.
 * `getItemViewType` maps the pager position to a data position with `getRealPosition` and reads
 * that bean's type. `createBannerHolder` builds a video holder for type 1 and an image holder for
 * any other type, and `bindViewHolder` dispatches on the holder's `itemViewType`. Video binding
 * sets the path, cover, mute icon and a state listener. The mute state is shared across all pages
 * through `VideoMuteHelper`. The pause, resume and start helpers are also called by the activity
 * when the page changes.
 */
package com.brivira.pro.view.banner.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenrelin.video.player.IMediaPlayer2
import com.fenrelin.video.player.OnPlayerStateListener
import com.fenrelin.video.widget.JDCNVideoView
import com.brivira.pro.R
import com.brivira.pro.business.recommend.VideoMuteHelper
import com.brivira.pro.view.banner.bean.BannerDataBean
import com.brivira.pro.view.banner.holder.BannerVideoHolder
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.util.BannerUtils
import com.youth.banner.util.LogUtils

/**
 *@describe: 图片和视频轮播
 **/
class MediaBannerAdapter(private val context: Context, mBannerData: MutableList<BannerDataBean>?) :
    BannerAdapter<BannerDataBean, RecyclerView.ViewHolder>(mBannerData) {

    override fun onBindView(
        holder: RecyclerView.ViewHolder,
        data: BannerDataBean,
        position: Int,
        size: Int
    ) {

        bindViewHolder(holder, data, position, size)
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every branch of `createBannerHolder` returns a holder, so the non-null assertion holds.
        return createBannerHolder(parent, viewType)!!
    }

    // 1 为视频，其余为图片
    fun createBannerHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return when (viewType) {
            1 -> {
                BannerVideoHolder(BannerUtils.getView(parent, R.layout.banner_video))
            }
            2 -> {
                BannerImageHolder(BannerUtils.getView(parent, R.layout.banner_image))
            }
            else -> {
                BannerImageHolder(BannerUtils.getView(parent, R.layout.banner_image))
            }
        }
    }


    override fun getItemViewType(position: Int): Int {

        // `getRealPosition` turns the pager index, which includes the loop copies, into a data
        // index. A bean with a null `viewType` throws here.
        return getData(getRealPosition(position)).viewType!!
    }


    /**
     * The branch follows the holder's view type, not the bean; a null holder binds nothing.
     */
    fun bindViewHolder(holder: RecyclerView.ViewHolder?, bean: BannerDataBean?, position: Int, size: Int) {
        val type = holder?.itemViewType

        if (type != null){
            when (type) {
                1 -> {


                    val videoViewHolder = holder as BannerVideoHolder

                    // No controller is attached; the holder's own play and mute buttons stand in
                    // for one.
                    videoViewHolder.player.setVideoController(null);

                    // For video items, `imageUrl` holds the video's address.
                    videoViewHolder.player.setVideoPath(bean?.imageUrl)


                    videoViewHolder.player.setOnPlayerStateChanged(PlayerStateListener(videoViewHolder))



                    // A new cover ImageView is created on every bind and handed to the player.
                    val coverView = ImageView(context)
                    coverView.scaleType = ImageView.ScaleType.CENTER_CROP

                    Glide.with(context).load(bean?.coverImg).into(coverView)

                    LogUtils.e("==声音=="+VideoMuteHelper.isMuted())

                    // The icon shows the shared mute state as it is at bind time.
                    videoViewHolder.muteButton.setImageResource(if (VideoMuteHelper.isMuted()) R.mipmap.icon_mute_off else R.mipmap.icon_mute_on)

                    videoViewHolder.player.setCoverView(coverView)

                    videoViewHolder.muteButton.setOnClickListener(MuteClickListener(videoViewHolder))



                    // A tap on the video area toggles between pause and resume. The play button
                    // only gets its click handler inside this handler, and each tap replaces it
                    // with one that starts the video.
                    videoViewHolder.videoContainer.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            if (videoViewHolder.player.isPlaying){
                                pauseVideo(videoViewHolder.player,videoViewHolder.playButton)
                            }else{
                                resumeVideo(videoViewHolder.player,videoViewHolder.playButton)
                            }

                            videoViewHolder.playButton.setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View) {
                                    startVideo(videoViewHolder.player,videoViewHolder.playButton)
                                }
                            })
                        }
                    })



                }
                else -> {
                    // Type 2 and any unknown type load `imageUrl` as a picture.
                    val imageViewHolder = holder as BannerImageHolder
                    Glide.with(context).load(bean?.imageUrl).into(imageViewHolder.imageView)

                }
            }
        }

    }

    fun pauseVideo(jdvnV: JDCNVideoView, statusIv: ImageView) {
        statusIv.visibility = View.VISIBLE
        // `View.findViewById` returns the view itself when its own id matches `R.id.player`;
        // otherwise it searches the view's children, and a null result means no action.
        val view = jdvnV.findViewById<JDCNVideoView>(R.id.player)
        view?.pause()
    }

    fun resumeVideo(jdvnV: JDCNVideoView, statusIv: ImageView) {
        // Resume and start hide the play button, while pause shows it.
        statusIv.visibility = View.GONE
        val view: JDCNVideoView? = jdvnV.findViewById<JDCNVideoView>(R.id.player)
        view?.resume()
    }

    fun startVideo(jdvnV: JDCNVideoView, statusIv: ImageView) {
        statusIv.visibility = View.GONE
        val view: JDCNVideoView? = jdvnV.findViewById<JDCNVideoView>(R.id.player)
        view?.start()
    }

    private class MuteClickListener(private val videoHolder: BannerVideoHolder) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // Flips the global mute flag, updates this icon and applies the new state to this
            // player. Other pages pick it up when they bind or prepare.
            val newMuted = !VideoMuteHelper.isMuted()
            videoHolder.muteButton.setImageResource(if (newMuted) R.mipmap.icon_mute_off else R.mipmap.icon_mute_on)
            VideoMuteHelper.setMuted(newMuted)
            videoHolder.player.setPlayerMute(newMuted)
        }
    }

    class PlayerStateListener(private val videoHolder: BannerVideoHolder) :
        OnPlayerStateListener {
        override fun onPrepared(mp: IMediaPlayer2?) {
            // Looping makes the video repeat, and the shared mute state is applied as soon as the
            // player is ready.
            mp?.setLooping(true)
            mp?.setMute(VideoMuteHelper.isMuted())
        }

        override fun onCompletion(mp: IMediaPlayer2?) {
        }

        override fun onInfo(mp: IMediaPlayer2?, what: Int, extra: Int) {
        }

        override fun onError(mp: IMediaPlayer2?, what: Int, extra: Int) {
        }

        override fun onProgressChanged(percent: Int, current: Int, total: Int) {

            // Converts the position to a percentage: current 3000 of total 12000 gives 25.
            videoHolder.progressBar.progress = (current.toFloat() / total * 100).toInt()
        }

    }


}

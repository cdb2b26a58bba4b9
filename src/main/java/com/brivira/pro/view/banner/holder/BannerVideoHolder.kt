/*
 * RecyclerView holder for a video banner item. It looks up the player, mute and play buttons,
 * video container and progress bar once when it is built. The item layout must contain all five
 * ids.
 */
package com.brivira.pro.view.banner.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.fenrelin.video.widget.JDCNVideoView
import com.brivira.pro.R

class BannerVideoHolder(view: View) : RecyclerView.ViewHolder(view) {
    var player: JDCNVideoView = itemView.findViewById(R.id.player)
    var muteButton: ImageView = itemView.findViewById(R.id.iv_banner_mute)
    var playButton: ImageView = itemView.findViewById(R.id.iv_banner_play)
    var videoContainer: FrameLayout = itemView.findViewById(R.id.fl_video)
    var progressBar: ProgressBar = itemView.findViewById(R.id.progress)
}

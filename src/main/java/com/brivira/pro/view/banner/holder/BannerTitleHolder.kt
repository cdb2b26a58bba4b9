/*
 * Looks up the banner title TextView once when the holder is created, so binding code can reuse
 * it.
 */
package com.brivira.pro.view.banner.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivira.pro.R

class BannerTitleHolder(view: View) : RecyclerView.ViewHolder(view) {
    var titleView: TextView = itemView.findViewById(R.id.bannerTitle)
}

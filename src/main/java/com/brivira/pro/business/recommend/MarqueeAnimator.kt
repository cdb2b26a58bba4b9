/*
 * Plays a list of photo-and-text items one after another inside a RelativeLayout, then hides it
 * and calls finish. show clears the previous run, stores the layout and items, and starts the
 * first AnimationSet. Each set binds items[index] when it starts. When it ends, index is advanced
 * and a fresh set is built for the next item, until the list is used up. State is shared through
 * the index, layout and items fields, so a new show replaces any run in progress.
 */
package com.brivira.pro.business.recommend

import android.content.Context
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.brivira.pro.R
import com.brivira.pro.business.order.model.PhotoDescription
import com.brivira.pro.utils.AnimationFactory

class MarqueeAnimator(val context: Context) {
    /**
     * Position in items of the item the running set is showing; advanced only in onAnimationEnd.
     */
    private var index = 0
    private var animationSet: AnimationSet? = null
    private var layout: RelativeLayout? = null
    private var items: List<PhotoDescription> = emptyList()

    fun show(layout: RelativeLayout?, items: List<PhotoDescription>?, finish: () -> Unit) {
        index = 0
        // Cancelling a started animation fires onAnimationEnd, so the listener is detached first
        // to keep the old chain from advancing index or calling its finish.
        animationSet?.setAnimationListener(null)
        animationSet?.cancel()
        this.layout = layout
        // Hidden first, so a null or empty list leaves the layout gone and starts nothing.
        layout?.visibility = View.GONE
        if (items.isNullOrEmpty()) return
        this.items = items
        layout?.visibility = View.VISIBLE
        addAnimations(finish)
    }

    fun reset() {
        // Unlike show, this leaves index, items and the listener as they are.
        animationSet?.reset()
        layout?.visibility = View.GONE
    }

    private fun bindItem(item: PhotoDescription?) {
        // Without a layout there is nothing to bind.
        val layout = layout ?: return
        val tv = layout.findViewById<TextView>(R.id.tv_marquee)
        tv?.text = item?.desc
        val imageView = layout.findViewById<ImageView>(R.id.iv_marquee)
        val options = RequestOptions.bitmapTransform(CircleCrop())
        // Loaded photos are circle-cropped; the default avatar shows while loading and when
        // loading fails.
        options.placeholder(R.mipmap.icon_default_avatar)
        options.error(R.mipmap.icon_default_avatar)
        // Throws a NullPointerException when the layout has no view with id iv_marquee.
        Glide.with(context).load(item?.photo).apply(options).into(imageView!!)
    }

    private fun addAnimations(finish: () -> Unit) {
        // A new set per item; true makes both children share the interpolator set below.
        animationSet = AnimationSet(true)
        val a0 = AnimationFactory.createAnimation(0.0f, 0.89f, 1000L, 800L)
        animationSet?.addAnimation(a0)
        val a1 = AnimationFactory.createAnimation(
                1600L, 0f, 0f,
                0f, -100f, 800L)
        animationSet?.addAnimation(a1)
        animationSet?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // With three items, the ends at index 0 and 1 start new sets; the end at 2 makes
                // index 3, hides the layout and calls finish once.
                index++
                if (index < items.size) {
                    addAnimations(finish)
                } else {
                    layout?.visibility = View.GONE
                    finish.invoke()
                }
            }

            override fun onAnimationStart(animation: Animation) {
                // Keeps binding within the list's bounds.
                if (index < items.size) {
                    bindItem(items[index])
                }
            }
        })
        animationSet?.interpolator = AccelerateDecelerateInterpolator()
        // The animation runs on the whole layout, so text and photo move together.
        layout?.startAnimation(animationSet)
    }
}

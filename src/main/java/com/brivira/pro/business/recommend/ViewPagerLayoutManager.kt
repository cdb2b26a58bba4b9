/*
 * PagerSnapHelper is hooked up when the layout manager joins a RecyclerView. A child-attach
 * listener reports the first page, and a child-detach listener reports the page that left,
 * together with its direction. onScrollStateChanged reports the page the snap settled on. The
 * scroll overrides only record the latest delta so that the detach callback can tell forward from
 * backward.
 */
package com.brivira.pro.business.recommend

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.brivira.pro.business.recommend.callback.OnFeedActionListener

/**
 * A LinearLayoutManager that pages one full-size item at a time (a PagerSnapHelper snaps after each
 * fling). The listener hears onFeedRefresh when the first page is laid out, onFeedAction(position,
 * isBottom) when a page settles, and onFeedStateChanged(isNext, position) when a page is scrolled away.
 */
class ViewPagerLayoutManager @JvmOverloads constructor(context: Context?, orientation: Int = RecyclerView.VERTICAL)
    : LinearLayoutManager(context, orientation, false) {

    private val snapHelper = PagerSnapHelper()
    private var listener: OnFeedActionListener? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Holds the last scroll delta in pixels. A value of 0 or more counts as moving on to the next
     * page, so isNext is also true before any scroll.
     */
    private var drift = 0

    private val attachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            // Only a view attached into an empty layout sees childCount 1. While scrolling between
            // full-size pages, the newly attached page makes the count 2.
            if (childCount == 1) {
                listener?.onFeedRefresh()
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            val position = getPosition(view)
            listener?.onFeedStateChanged(drift >= 0, position)
        }
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
        // The snap helper is attached only when no fling listener is set. This avoids the
        // IllegalStateException that PagerSnapHelper throws when another OnFlingListener is
        // already present, for example when the view is attached to the window again.
        if (view.onFlingListener == null) {
            snapHelper.attachToRecyclerView(view)
        }
        view.addOnChildAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        view.removeOnChildAttachStateChangeListener(attachListener)
        super.onDetachedFromWindow(view, recycler)
    }

    override fun onScrollStateChanged(state: Int) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // With no snap view, as in an empty list, no event is sent.
            val snap = snapHelper.findSnapView(this) ?: return
            val position = getPosition(snap)
            // For example, with itemCount 5, settling on position 4 reports isBottom true, while
            // settling on position 3 reports false.
            listener?.onFeedAction(position, position == itemCount - 1)
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        drift = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        drift = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    /**
     * All three setters write the same field, so whichever is called last wins.
     */
    fun setOnViewPagerListener(listener: OnFeedActionListener?) {
        this.listener = listener
    }

    fun setOnFeedActionListener(listener: OnFeedActionListener?) {
        this.listener = listener
    }

    fun setFeedActionListener(listener: OnFeedActionListener?) {
        this.listener = listener
    }
}

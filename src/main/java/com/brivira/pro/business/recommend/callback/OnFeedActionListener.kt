/*
 * Feed callbacks for a positioned action, a scrollability change and a refresh.
 */
package com.brivira.pro.business.recommend.callback

public interface OnFeedActionListener {

    fun onFeedAction(position: Int, horizontal: Boolean)

    fun onFeedStateChanged(scrollable: Boolean, position: Int)

    fun onFeedRefresh()
}

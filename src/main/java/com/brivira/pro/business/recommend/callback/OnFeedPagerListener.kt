/*
 * Pager callbacks for the selected page index and for loading starting or stopping.
 */
package com.brivira.pro.business.recommend.callback

interface OnFeedPagerListener {
    fun onPageChanged(position: Int)
    fun onLoadingChanged(loading: Boolean)
}

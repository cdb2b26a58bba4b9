/*
 * Single callback that reports the selected tab position.
 */
package com.brivira.pro.business.recommend.callback

interface OnTabSelectedListener {
    fun onTabSelected(position: Int)
}

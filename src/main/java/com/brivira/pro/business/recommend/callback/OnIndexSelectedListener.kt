/*
 * Single callback that reports a selected index.
 */
package com.brivira.pro.business.recommend.callback

interface OnIndexSelectedListener {

    fun onIndexSelected(index: Int)

}

/*
 * Single callback that reports the chosen sku as a string.
 */
package com.brivira.pro.business.recommend.callback

interface OnSkuSelectListener {

    fun onSkuSelected(sku: String)

}

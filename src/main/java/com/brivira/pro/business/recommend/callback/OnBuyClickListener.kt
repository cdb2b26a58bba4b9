/*
 * Single no-argument callback, which VideoPriceAdapter calls on a debounced buy tap.
 */
package com.brivira.pro.business.recommend.callback

public interface OnBuyClickListener{
    public fun onBuyClick()
}

/*
 * Single callback that reports the selected item's position.
 */
package com.brivira.pro.business.recommend.callback

public interface OnItemSelectedListener {

    fun onItemSelected(position: Int)

}

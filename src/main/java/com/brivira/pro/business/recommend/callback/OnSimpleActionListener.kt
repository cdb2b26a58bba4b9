/*
 * Single no-argument callback for a plain action.
 */
package com.brivira.pro.business.recommend.callback

public interface OnSimpleActionListener {

    fun onAction()

}

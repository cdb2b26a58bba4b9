/*
 * Pay-button callback with a possibly null goods item and its position.
 */
package com.brivira.pro.business.recommend.callback

import com.brivira.pro.business.recommend.model.GoodsDetail

public interface OnGoodsPayClickListener {

    fun onPayButtonClick(goods: GoodsDetail?, position: Int)

}

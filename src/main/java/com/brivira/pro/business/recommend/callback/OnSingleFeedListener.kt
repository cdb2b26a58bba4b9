/*
 * Item callbacks for a feed click with its url, type and id, a tracking event, and goods or tag
 * taps.
 */
package com.brivira.pro.business.recommend.callback

import com.brivira.pro.business.recommend.model.GoodsDetail

interface OnSingleFeedListener {

    fun onFeedClick(position: Int, url: String?, type: String, isImage: Boolean, feedId: Int)

    fun onFeedTrack(eventId: String, position: Int)

    fun onGoodsClick(goods: GoodsDetail)

    fun onTagClick(tag: String)

}

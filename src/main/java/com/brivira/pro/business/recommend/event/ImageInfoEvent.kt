/*
 * Data class wrapping a single GoodsDetail value, compared by value.
 */
package com.brivira.pro.business.recommend.event

import com.brivira.pro.business.recommend.model.GoodsDetail

data class ImageInfoEvent(val goodsDetail: GoodsDetail) {
}

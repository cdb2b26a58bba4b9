/*
 * Data class holding a SKU id, like flag, position and source.
 */
package com.brivira.pro.business.recommend.event

data class RecommendLikeEvent(val skuId: String, val likeFlag: Int, val position: Int, val source: String) {
}

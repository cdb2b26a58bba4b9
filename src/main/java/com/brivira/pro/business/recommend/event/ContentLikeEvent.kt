/*
 * Data class holding a content id, an operation code and a position.
 */
package com.brivira.pro.business.recommend.event

data class ContentLikeEvent(
    val contentId: Int,
    val operation: Int,
    val position: Int
) {
}

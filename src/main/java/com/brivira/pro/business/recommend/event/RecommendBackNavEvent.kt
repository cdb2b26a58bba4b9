/*
 * Data class holding a single page number, compared by value.
 */
package com.brivira.pro.business.recommend.event

data class RecommendBackNavEvent(val page: Int) {
}

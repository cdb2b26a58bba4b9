/*
 * Data class holding a single isRefresh flag, compared by value.
 */
package com.brivira.pro.business.recommend.event

data class HomeRefreshEvent(val isRefresh: Boolean) {
}

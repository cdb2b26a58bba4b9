/*
 * Wraps a nullable list of dark search words so it travels as one event object.
 */
package com.brivira.pro.business.search.event

import com.brivira.pro.business.search.model.SearchWordsInfo

data class SearchDarkDataEvent(
    val darkList: ArrayList<SearchWordsInfo.WordsVOS>?
) {
    override fun toString(): String =
        "SearchDardDataEvent(darkList=$darkList)"
}

/*
 * Callback for a picked search history entry, with its list position.
 */
package com.brivira.pro.business.search

import com.brivira.pro.business.search.model.SearchHistoryInfo

interface SearchHistoryListener {

    fun onHistorySelected(position: Int, info: SearchHistoryInfo)

}

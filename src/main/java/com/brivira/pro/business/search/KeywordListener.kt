/*
 * Callback for when a keyword, passed by its name, is selected.
 */
package com.brivira.pro.business.search

interface KeywordListener {

    fun onKeywordSelected(wordName: String)

}

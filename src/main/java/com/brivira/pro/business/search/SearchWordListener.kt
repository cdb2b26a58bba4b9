/*
 * Callback for a picked search word entry, with its list position.
 */
package com.brivira.pro.business.search

import com.brivira.pro.business.search.model.SearchWordsInfo

interface SearchWordListener {

    fun onWordSelected(position: Int, word: SearchWordsInfo.WordsVOS)

}

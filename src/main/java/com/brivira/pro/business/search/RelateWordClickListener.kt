/*
 * Callback invoked with the text of the related word the user clicked.
 */
package com.brivira.pro.business.search

interface RelateWordClickListener {
    fun onRelateWordClick(word: String)
}

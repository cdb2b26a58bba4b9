package com.brivira.pro.business.search.history

import android.content.Context
import android.content.SharedPreferences
import com.brivira.pro.business.search.model.SearchHistoryInfo
import org.json.JSONArray

/**
 * Search history of one user, newest first, kept in SharedPreferences ("search_history_<name>").
 * Adding a word that is already there moves it to the top; every change is told to the listener.
 */
class SearchHistoryStore(context: Context, name: String) {

    interface OnChangeListener {
        fun onChange()
    }

    private var prefs: SharedPreferences? =
        context.applicationContext.getSharedPreferences("search_history_$name", Context.MODE_PRIVATE)
    private var listener: OnChangeListener? = null

    fun setOnChangeListener(listener: OnChangeListener?) {
        this.listener = listener
    }

    @Synchronized
    fun addHistory(info: SearchHistoryInfo) {
        val word = info.name?.trim()
        if (word.isNullOrEmpty()) return
        val words = read()
        words.remove(word)
        words.add(0, word)
        write(words)
    }

    @Synchronized
    fun getAllHistory(): List<SearchHistoryInfo>? = read().mapIndexed { i, w -> SearchHistoryInfo(i, w, 0) }

    /** An ArrayList (the search screen keeps it as one), at most count entries. */
    @Synchronized
    fun getHistory(count: Int): List<SearchHistoryInfo> = ArrayList(getAllHistory().orEmpty().take(count))

    @Synchronized
    fun clearHistory() {
        write(mutableListOf())
    }

    fun release() {
        listener = null
    }

    private fun read(): MutableList<String> {
        val json = JSONArray(prefs?.getString(KEY, "[]") ?: "[]")
        return MutableList(json.length()) { json.getString(it) }
    }

    private fun write(words: List<String>) {
        prefs?.edit()?.putString(KEY, JSONArray(words).toString())?.apply()
        listener?.onChange()
    }

    companion object {
        private const val KEY = "words"
    }
}

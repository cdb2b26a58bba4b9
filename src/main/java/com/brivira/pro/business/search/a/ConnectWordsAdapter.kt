/*
 * Shows a list of suggestion strings as tappable rows in a RecyclerView and passes the tapped word
 * to a KeywordListener. The list is swapped as a whole through replaceWords, which redraws every
 * row. The RecyclerView callbacks hand off to inflateHolder and bindItem, and the click handler
 * reads the listener only when a row is tapped.
 */
package com.brivira.pro.business.search.a

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivira.pro.R
import com.brivira.pro.business.search.KeywordListener

class ConnectWordsAdapter(val context: Context) :
    RecyclerView.Adapter<ConnectWordsAdapter.ConnectWordViewHolder>() {

    /**
     * Owned by the adapter: replaceWords copies the entries in, so later changes to the caller's
     * list do not show here.
     */
    private val words = ArrayList<String>()
    private var listener: KeywordListener? = null
    /**
     * 替换数据
     * */
    fun replaceWords(newWords: List<String>) {
        // The same list instance is emptied and refilled, and no per-item diff is computed, so the
        // full refresh redraws every row.
        words.clear()
        words.addAll(newWords)
        notifyDataSetChanged()
    }

    fun setListener(listener: KeywordListener) {
        this.listener = listener
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): ConnectWordViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_search_connect_words_item, parent, false)
        return ConnectWordViewHolder(view)
    }

    override fun getItemCount(): Int {
        return words.size
    }
    override fun onBindViewHolder(holder: ConnectWordViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectWordViewHolder {
        return inflateHolder(parent, viewType)
    }

    /**
     * The listener is looked up at tap time, so one set after binding still receives the tap, and
     * with none set the tap is ignored.
     */
    fun bindItem(holder: ConnectWordViewHolder, position: Int) {
        if (words.isNotEmpty()) {
            holder.textView.text = words[position]
            holder.textView.setOnClickListener {
                listener?.onKeywordSelected(words[position])
            }
        }

    }

    class ConnectWordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
         val textView: TextView = itemView.findViewById(R.id.word_text)
    }

}

/*
 * Feeds hot search words to a banner from the com.youth.banner library, one text row per WordsVOS.
 * The list is handed to the BannerAdapter constructor, which owns it from then on. The banner's
 * create and bind callbacks hand off to inflateHolder and bindHolder.
 */
package com.brivira.pro.business.search.a

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivira.pro.R
import com.brivira.pro.business.search.model.SearchWordsInfo
import com.youth.banner.adapter.BannerAdapter

class HotWordBannerAdapter(
    val context: Context, hotWord: ArrayList<SearchWordsInfo.WordsVOS>
) :
    BannerAdapter<SearchWordsInfo.WordsVOS, HotWordBannerAdapter.HotWordViewHolder>(hotWord) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): HotWordViewHolder {
        return inflateHolder(parent, viewType)
    }

    fun inflateHolder(
        viewGroup: ViewGroup?,
        viewType: Int
    ): HotWordViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.search_hot_word_item_layout, viewGroup, false)
        return HotWordViewHolder(view)
    }

    /**
     * The banner can supply a null item here, which bindHolder tolerates.
     */
    override fun onBindView(
        holder: HotWordViewHolder,
        data: SearchWordsInfo.WordsVOS?,
        position: Int,
        size: Int
    ) {
        return bindHolder(holder, data, position, size)
    }

    fun bindHolder(
        holder: HotWordViewHolder,
        vos: SearchWordsInfo.WordsVOS?,
        position: Int,
        size: Int
    ) {
        // A null item leaves the text unchanged, so a recycled holder keeps the word it showed
        // before.
        if (null != vos) {
            holder.textView.text = vos.searchWord
        }
    }

    class HotWordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * search_hot_word_item_layout must contain a view with this id. Otherwise findViewById
         * returns null and assigning it to this non-null TextView throws when the holder is
         * created.
         */
        val textView: TextView = itemView.findViewById(R.id.tv_search_history_item)
    }
}

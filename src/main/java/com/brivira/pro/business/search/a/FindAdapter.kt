/*
 * Shows search-word entries as rows with text and an optional icon, and reports the tapped entry
 * with its position to a SearchWordListener. Entries live in dataList. replaceData, addItem and
 * clear change that list in place and then redraw everything, and getItems returns the same list
 * instance. toggleSelection keeps track of at most one selected index.
 */
package com.brivira.pro.business.search.a

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brivira.pro.R
import com.brivira.pro.business.search.SearchWordListener
import com.brivira.pro.business.search.model.SearchWordsInfo
import com.brivira.pro.view.commonUI.JdFontUtil

class FindAdapter(private val context: Context) :
    RecyclerView.Adapter<FindAdapter.FindViewHolder>() {
    var dataList = ArrayList<SearchWordsInfo.WordsVOS>()
    /**
     * -1 means no row is selected; toggleSelection is the only code that changes it.
     */
    private var selectedPosition = -1
    private var listener: SearchWordListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FindViewHolder {
        return inflateHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: FindViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Tapping the selected row clears the selection, and tapping another row moves it there: with
     * 2 selected, toggleSelection(2) returns -1, while toggleSelection(3) returns 3.
     */
    fun toggleSelection(position: Int): Int {
        selectedPosition = if (selectedPosition == position) -1 else position
        notifyDataSetChanged()
        return selectedPosition
    }

    fun inflateHolder(viewGroup: ViewGroup, viewType: Int): FindViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.search_find_item_layout, viewGroup, false)
        return FindViewHolder(view)
    }

    fun setListener(listener: SearchWordListener) {
        this.listener = listener
    }

    inner class FindViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_search_find_item)
        val imageView: ImageView = itemView.findViewById(R.id.iv_search_find)
    }

    fun bindItem(holder: FindViewHolder, position: Int) {
        // Runs on every bind, so a recycled holder gets the font again as well.
        JdFontUtil.setJdFont(context, holder.textView)
        val data: SearchWordsInfo.WordsVOS =  dataList[position]
        data?.run {
            // An image loads only when the icon text contains ".png". Any other icon, null or
            // empty too, hides the image view.
            if (!isEmptyText(icon) && icon?.contains(".png") == true){
                holder.imageView.visibility = View.VISIBLE
                Glide.with(context).load(icon).into(holder.imageView)
            }else{
                // Clearing cancels any Glide load still pending for this recycled view, so an icon
                // requested for an earlier row cannot appear here later.
                Glide.with(context).clear(holder.imageView)
                holder.imageView.visibility = View.GONE
            }

        }
        holder.textView.text =data.searchWord
        holder.itemView.setOnClickListener {
            // setListener must be called before any row is tapped, because the listener is
            // asserted non-null. The position is the one captured when the row was bound.
            listener!!.onWordSelected(position, data)
        }
    }

    /**
     * Both null and "" count as empty; a string of spaces does not.
     */
    fun isEmptyText(text: String?): Boolean {
        return text == null || text.isEmpty()
    }

    /**
     * New entries go to index 0, so the newest is shown first.
     */
    fun addItem(itemData: SearchWordsInfo.WordsVOS) {
        dataList.add(0, itemData)
        notifyDataSetChanged()
    }

    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }

    /**
     * Clearing and refilling keeps the same instance, so a list obtained earlier from getItems
     * still reflects the adapter.
     */
    fun replaceData(data: ArrayList<SearchWordsInfo.WordsVOS>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun getItems(): ArrayList<SearchWordsInfo.WordsVOS> {
        return dataList
    }
}

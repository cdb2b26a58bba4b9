/*
 * Shows search-history names as tappable rows and reports the tapped entry with its position to a
 * SearchHistoryListener. addItem and prependItem insert at index 0, so the newest entry is listed
 * first. appendData adds entries at the end, and replaceData installs a new list instance.
 * getItems exposes whichever list instance is current.
 */
package com.brivira.pro.business.search.a

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivira.pro.R
import com.brivira.pro.business.search.SearchHistoryListener
import com.brivira.pro.business.search.model.SearchHistoryInfo
import com.brivira.pro.view.commonUI.JdFontUtil

class HistoryAdapter(private val context: Context) :
    RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    var dataList = ArrayList<SearchHistoryInfo>()
    /**
     * -1 means nothing is selected. With 1 selected, toggleSelection(1) gives -1 and
     * toggleSelection(4) gives 4.
     */
    private var selectedPosition = -1
    private var listener: SearchHistoryListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return inflateHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {

        bindItem(holder, position)
    }

    fun toggleSelection(position: Int): Int {
        selectedPosition = if (selectedPosition == position) -1 else position
        notifyDataSetChanged()
        return selectedPosition
    }

    fun inflateHolder(viewGroup: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.search_history_item_layout, viewGroup, false)
        return HistoryViewHolder(view)
    }

    fun setListener(listener: SearchHistoryListener) {
        this.listener = listener
    }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_search_history_item)
    }

    fun bindItem(holder: HistoryViewHolder, position: Int) {
        JdFontUtil.setJdFont(context, holder.textView)
        val item = dataList[position]
        // A null name leaves the row showing empty text.
        val name = item?.name
        holder.textView.text = name

        holder.itemView.setOnClickListener {
            Log.e("这里是点击每一行item的响应事件", "===" + name)
            // The listener is asserted non-null, so setListener must run before the first tap.
            listener!!.onHistorySelected(position, item)
        }
    }

    fun addItem(itemData: SearchHistoryInfo) {
        dataList.add(0, itemData)
        notifyDataSetChanged()
    }

    fun removeItem(itemData: SearchHistoryInfo) {
        // Only the first entry equal to itemData is removed, compared by equals. If nothing
        // matches, the list is left unchanged.
        dataList.remove(itemData)
    }

    fun clear() {
        dataList.clear()
    }

    fun replaceData(data: ArrayList<SearchHistoryInfo>) {
        // A fresh list replaces the old one, so a list returned earlier by getItems is no longer
        // the one shown.
        dataList = ArrayList<SearchHistoryInfo>()
        dataList.addAll(data)
        notifyDataSetChanged()
    }


    fun appendData(data: ArrayList<SearchHistoryInfo>) {
        dataList?.addAll(data)
        notifyDataSetChanged()
    }

    fun prependItem(itemData: SearchHistoryInfo) {
        dataList?.add(0, itemData) // 使用 add 方法在指定位置插入元素，这里是 0，表示最前面
        notifyDataSetChanged()
    }

    fun clearItems() {
        dataList?.clear() // 使用 clear 方法移除列表中的所有元素
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    fun getItems(): ArrayList<SearchHistoryInfo>? {
        return dataList
    }
}

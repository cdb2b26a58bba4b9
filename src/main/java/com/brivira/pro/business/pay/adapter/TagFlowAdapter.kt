/*
 * Feeds a FlowLayout with one cell per tag plus a trailing add cell. It keeps at most one selected
 * cell in selectedIndex, where -1 means none and count - 1 means the add cell. selectTag, and
 * setTags or addTags when they change the list, call notifyDataChanged. getView styles each cell
 * from its position and selectedIndex.
 */
package com.brivira.pro.business.pay.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivira.pro.R
import com.brivira.pro.view.flowlayout.FlowAdapter
import com.brivira.pro.view.flowlayout.FlowLayout

class TagFlowAdapter(dataList: List<String>?) : FlowAdapter() {
    private var tags: MutableList<String>? = dataList?.toMutableList()
    private var selectedIndex = -1

    fun selectTag(index: Int) {
        // Passing the same index twice clears the selection. selectedIndex is not reset by setTags
        // or addTags, so afterwards it points at whatever cell holds that index. After addTags,
        // the add cell moves to the new last position.
        selectedIndex = if (selectedIndex == index) {
            -1
        } else {
            index
        }
        notifyDataChanged()
    }

    fun setTags(list: List<String>?) {
        if (list != null) {
            if (tags == null) {
                tags = ArrayList()
            } else {
                tags!!.clear()
            }
            tags!!.addAll(list)
            notifyDataChanged()
        }
    }

    fun addTags(addList: List<String>?) {
        if (addList != null) {
            // When the adapter was built with a null list, tags stays null and this is a no-op
            // until setTags creates the list.
            if (tags != null) {
                tags!!.addAll(addList)
                notifyDataChanged()
            }
        }
    }

    override fun getCount(): Int {
        // A non-null but empty list still yields one cell, the add cell, while null yields none.
        // With tags [A, B], count is 3 and position 2 is the add cell.
        return if (tags == null) 0 else tags!!.size + 1
    }

    /**
     * The add cell's item is the Int count, not a String. The result is null when
     * tags is null or empty.
     */
    override fun getItem(position: Int): Any? {
        if (tags.isNullOrEmpty()) {
            return null
        }
        return if (position == count - 1) {
            count
        } else tags!![position]
    }

    override fun getView(context: Context, parent: FlowLayout, position: Int): View {
        val tagView = LayoutInflater.from(context).inflate(R.layout.address_flow_item_layout, parent, false)
        val tagName = tagView.findViewById<TextView>(R.id.tv_tag_name)
        val addLayout = tagView.findViewById<LinearLayout>(R.id.ll_address_add)
        if (position == count - 1) {
            addLayout.setBackgroundResource(R.drawable.shape_text_bg)
            addLayout.visibility = View.VISIBLE
            tagName.visibility = View.GONE
        } else {
            tagName.text = tags!![position]
        }
        if (position == selectedIndex) {
            if (selectedIndex == count - 1) {
                addLayout.setBackgroundResource(R.drawable.shape_text_bg2)
            } else {
                tagName.setTextColor(context.resources.getColor(R.color.black_22))
                tagName.setBackgroundResource(R.drawable.shape_text_bg2)
            }
        } else {
            // Unselected cells, the add cell included, get gray text and the plain background on
            // tagName.
            if (selectedIndex == count - 1) {
                addLayout.setBackgroundResource(R.drawable.shape_text_bg)
            }
            tagName.setTextColor(context.resources.getColor(R.color.gray_66))
            tagName.setBackgroundResource(R.drawable.shape_text_bg)
        }
        return tagView
    }
}

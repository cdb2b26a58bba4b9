/*
 * Resolves a tap in a MultipleItemRvAdapter to its data item, to the item provider registered for
 * that row's view type, and to the view holder containing the tapped view, then calls the
 * provider's onClick. If any of these is missing, the tap is dropped silently.
 */
package com.brivira.pro.view

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chaychan.adapter.BaseItemProvider
import com.chaychan.adapter.MultipleItemRvAdapter

/**
 * Item click of the multiple-item feeds: hands the tapped row to the provider of its view type.
 */
class AdapterItemListener : OnItemClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter !is MultipleItemRvAdapter<*, *>) return
        val item = adapter.getItemOrNull(position) ?: return
        // getItemViewType counts header rows but position does not, so headerLayoutCount is added
        // to look up the type of the same row.
        val provider = adapter.getItemProvider(adapter.getItemViewType(position + adapter.headerLayoutCount))
                as? BaseItemProvider<Any, BaseViewHolder> ?: return
        val holder = adapter.recyclerView.findContainingViewHolder(view) as? BaseViewHolder ?: return
        provider.onClick(holder, item, position)
    }
}

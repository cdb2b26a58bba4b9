/*
 * RecyclerView adapter for the home screen with exactly two rows: an operation row at position 0
 * bound to the top activities, and a feed row at position 1 bound to the tab groups. updateData
 * swaps in both lists and redraws everything. Each holder receives a whole list, not a single
 * item.
 */
package com.brivira.pro.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TabGroupResponse
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.brivira.pro.home.recommend.holder.OperationHolder
import com.brivira.pro.home.recommend.holder.RecommendPagerHolder

class HomeAdapter(val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater:LayoutInflater

    private var groups:List<TabGroupResponse> = listOf()
    private var activities:List<TopActivityResponse> = listOf()

    init {
        inflater = LayoutInflater.from(fragment.requireContext())
    }

    companion object{
        private const val TYPE_OPERATION = 0
        private const val TYPE_FEED = 1
    }

    /**
     * Stores the given references without copying them. notifyDataSetChanged rebinds both rows
     * because the row count itself never changes.
     */
    fun updateData(groups:List<TabGroupResponse>, activities: List<TopActivityResponse>){
        this.groups = groups
        this.activities = activities
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when(viewType){
            // Any view type other than 0, including -1, gets the feed holder.
            TYPE_OPERATION -> OperationHolder(fragment, inflater.inflate(R.layout.layout_operation_view_holder, parent, false))
            else -> RecommendPagerHolder(fragment, inflater.inflate(R.layout.layout_feed_holder_view, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OperationHolder){
            holder.bindActivities(activities)
        }else if (holder is RecommendPagerHolder){
            holder.bindGroups(groups)
        }
    }

    /**
     * Fixed at 2 whatever the lists hold, so empty lists still produce both rows.
     */
    override fun getItemCount(): Int {
        return 2
    }

    /**
     * The -1 branch is unreachable while getItemCount returns 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when(position){
            0 -> TYPE_OPERATION
            1 -> TYPE_FEED
            else -> -1
        }
    }

}

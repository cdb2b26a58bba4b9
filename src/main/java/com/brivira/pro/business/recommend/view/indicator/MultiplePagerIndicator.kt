/*
 * Shows a horizontally scrolling strip of tab groups whose selection lives in each item's
 * isSelected flag. bindData installs a new adapter and click handling; a click moves the flag to
 * the tapped item, redraws the list, scrolls one step past it in the direction of travel and
 * reports the position. setPageSelect moves the flag from outside without reporting back to the
 * listener.
 */
package com.brivira.pro.business.recommend.view.indicator

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TabGroupResponse
import kotlin.math.max
import kotlin.math.min

class MultiplePagerIndicator : FrameLayout {
    private var adapter: MultiplePagerIndicatorAdapter? = null

    interface PageSelectListener {
        fun onPageSelected(position: Int)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        View.inflate(context, R.layout.layout_multiple_pager_indicator, this)
        findViewById<RecyclerView>(R.id.indicator_recycler).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun bindData(response: List<TabGroupResponse>, pageSelectListener: PageSelectListener?) {
        // Kept across clicks: only updated when an item is currently selected
        var preSelectedPosition = 0
        // Every call replaces the adapter and its click handler, so the listener passed last is
        // the only one that receives selections.
        adapter = MultiplePagerIndicatorAdapter()
        findViewById<RecyclerView>(R.id.indicator_recycler).adapter = adapter
        adapter?.setList(response)
        adapter?.setOnItemClickListener(OnItemClickListener { _, _, position ->
            val list = this.adapter?.data as? List<TabGroupResponse>
            if(!list.isNullOrEmpty() && position < list.size){
                // Each item's old flag is read before it is overwritten, so preSelectedPosition
                // ends on the previously selected index.
                list.forEachIndexed { index, tabGroupResponse ->
                    if(tabGroupResponse.isSelected){
                        preSelectedPosition = index
                    }
                    tabGroupResponse.isSelected = index == position
                }
                this.adapter?.notifyDataSetChanged()
                // Moving right scrolls to the item after the tapped one to reveal the next tab,
                // clamped to the last: with 5 items, tapping 4 after 1 targets min(5, 4) = 4.
                // Otherwise, including a tap on the already selected item, it targets the one
                // before, clamped to 0.
                if(preSelectedPosition < position){
                    findViewById<RecyclerView>(R.id.indicator_recycler).postDelayed({
                        findViewById<RecyclerView>(R.id.indicator_recycler).smoothScrollToPosition(
                            min(position+1, list.size - 1))
                    }, 100)
                } else {
                    findViewById<RecyclerView>(R.id.indicator_recycler).postDelayed({
                        findViewById<RecyclerView>(R.id.indicator_recycler).smoothScrollToPosition(
                            max((position - 1), 0)
                        )
                    }, 100)
                }

                pageSelectListener?.onPageSelected(position)
            }
        })
    }

    fun setPageSelect(position: Int) {
        val list = adapter?.data as? List<TabGroupResponse>
        if(!list.isNullOrEmpty() && position < list.size){
            list.forEachIndexed { index, tabGroupResponse ->
                tabGroupResponse.isSelected = index == position
            }
            adapter?.notifyDataSetChanged()
            // Unlike a click, this scrolls to the position itself rather than to a neighbour.
            findViewById<RecyclerView>(R.id.indicator_recycler).post {
                findViewById<RecyclerView>(R.id.indicator_recycler).smoothScrollToPosition(
                    min(position, list.size - 1)
                )
            }
        }
    }

    /**
     * Adds 16 dp before the first item and after the last; a list of one item gets only the
     * leading space because the first case matches first.
     */
    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        private val spacing = SizeUtils.dp2px(16f)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildLayoutPosition(view)
            // When no adapter is set itemCount is null, so only the first item receives an offset.
            val itemCount = parent.adapter?.itemCount
            when {
                position == 0 -> {
                    outRect.set(spacing, 0, 0, 0)
                }
                position + 1 == itemCount -> {
                    outRect.set(0, 0, spacing, 0)
                }
            }
        }
    }
}

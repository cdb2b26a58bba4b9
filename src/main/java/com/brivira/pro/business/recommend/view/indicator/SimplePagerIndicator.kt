/*
 * Shows a horizontal strip of text tabs in a RecyclerView driven by SimpleIndicatorAdapter.
 * setItems must run first, because setPageSelect does nothing while the adapter is null. A tap and
 * setPageSelect both mark exactly one item as selected, rebind every row and scroll so that the
 * next tab in the direction of travel stays visible. Only a tap reports the position to the
 * PageSelectedListener, so an outside pager can call setPageSelect without receiving a callback in
 * return.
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
import com.brivira.pro.business.recommend.model.SelectableItem
import kotlinx.android.synthetic.main.layout_simple_pager_indicator.*
import kotlin.math.max
import kotlin.math.min

class SimplePagerIndicator : FrameLayout {

    /**
     * All three constructors repeat the same setup: inflate the layout, attach a horizontal layout
     * manager and add the spacing decoration.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.layout_simple_pager_indicator, this)
        indicator_recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        indicator_recycler.addItemDecoration(SpacingDecoration())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_simple_pager_indicator, this)
        indicator_recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        indicator_recycler.addItemDecoration(SpacingDecoration())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.layout_simple_pager_indicator, this)
        indicator_recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        indicator_recycler.addItemDecoration(SpacingDecoration())
    }
    
    private var adapter: SimpleIndicatorAdapter? = null
    
    fun setItems(response: List<SelectableItem>, listener: PageSelectedListener?) {
        // Shared by all clicks; only updated when a selected item is found
        var preSelectedPosition = 0
        
        // Each call replaces the previous adapter and click listener, so the captured previous
        // selection starts again at 0.
        adapter = SimpleIndicatorAdapter()
        
        indicator_recycler.adapter = adapter
        adapter?.setList(response)
        
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val list = this@SimplePagerIndicator.adapter?.data
                // Taps at or beyond the end of the list are ignored.
                if (list.isNullOrEmpty() || position >= list!!.size) {
                    return
                }
                
                // One pass records the old selection and sets the new one. For example, with six
                // items, item 2 selected and a tap on 4, the strip scrolls to min(5, 5) = 5. A tap
                // on 0 instead scrolls to max(-1, 0) = 0. A tap on the already selected item takes
                // the else branch and scrolls one item back.
                list.forEachIndexed { index, selectableItem ->
                    if (selectableItem.isSelected) {
                        preSelectedPosition = index
                    }
                    
                    selectableItem.isSelected = index == position
                }
                
                this@SimplePagerIndicator.adapter?.notifyDataSetChanged()
                
                // Keep the neighbouring item in the direction of movement visible
                if (preSelectedPosition < position) {
                    // Posting queues the scroll after the current click handling, so it runs after
                    // the rebind requested above.
                    indicator_recycler.post {
                        indicator_recycler.smoothScrollToPosition(min(position + 1, list.size - 1))
                    }
                } else {
                    indicator_recycler.post {
                        indicator_recycler.smoothScrollToPosition(max(position - 1, 0))
                    }
                }
                
                // The listener is called after the visual update and may be null.
                listener?.onPageSelected(position)
            }
        })
    }
    
    fun setPageSelect(position: Int) {
        val list = adapter?.data
        if (list.isNullOrEmpty() || position >= list!!.size) {
            return
        }
        
        // This value is local, so every call starts from 0 when no item is currently selected.
        var preSelectedPosition = 0
        
        list.forEachIndexed { index, selectableItem ->
            if (selectableItem.isSelected) {
                preSelectedPosition = index
            }
            
            selectableItem.isSelected = index == position
        }
        
        adapter?.notifyDataSetChanged()
        
        if (preSelectedPosition < position) {
            // Unlike the tap path, this scroll is not posted.
            indicator_recycler.smoothScrollToPosition(min(position + 1, list.size - 1))
        } else {
            indicator_recycler.smoothScrollToPosition(max(position - 1, 0))
        }
    }
    
    class SpacingDecoration : RecyclerView.ItemDecoration() {
        /**
         * The 10 dp value is converted to pixels once for each decoration, for example 30 px at a
         * density of 3.
         */
        private val spacing = SizeUtils.dp2px(10f)
        
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            
            // Both sides get the spacing, so adjacent tabs are 20 dp apart and the outer edges get
            // 10 dp.
            outRect.set(spacing, 0, spacing, 0)
        }
    }
    
    /**
     * Called only from user taps, with the tapped adapter position.
     */
    interface PageSelectedListener {
        fun onPageSelected(position: Int)
    }
}

/*
 * Shows brands in a four-column vertical grid inside a FrameLayout that inflates its own layout in
 * every constructor. setBrands builds a fresh BrandGridAdapter, attaches it and the grid manager
 * to the inner RecyclerView, and fills it. Tapping a brand opens SearchActivity with that brand's
 * keyword and then reports an analytics event carrying the same keyword.
 */
package com.brivira.pro.business.recommend.view

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.brivira.pro.R
import com.brivira.pro.business.recommend.adapter.BrandGridAdapter
import com.brivira.pro.business.recommend.model.HomeBrandResponse
import com.brivira.pro.business.search.SearchActivity
import com.brivira.pro.utils.analytics.QidianReporter

class BrandGridView :FrameLayout {

    private var adapter: BrandGridAdapter? = null


    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_brand_grid_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_brand_grid_view, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_brand_grid_view, this)
    }

    /**
     * Each call replaces the adapter and layout manager, so the grid holds only the latest list
     * passed in.
     */
    fun setBrands(data: List<HomeBrandResponse>) {
        adapter = BrandGridAdapter()
        findViewById<RecyclerView>(R.id.recycler_brand).layoutManager =
            GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_brand).adapter = adapter
        adapter?.setList(data)
        adapter?.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val intent = Intent(context, SearchActivity::class.java)
            // The keyword is the seventh primary-constructor property of HomeBrandResponse, read
            // through its data-class component7 function and sent under the "extra_key_word" key.
            intent.putExtra(
                "extra_key_word",
                (adapter.data[position] as HomeBrandResponse).component7()
            )

            context.startActivity(intent)
            QidianReporter.reportPositionEvent(
                context,
                "RecommendFragment",
                "M7001|35004",
                (adapter.data[position] as HomeBrandResponse).component7(),
                -1,
                ""
            )
        })

    }

    /**
     * When added to a RecyclerView, pushes each item's following row down by 20dp and leaves the
     * other sides at zero.
     */
    class BottomSpaceDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = (SizeUtils.dp2px(20f))
        }
    }
}

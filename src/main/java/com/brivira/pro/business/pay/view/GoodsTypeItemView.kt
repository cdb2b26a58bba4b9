/*
 * Shows one goods category: its title, its tags laid out by a wrapping flexbox RecyclerView, and a
 * prompt that appears when nothing in the category is chosen. Each bindData call builds a new
 * GoodsTagAdapter. Tag taps from that adapter pass through selectedIndex and toggleSelection, and
 * the result is then reported to the listener set with setITypeItemView. A tap that arrives while
 * that listener is null still changes selectedIndex but reports nothing.
 */
package com.brivira.pro.business.pay.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.brivira.pro.R
import com.brivira.pro.business.pay.adapter.GoodsTagAdapter
import com.brivira.pro.business.pay.listener.GoodsTypeListener
import com.brivira.pro.business.pay.listener.GoodsTypeSelectListener
import com.brivira.pro.business.pay.model.GoodsTypeInfo

/**
 * @name 商品支付分类 类目
 */
class GoodsTypeItemView : FrameLayout {

    /**
     * Outer listener that receives the resolved selection index; it stays null until
     * setITypeItemView is called.
     */
    private var itemViewListener: GoodsTypeListener? = null

    /**
     * Holds the adapter created by the latest bindData call.
     */
    private var adapter: GoodsTagAdapter? = null

    /**
     * Position of the currently selected tag, or -1 when none is selected.
     */
    private var selectedIndex = -1

    /**
     * Every constructor inflates the same layout into this view, so the findViewById lookups in
     * bindData find their children.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.comment_type_item_layout, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.comment_type_item_layout, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        inflate(context, R.layout.comment_type_item_layout, this)
    }

    /**
     * 绑定商品分类标签view
     *
     * @param titleType 分类标题
     * @param titleIndex 分类标题index
     */
    fun bindData(
        listData: ArrayList<GoodsTypeInfo.GoodsTypeItemInfo>?
        , titleType: String?, titleIndex: Int
    ) {
        findViewById<TextView>(R.id.tv_goods_type_name).text = titleType
        val staggeredGridLayoutManager =
            FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP //是否允许换行
                flexDirection = FlexDirection.ROW // 水平填充
                justifyContent = JustifyContent.FLEX_START
                alignItems = AlignItems.CENTER
            }
        findViewById<RecyclerView>(R.id.rv_comment_goods_type_item).apply {
            layoutManager = staggeredGridLayoutManager
            // Each bind replaces any earlier adapter. The bare adapter assignment sets
            // RecyclerView.adapter, and also copies the same instance into this view's field.
            adapter = GoodsTagAdapter(context).apply { listData?.let { appendData(it) } }
                .also { this@GoodsTypeItemView.adapter = it }
            (adapter as GoodsTagAdapter).setOnGoodsTypeSelectListener(object : GoodsTypeSelectListener {
                override fun onGoodsTypeSelected(position: Int, itemInfo: GoodsTypeInfo.GoodsTypeItemInfo) {
                    // If the tapped item's own position equals the tap position, the selection is
                    // cleared and -1 is reported; otherwise toggleSelection decides. For example,
                    // with selectedIndex -1 and an item position other than 3, tapping 3 reports
                    // 3, and a later qualifying tap on 3 reports -1.
                    val mSelectedIndex = if (itemInfo.position == position) {
                        selectedIndex = -1
                        -1
                    } else {
                        toggleSelection(position)
                    }

                    itemViewListener?.onGoodsTypeSelected(
                        mSelectedIndex,
                        itemInfo,
                        position
                    )
                }
            })
        }
        findViewById<TextView>(R.id.tv_goods_null_check_type).apply {
            // A titleIndex of -1 means nothing is chosen in this category, so a prompt built from
            // titleType is shown; any other value hides it.
            if (titleIndex == -1) {
                visibility = VISIBLE
                text = "请选择$titleType"
            } else {
                visibility = GONE
            }
        }
    }

    /**
     * 切换选中状态
     *
     * @param position 选中标签
     */
    fun toggleSelection(position: Int): Int {
        // Choosing the current position again clears the selection, and any other position
        // replaces it. The new selectedIndex is returned.
        if (selectedIndex == position) {
            selectedIndex = -1
        } else {
            selectedIndex = position
        }
        return selectedIndex
    }

    /**
     * Passing null removes the listener, so later selections are not reported.
     */
    fun setITypeItemView(listener: GoodsTypeListener?) {
        itemViewListener = listener
    }
}

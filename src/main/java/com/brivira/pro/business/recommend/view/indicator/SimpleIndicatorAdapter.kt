/*
 * Binds a selectable item to a title and a tag. A selected item gets 18 dip bold dark text and a
 * visible tag. An unselected item gets 16 dip normal text in a lighter colour, and its tag is
 * removed from the layout with GONE.
 */
package com.brivira.pro.business.recommend.view.indicator

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.SelectableItem

class SimpleIndicatorAdapter : BaseQuickAdapter<SelectableItem, BaseViewHolder>(R.layout.layout_simple_indicator_item_view) {

    override fun convert(holder: BaseViewHolder, item: SelectableItem) {
        if (item == null) {
            return
        }
        
        val tv_title = holder?.getView<TextView>(R.id.tv_title)
        val iv_tag = holder?.getView<ImageView>(R.id.iv_tag)

        tv_title?.text = item.name
        if (item.isSelected) {
            tv_title?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            tv_title?.setTypeface(null, Typeface.BOLD)
            tv_title?.setTextColor(context.resources.getColor(R.color.black_22))
            iv_tag?.visibility = View.VISIBLE
        } else {
            tv_title?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            tv_title?.setTypeface(null, Typeface.NORMAL)
            tv_title?.setTextColor(context.resources.getColor(R.color.color_DE222222))
            iv_tag?.visibility = View.GONE
        }
    }
}

/*
 * Binds a list of GoodsTypeItemInfo entries to text tags in a RecyclerView. Each row takes its
 * strikethrough, text colour and background from the item's paintFlags, isEnabled and stored
 * position fields. Taps on rows without strikethrough go to the GoodsTypeSelectListener, which
 * gets the row index and the item. The list only grows through appendData, and each append redraws
 * the whole list.
 */
package com.brivira.pro.business.pay.adapter

import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivira.pro.R
import com.brivira.pro.business.pay.listener.GoodsTypeSelectListener
import com.brivira.pro.business.pay.model.GoodsTypeInfo.GoodsTypeItemInfo
import com.brivira.pro.view.commonUI.JdFontUtil

/**
 *
 * 这里是标签的适配器
 *
 **/
class GoodsTagAdapter(private val context: Context) : RecyclerView.Adapter<GoodsTagAdapter.TagViewHolder>() {

    private var listener: GoodsTypeSelectListener? = null

    /**
     * Public and nullable: if it is set to null, getItemCount reports 0 and appendData drops what
     * it is given.
     */
    var dataList: ArrayList<GoodsTypeItemInfo>? = ArrayList<GoodsTypeItemInfo>()

    fun setOnGoodsTypeSelectListener(listener: GoodsTypeSelectListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.order_tag_flow_item_layout,
            parent, false
        )
        return TagViewHolder(view)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        JdFontUtil.setJdFont(context, holder.tagView)
        val itemInfo = this.dataList!![position]
        val text = itemInfo.text
        // Each item holds the selected index, which is compared below with this row's position;
        // the value must be non-null or the !! throws while binding.
        val selectedPosition = itemInfo.position!!
        val paintFlags = itemInfo.paintFlags
        var textColor: Int
        var resourceId: Int
        // The strike flag is set in one branch and cleared in the other because a recycled holder
        // may still carry the flag from an earlier item.
        if (paintFlags) {
            textColor = context.resources.getColor(R.color.gray_99)
            resourceId = R.drawable.shape_text_bg
            holder.tagView.paintFlags = holder.tagView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG //添加删除线
            holder.tagView.isClickable = true
        } else {
            textColor = context.resources.getColor(R.color.black_22)
            resourceId = R.drawable.shape_text_bg
            holder.tagView.paintFlags = holder.tagView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv() //去除删除线
            holder.tagView.isClickable = false
        }

        // When isEnabled is true, the selection state replaces the colour and background chosen
        // above. For example, a row at position 2 whose item stores position 2 gets gray_66 on
        // shape_text_bg2; other enabled rows get black_22 on shape_text_bg.
        if (itemInfo.isEnabled!!) {
            if (position == selectedPosition) {
                textColor = context.resources.getColor(R.color.gray_66)
                resourceId = R.drawable.shape_text_bg2
            } else {
                textColor = context.resources.getColor(R.color.black_22)
                resourceId = R.drawable.shape_text_bg
            }
        }
        holder.tagView.setBackgroundResource(resourceId)
        holder.tagView.setTextColor(textColor)
        holder.tagView.text = text

        // The listener is read when the row is tapped, not when it is bound, so a listener set
        // later still receives taps; struck-through items are never passed on.
        holder.itemView.setOnClickListener { view ->
            Log.e("这里是点击每一行item的响应事件","" + position + position + "是否划线了：" + paintFlags)
            if (listener != null && !paintFlags) {
                listener!!.onGoodsTypeSelected(position, itemInfo)
            }
        }

    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /* 标签TextView*/
        val tagView: TextView = itemView.findViewById<TextView>(R.id.tv_order_tag);


    }

    /**
     * Null input is ignored, and new items are added after the existing ones rather than replacing
     * them.
     */
    fun appendData(data: ArrayList<GoodsTypeItemInfo>?) {
        if (data != null) {
            if (dataList != null) {
                dataList!!.addAll(data)
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return if (null == dataList) 0 else dataList!!.size
    }

}

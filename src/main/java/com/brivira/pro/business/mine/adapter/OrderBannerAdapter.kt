/*
 * Feeds orders into a banner carousel, one page per order, each showing the first goods item's
 * image and name, a logistics state and the formatted creation time. OrderBannerHolder inflates
 * the page and looks up its views once, after which onBindView only sets their content.
 */
package com.brivira.pro.business.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.brivira.pro.R
import com.brivira.pro.business.order.model.OrderModel
import com.brivira.pro.utils.DateUtils
import com.youth.banner.adapter.BannerAdapter

class OrderBannerAdapter(val context: Context, orderList:ArrayList<OrderModel>): BannerAdapter<OrderModel, OrderBannerAdapter.OrderBannerHolder>(orderList) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): OrderBannerHolder {
        return OrderBannerHolder(LayoutInflater.from(context).inflate(R.layout.layout_order_banner_view,parent,false))
    }

    override fun onBindView(holder: OrderBannerHolder, data: OrderModel?, position: Int, size: Int) {
        // A null order returns early, so the page keeps whatever the holder showed last.
        if(data == null) return
        val options = RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(4F)))
        options.error(R.mipmap.icon_default_holder)
        options.placeholder(R.mipmap.icon_default_holder)
        // Each order must have at least one goods entry, because both the image here and the name
        // below read index 0 and an empty list throws.
        Glide.with(context).load(data.orderGoodsVOS[0].smallImage).apply(options).into(holder.imageView)
        val orderLogisticsList = data.orderLogisticsResults
        // The state text comes from the first node of the first logistics record. With no
        // logistics records it is cleared.
        if(orderLogisticsList!=null && orderLogisticsList.isNotEmpty()){
            // The first logistics record must also have at least one node, since index 0 of its
            // nodes is read without a check.
            holder.stateText.text = orderLogisticsList[0].logisticsNodes[0]?.groupState
        } else {
            holder.stateText.text = ""
        }
        holder.timeText.text = DateUtils.formatDateTime(data.createdTime)
        holder.descriptionText.text = data.orderGoodsVOS[0]?.goodsName
    }

    /**
     * Holds the four child views of layout_order_banner_view so that binding does not search the
     * view tree again.
     */
    class OrderBannerHolder(view: View): RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.order_icon)
        val stateText: TextView = view.findViewById(R.id.order_state_txt)
        val timeText: TextView = view.findViewById(R.id.order_time)
        val descriptionText: TextView = view.findViewById(R.id.order_description)
    }


}

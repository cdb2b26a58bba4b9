/*
 * Renders the exchange records of a benefit order, each with its image, its name and one of two
 * footers chosen by assetOrderStatus. Status 1 shows the failure label and a service button that
 * opens a fixed chat page through LoginUtils.openJumpUrl. Any other status hides both of these and
 * shows the validity date range instead.
 */
package com.brivira.pro.business.mine.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.mine.model.BenefitOrderDetailResponse
import com.brivira.pro.utils.DateUtils
import com.brivira.pro.utils.LoginUtils

class BenefitHistoryAdapter : BaseQuickAdapter<BenefitOrderDetailResponse.Exchange, BaseViewHolder>(R.layout.layout_benefit_history_item_view) {

    override fun convert(holder: BaseViewHolder, item: BenefitOrderDetailResponse.Exchange) {
        Glide.with(context).load(item?.bgImg).into(holder?.getView<ImageView>(R.id.iv_goods_img)!!)
        holder!!.getView<TextView>(R.id.tv_title).text=item?.name
        if(item?.assetOrderStatus == 1){
            holder.getView<TextView>(R.id.tv_failed).visibility= View.VISIBLE
            holder.getView<TextView>(R.id.tv_service).visibility= View.VISIBLE
            holder.getView<TextView>(R.id.tv_date).visibility= View.GONE
            // The listener is set on every bind, so a recycled row replaces its previous listener
            // rather than stacking another one.
            holder.getView<TextView>(R.id.tv_service).setOnClickListener(View.OnClickListener {
                LoginUtils.openJumpUrl("https://chat.jd.com/chat/index.action?venderId=11&appId=jd.waiter&customerAppId=im.customer&entry=m_mxxqwdqy",true,context,"")
            })
        } else {
            holder.getView<TextView>(R.id.tv_failed).visibility= View.GONE
            holder.getView<TextView>(R.id.tv_service).visibility= View.GONE
            holder.getView<TextView>(R.id.tv_date).visibility= View.VISIBLE
            // Records outside status 1 must carry both validity dates, because each one is read
            // with !! and a null start or end date throws here.
            holder.getView<TextView>(R.id.tv_date).text= DateUtils.formatDate(item?.validityStartDate!!)+" - "+ DateUtils.formatDate(item?.validityEndDate!!)
        }

    }

}

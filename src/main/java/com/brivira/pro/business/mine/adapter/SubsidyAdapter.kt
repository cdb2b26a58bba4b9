/*
 * Lists wallet flow entries with their remark, a signed amount and a formatted date. The claim
 * controls appear only for entries that carry a recordId, and taps on the claim button go to the
 * child-click listener registered with the adapter.
 */
package com.brivira.pro.business.mine.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.mine.model.SubsidyResponse
import com.brivira.pro.utils.DateUtils

class SubsidyAdapter(context: Context) :  BaseQuickAdapter<SubsidyResponse.UserWalletFlowVOS, BaseViewHolder>(R.layout.layout_my_subsidy_item_view) {
    init {
        // the claim button reports to the child-click listener
        addChildClickViewIds(R.id.tv_get_money)
    }


    override fun convert(holder: BaseViewHolder, item: SubsidyResponse.UserWalletFlowVOS) {
        holder?.getView<TextView>(R.id.tv_goods_name)?.text = item?.remark
        // bizType 1 gets a plus sign and every other value, including null, gets a minus, so an
        // amount of 5 shows as +5 or -5.
        if(item?.bizType == 1) {
            holder?.getView<TextView>(R.id.tv_money)?.text = "+"+item?.amount
        } else {
            holder?.getView<TextView>(R.id.tv_money)?.text = "-"+item?.amount
        }
        item?.createdDate?.let { holder?.getView<TextView>(R.id.tv_date)?.text = DateUtils.formatDateString(it) }

        // The status label and the claim button follow the same check, so they are always shown or
        // hidden together.
        if(item?.recordId != null) {
            holder?.getView<TextView>(R.id.tv_money_status)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_get_money)?.visibility = View.VISIBLE
        } else {
            holder?.getView<TextView>(R.id.tv_money_status)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_get_money)?.visibility = View.GONE
        }
    }
}

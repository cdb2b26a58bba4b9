/*
 * Binds each activation entry of a virtual benefit to one card row, filling the period label, the
 * original count, the remaining-use text and the validity window. The status passed to the
 * constructor applies to every row.
 */
package com.brivira.pro.business.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.mine.model.BenefitVirtualResponse

class BenefitCardAdapter(val status: Int) : BaseQuickAdapter<BenefitVirtualResponse.UserVirtualActivateVOS, BaseViewHolder>(R.layout.benefit_card_item_dialog) {

    override fun convert(holder: BaseViewHolder, vos: BenefitVirtualResponse.UserVirtualActivateVOS) {
        if (vos != null) {
            holder.getView<TextView>(R.id.tv_expect).text =  if (vos.source == 3) "12期" else if (vos.source == 4) "24期" else ""
            holder.getView<TextView>(R.id.tv_benefit_count).text = "分期特权${vos.originalCount}次"
            // Status 3 overrides each row's own count, so an entry with count 5 still shows 已失效.
            // Otherwise a null count leaves the text empty, and zero or less shows 已使用.
            holder.getView<TextView>(R.id.tv_count).text = if(status == 3 ) {
                "已失效"
            }else {
                val count = vos.count
                if (count != null) {
                    if (count > 0) "剩余${count}次" else "已使用"
                } else ""
            }
            holder.getView<TextView>(R.id.tv_period).text = "领取后${vos.validityPeriodValue}${if (vos.validityPeriodType == 1) "天" else if (vos.validityPeriodType == 2) "周" else if (vos.validityPeriodType == 3) "月" else ""}内有效"
        }
    }

}

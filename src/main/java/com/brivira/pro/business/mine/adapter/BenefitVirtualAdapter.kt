/*
 * Shows each virtual benefit as a cover image with a status overlay and opens a shared card dialog
 * when tapped. Status 3 dims the frame to 0.7 and sets the 已失效 label, while 1 and 2 keep full
 * opacity with no label. A tap fills the dialog with that benefit's package name, status and
 * activation entries, shows it, and stores a preference flag.
 */
package com.brivira.pro.business.mine.adapter

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.mine.model.BenefitVirtualResponse
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.view.dialog.BenefitCardDialog

class BenefitVirtualAdapter(context: Context,activity: Activity) : BaseQuickAdapter<BenefitVirtualResponse, BaseViewHolder>(R.layout.my_benefit_virtual_item_view) {

    /**
     * One dialog is created with the adapter and reused for every row, so each tap rebinds its
     * content before showing it.
     */
    var dialog :BenefitCardDialog = BenefitCardDialog(activity)

    override fun convert(holder: BaseViewHolder, response: BenefitVirtualResponse) {
        if (response != null) {
            val options = RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(1F)))
            val ivBenefit = holder.getView<ImageView>(R.id.iv_benefit_image)
            options.error(R.mipmap.benefit_item_null_bg)
            options.placeholder(R.mipmap.benefit_item_null_bg)
            Glide.with(context).load(response.coverImg).apply(options).into(ivBenefit!!)
            val fl = holder.getView<FrameLayout>(R.id.fl_virtual)
            val tvStatus = holder.getView<TextView>(R.id.tv_virtual_status)
            val status = response.status
            var statusText = ""
            // Any other status leaves the frame's alpha as it is, and the label is still cleared.
            when (status) {
                1, 2 -> fl.alpha = 1f
                3 -> {
                    fl.alpha = 0.7f
                    statusText = "已失效"
                }
            }
            tvStatus.text = statusText
            fl.setOnClickListener {
                dialog.bindBenefit(response.pkgName, status, response.userVirtualActivateVOS)
                dialog.bindBackButton(1)
                dialog.show()
                // Remember that the plus dialog has already been shown
                SpUtils.put("is_hint_plus_dialog", true)
            }
        }
    }
}

/*
 * Binds each benefit order to a list row: the cover image with rounded corners, the title, the
 * formatted price, the validity range and an action button styled by the order's status. The
 * button's listener opens the order detail screen for the bound order's id, using the adapter's
 * context. Rows are recycled, so convert rewrites or clears each view it touches on every bind.
 */
package com.brivira.pro.business.mine.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.mine.BenefitOrderDetailActivity
import com.brivira.pro.business.mine.model.BenefitOrderResponse
import com.brivira.pro.utils.DateUtils
import com.brivira.pro.utils.PriceFormatter
import com.brivira.pro.utils.ThemeUtils

/**
 * Description:
 * 福利适配器
 *
 **/
class BenefitAdapter :
    BaseQuickAdapter<BenefitOrderResponse, BaseViewHolder>(R.layout.layout_my_benefit_item_view) {

    override fun convert(holder: BaseViewHolder, item: BenefitOrderResponse) {
        item?.let { res ->
            val imageView = holder.getView<ImageView>(R.id.iv_card)
            // The 4dp corner radius is converted to pixels for the device, and the same default
            // drawable is shown while loading and when loading fails.
            val requestOptions = RequestOptions
                .bitmapTransform(RoundedCorners(SizeUtils.dp2px(4f)))
                .placeholder(R.drawable.bg_recommend_card_default1)
                .error(R.drawable.bg_recommend_card_default1)
            Glide.with(context)
                .load(res.coverImg)
                .apply(requestOptions)
                .into(imageView!!)
            //标题
            val textTitle = holder.getView<TextView>(com.branorio.pay.R.id.tv_title)
            // The title view id comes from the com.branorio.pay R class, not this app's R.
            textTitle.text = res.name
            //价格
            val textPrice = holder.getView<TextView>(R.id.tv_price)
            // toPlainString keeps the BigDecimal out of exponent form, so a fee stored as 1E+2
            // reaches the formatter as "100", not "1E+2".
            textPrice.text = PriceFormatter.formatWithSpans(res.paymentFee.toPlainString(), 12, 16, 11)
            // The range is shown only when both timestamps are positive; otherwise the text is
            // cleared so a recycled row does not keep another order's dates.
            if (res.validityStartDate > 0 && res.validityEndDate > 0) {
                val textValid = holder.getView<TextView>(R.id.tv_date)
                textValid.text =
                    "有效期：${DateUtils.formatDate(res.validityStartDate)} - ${DateUtils.formatDate(res.validityEndDate)}"
            } else {
                val textValid = holder.getView<TextView>(R.id.tv_date)
                textValid.text = ""
            }
            //按钮
            val btnActive = holder.getView<TextView>(R.id.tv_active_status)
            val imageActive = holder.getView<ImageView>(R.id.iv_active_mark)
            val textTimeOut = holder.getView<TextView>(R.id.tv_time_out)
            // Status 1 gets the highlighted button and hides both markers, status 2 shows the
            // active mark, and status 3 shows the time-out label. Any other value leaves these
            // views as an earlier bind set them.
            when (res.status) {
                1 -> {
                    btnActive.text = "激活"
                    btnActive.setTextColor(context.resources.getColor(R.color.money))
                    btnActive.setBackgroundResource(R.drawable.bg_benefit_btn_active)
                    imageActive.visibility = View.GONE
                    textTimeOut.visibility = View.GONE
                }

                2 -> {
                    btnActive.text = "更改套餐"
                    btnActive.setTextColor(ThemeUtils.getThemeColor(R.attr.attr_color_common_text_level2, context.theme))
                    btnActive.setBackgroundResource(R.drawable.bg_benefit_btn_normal)
                    imageActive.visibility = View.VISIBLE
                    textTimeOut.visibility = View.GONE
                }

                3 -> {//已失效
                    btnActive.text = "查看详情"
                    btnActive.setTextColor(ThemeUtils.getThemeColor(R.attr.attr_color_common_text_level2, context.theme))
                    btnActive.setBackgroundResource(R.drawable.bg_benefit_btn_normal)
                    imageActive.visibility = View.GONE
                    textTimeOut.visibility = View.VISIBLE
                }
            }
            // A new listener is attached on each bind, so a recycled row opens the order it
            // currently shows. It is attached for every status, so all three button labels lead to
            // the same detail screen.
            btnActive.setOnClickListener(BenefitClickListener(res, this, holder))
        }

    }

    /**
     * Holds the row's item, adapter and holder, but onClick reads only the item's orderId and the
     * adapter's context.
     */
    private class BenefitClickListener(
        private val item: BenefitOrderResponse,
        private val adapter: BenefitAdapter,
        private val holder: BaseViewHolder
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            BenefitOrderDetailActivity.start(adapter.context, item.orderId)
        }
    }
}

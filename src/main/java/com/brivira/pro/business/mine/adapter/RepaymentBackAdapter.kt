/*
 * Binds each payment card to a row: the bank name, a background picked by row position from six
 * images, an icon sized for the card type, a type tag and the masked last digits. Type 3 gets its
 * own icon and hides the tag and number in favour of a hint spacer. The constructor registers the
 * card area as a child click view, so taps go to the adapter's item-child click listener instead
 * of being handled here.
 */
package com.brivira.pro.business.mine.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.mine.model.PayBackInfo

/**
 * @desc 还款 付款银行卡信息
 *
 */
class RepaymentBackAdapter(context: Context) :
        BaseQuickAdapter<PayBackInfo, BaseViewHolder>(R.layout.repayment_back_item_layout) {
    init {
        // Clicks on this id are dispatched through the base adapter's item-child click callback,
        // which callers set.
        addChildClickViewIds(R.id.rl_bank_card_show)
    }

    override fun convert(holder: BaseViewHolder, item: PayBackInfo) {
        holder.let {
            it?.getView<TextView>(R.id.tv_back_name)?.let { text ->
                text.text = item?.bankName
            }
        }

        // The position is taken modulo 6, so the backgrounds repeat every six rows. For example,
        // position 8 becomes 2 and gets repayment_3. The choice follows the row position, not the
        // item.
        var posi = holder!!.layoutPosition
        var backRes = R.mipmap.repayment_orange
        if (posi >= 6) {
            posi = posi % 6
        }
        when (posi) {
            0 -> backRes = R.mipmap.repayment_orange
            1 -> backRes = R.mipmap.repayment_2
            2 -> backRes = R.mipmap.repayment_3
            3 -> backRes = R.mipmap.repayment_4
            4 -> backRes = R.mipmap.repayment_5
            5 -> backRes = R.mipmap.repayment_6
        }
        holder?.let {
            it?.getView<RelativeLayout>(R.id.rl_bank_bg)?.let { rl ->
                rl.setBackgroundResource(backRes)
            }
        }

        var imageResId: Int
        val imageView = holder?.getView<ImageView>(R.id.iv_back_ico)
        var working = View.GONE
        var hintVisibility = View.VISIBLE
        val cardType = item?.cardType
        val tvCardTag = holder?.getView<TextView>(R.id.tv_back_type)
        val tvCardContent = holder?.getView<TextView>(R.id.tv_card_no_end)

        // Type 3 uses a 20x16dp icon. Any other type uses 15x19dp. The layout params are
        // reassigned so the new size takes effect.
        if (cardType != null && cardType == 3) {//白条
            imageResId = R.mipmap.repayment_baitiao_ico
            val layoutParams = imageView?.layoutParams
            layoutParams?.width = SizeUtils.dp2px(20f)
            layoutParams?.height = SizeUtils.dp2px(16f)
            imageView?.layoutParams = layoutParams

        } else {
            imageResId = R.mipmap.repayment_back_ico
            val layoutParams = imageView?.layoutParams
            layoutParams?.width = SizeUtils.dp2px(15f)
            layoutParams?.height = SizeUtils.dp2px(19f)
            imageView?.layoutParams = layoutParams

            var cardTypeStr = ""
            working = View.VISIBLE
            hintVisibility = View.GONE
            // Types 1 and 2 get labels. Any other non-3 value, including null, gets an empty tag
            // that is still made visible.
            when (cardType) {
                1 -> cardTypeStr = "借记卡"
                2 -> cardTypeStr = "信用卡"
            }
            tvCardTag?.text = cardTypeStr
        }

        // The visibility flags set in either branch are applied here together: the tag and number
        // take one value and the hint spacer takes the other.
        tvCardTag?.visibility = working
        tvCardContent?.visibility = working
        holder?.let {
            it.getView<View>(R.id.view_5dp_hint)?.let { hint ->
                hint.visibility = hintVisibility
            }
        }

        // The icon is a local mipmap resource, loaded through Glide into the recycled view.
        holder?.let {
            it.getView<ImageView>(R.id.iv_back_ico)?.let { image ->
                Glide.with(context).load(imageResId).into(image)
            }
        }

        holder?.let {
            it.getView<TextView>(R.id.tv_card_no_end)?.let { tv ->
                tv.text = "****${item?.cardNoEnd}"
            }
        }
    }
}

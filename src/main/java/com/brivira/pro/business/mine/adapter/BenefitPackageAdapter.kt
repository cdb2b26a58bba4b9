/*
 * Lists the items of a benefit package with a rounded cover image, a name prefixed with "* " when
 * chooseType is 2, and a selection icon. The icon depends on the constructor status and on an
 * editMode flag that setEditMode changes before redrawing every row. With status 2 outside edit
 * mode, only chosen items show the selected icon and the rest are hidden. Otherwise every row
 * shows either the selected or the unselected icon.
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
import com.brivira.pro.business.mine.model.BenefitOrderDetailResponse
import com.brivira.pro.utils.ThemeUtils

class BenefitPackageAdapter(val status: Int) : BaseQuickAdapter<BenefitOrderDetailResponse.VO, BaseViewHolder>(R.layout.layout_benefit_package_item_view) {

    /**
     * Starts false and is changed only by setEditMode; convert reads it for each row.
     */
    private var editMode:Boolean = false

    override fun convert(holder: BaseViewHolder, item: BenefitOrderDetailResponse.VO) {
        if (item != null) {
            holder?.getView<TextView>(R.id.tv_title)?.text = if (item.chooseType == 2) "* " + item.name else item.name
            val imageView: ImageView? = holder?.getView(R.id.iv_goods_img)
            val options = RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(15F)))
            options.placeholder(R.drawable.bg_recommend_card_default1)
            options.error(R.drawable.bg_recommend_card_default1)
            Glide.with(context).load(item.bgImg).apply(options).into(imageView!!)
            val selectView = holder!!.getView<ImageView>(R.id.iv_select)
            if(status  == 2 && !editMode){
                // An item counts as chosen when chooseType is 2 or currentChoose is 1, and the
                // other branch uses the same test to pick its icon.
                if(item.chooseType == 2 || item.currentChoose == 1) {
                    selectView.visibility = View.VISIBLE
                    selectView.setImageDrawable(ThemeUtils.getThemeDrawable(R.attr.attr_icon_benefit_sel, context.theme))
                } else {
                    selectView.visibility = View.GONE
                }
            }else {
                selectView.visibility = View.VISIBLE
                val drawable =
                if (item.chooseType == 2 || item.currentChoose == 1) {
                    ThemeUtils.getThemeDrawable(R.attr.attr_icon_benefit_sel, context.theme)
                } else {
                    ThemeUtils.getThemeDrawable(R.attr.attr_icon_benefit_nor, context.theme)
                }
                selectView.setImageDrawable(drawable)
            }

        }
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        // Rebinds every row so each icon reflects the new mode. Without this call, rows already on
        // screen keep their old icons.
        notifyDataSetChanged()
    }
}

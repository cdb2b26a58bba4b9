/*
 * Binds each GuideDataModel to one guide_interest_item row. The model's id picks an icon from a
 * fixed table of drawable resources, which Glide loads into the row's icon view. The model's
 * checked flag picks the selected or normal background. The table is built once, on the first
 * lookup, and is then shared by every later bind.
 */
package com.brivira.pro.business.guide.adapter

import android.content.Context
import android.util.SparseArray
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.guide.model.GuideDataModel

class GuideInterestAdapter(context: Context) : BaseQuickAdapter<GuideDataModel, BaseViewHolder>(R.layout.guide_interest_item) {
    // interest tag id -> icon resource
    private val iconMap: SparseArray<Int> by lazy {
        // Only ids 40 through 53 get an entry, so any other id, such as 39 or 54, looks up null
        // and takes the clearing branch in convert.
        val map = SparseArray<Int>()
        map.put(40, R.mipmap.icon_interest_40)
        map.put(41, R.mipmap.icon_interest_41)
        map.put(42, R.mipmap.icon_interest_42)
        map.put(43, R.mipmap.icon_interest_43)
        map.put(44, R.mipmap.icon_interest_44)
        map.put(45, R.mipmap.icon_interest_45)
        map.put(46, R.mipmap.icon_interest_46)
        map.put(47, R.mipmap.icon_interest_47)
        map.put(48, R.mipmap.icon_interest_48)
        map.put(49, R.mipmap.icon_interest_49)
        map.put(50, R.mipmap.icon_interest_50)
        map.put(51, R.mipmap.icon_interest_51)
        map.put(52, R.mipmap.icon_interest_52)
        map.put(53, R.mipmap.icon_interest_53)
        return@lazy map
    }

    override fun convert(helper: BaseViewHolder, item: GuideDataModel) {
        item?.let {
            // A null lookup means the id has no icon, so the row's icon is cleared.
            if (iconMap.get(it.id) != null) {
                // The looked-up value is a drawable resource id, and Glide loads it into the icon
                // view.
                val imageView = helper?.getView<ImageView>(R.id.iv_icon)
                if (imageView != null) {
                    Glide.with(context).load(iconMap.get(it.id)).into(imageView)
                }
            } else {
                // Clearing the Glide request before nulling the drawable keeps an earlier load,
                // started for this recycled view's previous item, from landing on this row later.
                helper?.getView<ImageView>(R.id.iv_icon)?.let { imageView ->
                    Glide.with(context).clear(imageView)
                    imageView.setImageDrawable(null)
                }
            }
            // Both branches set a background, so a recycled row never keeps the previous item's
            // selection look.
            helper?.getView<ImageView>(R.id.iv_background)?.let { imageView ->
                if(it.isChecked){
                    imageView.setImageResource(R.mipmap.bg_interest_sel)
                }else{
                    imageView.setImageResource(R.mipmap.bg_interest_nor)
                }
            }
        }
    }
}

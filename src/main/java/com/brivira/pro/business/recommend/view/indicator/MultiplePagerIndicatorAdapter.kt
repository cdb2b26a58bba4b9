/*
 * Binds each tab group to one indicator cell that shows either a text title or an image, and
 * reflects the group's selected flag in that cell. A selected cell gets a larger title or the
 * selected image, a highlighted subtitle colour and a visible tag; an unselected cell gets the
 * normal image or size, a themed subtitle colour and a hidden tag. Each cell wraps its content but
 * never gets narrower than a fifth of the screen, and images load through Glide.
 */
package com.brivira.pro.business.recommend.view.indicator

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TabGroupResponse
import com.brivira.pro.utils.ThemeUtils

class MultiplePagerIndicatorAdapter : BaseQuickAdapter<TabGroupResponse, BaseViewHolder>(R.layout.layout_multiple_pager_indicator_item_view) {
    // Five items fit across the screen; a longer title widens its item
    private val itemWidth by lazy {
        // Computed once, on first bind, and then kept for the life of the adapter; on a screen
        // 1080 px wide this gives 216 px.
        ScreenUtils.getScreenWidth() / 5
    }
    
    override fun convert(holder: BaseViewHolder, item: TabGroupResponse) {
        if (item == null) {
            return
        }
        
        val itemView = holder?.itemView
        val params = itemView?.layoutParams
        params?.run {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        itemView?.minimumWidth = itemWidth
        // Writing the params back applies the wrap-content width to a recycled view as well.
        holder?.itemView?.layoutParams = params

        val iv_icon = holder?.getView<ImageView>(R.id.iv_icon)
        val tv_title = holder?.getView<TextView>(R.id.tv_title)
        val tv_subtitle = holder?.getView<TextView>(R.id.tv_subtitle)
        val iv_tag = holder?.getView<ImageView>(R.id.iv_tag)
        
        // Image mode needs both images; if either is missing, the text title is used and selection
        // shows only as a size change from 14 to 18 dip.
        if (item.extImg1.isNullOrEmpty() || item.extImg2.isNullOrEmpty()) {
            iv_icon?.visibility = View.GONE
            tv_title?.visibility = View.VISIBLE
            tv_title?.text = item.groupName
            tv_title?.setTextColor(ThemeUtils.getThemeColor(R.attr.attr_color_common_text_level1, context))
            if (item.isSelected) {
                tv_title?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            } else {
                tv_title?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            }
        } else {
            iv_icon?.visibility = View.VISIBLE
            tv_title?.visibility = View.GONE
            
            // The selected cell uses extImg2 and the unselected cell uses extImg1.
            loadImg(if (item.isSelected) {
                item.extImg2
            } else {
                item.extImg1
            }, iv_icon)
        }

        // The subtitle and tag are updated in both text and image mode.
        tv_subtitle?.text = item.extSubTitle
        if (item.isSelected) {
            tv_subtitle?.setTextColor(context.resources.getColor(R.color.color_indicator_subtitle_sel))
            iv_tag?.visibility = View.VISIBLE
        } else {
            tv_subtitle?.setTextColor(ThemeUtils.getThemeColor(R.attr.attr_color_common_text_level3, context))
            // INVISIBLE rather than GONE keeps the tag's layout space reserved while the item is
            // unselected.
            iv_tag?.visibility = View.INVISIBLE
        }
    }
    
    /**
     * Returns without loading if the URL or view is null. The loader is chosen by URL suffix, so
     * ".../a.gif" is decoded as an animated GIF and ".../a.png" takes the default path.
     */
    private fun loadImg(imgUrl: String?, imgView: ImageView?) {
        imgUrl ?: return
        imgView ?: return
        if (imgUrl.endsWith("gif")) {
            Glide.with(context)
                    .asGif()
                    .load(imgUrl)
                    .into(imgView)
        } else {
            Glide.with(context)
                    .load(imgUrl)
                    .into(imgView)
        }
    }
}

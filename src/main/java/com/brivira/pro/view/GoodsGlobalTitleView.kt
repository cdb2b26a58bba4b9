/*
 * A header view that inflates its layout into itself and shows a country icon and a short country
 * description inside a shared background container. Each setter hides that container when its
 * input is null or empty and shows it otherwise. The call made last therefore decides visibility:
 * an icon followed by an empty description leaves the header hidden.
 */
package com.brivira.pro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.brivira.pro.R

/**
 * 描述：UI - 全球购 图标+标题
 */
class GoodsGlobalTitleView : FrameLayout {
    /**
     * Each constructor sets this to the same view that setCountryIco later looks up by id.
     */
    var mIvIco: ImageView? = null

    constructor(context: Context) : super(context) {
        // Passing this as the root attaches the inflated layout as a child, so the returned view
        // is this view.
        val view = View.inflate(getContext(), R.layout.goods_global_title_layou, this)
        mIvIco = view.findViewById(R.id.iv_oversea_head_icon) as ImageView
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = View.inflate(getContext(), R.layout.goods_global_title_layou, this)
        mIvIco = view.findViewById(R.id.iv_oversea_head_icon) as ImageView
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = View.inflate(getContext(), R.layout.goods_global_title_layou, this)
        mIvIco = view.findViewById(R.id.iv_oversea_head_icon) as ImageView
    }

    /**
     * 加载图标
     */
    fun setCountryIco(icoSize: Float, ico: String?) {
        if (ico.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.ll_global_bg).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.ll_global_bg).visibility = View.VISIBLE
            val layoutParam = findViewById<ImageView>(R.id.iv_oversea_head_icon).layoutParams
            // Width and height get the same converted size, so the icon stays square. Reassigning
            // layoutParams below makes the view lay itself out again.
            layoutParam.width = SizeUtils.dp2px(icoSize)
            layoutParam.height = SizeUtils.dp2px(icoSize)
            findViewById<ImageView>(R.id.iv_oversea_head_icon).layoutParams = layoutParam
            mIvIco?.let {
                Glide.with(context).load(ico).into(it)
            }
        }
    }

    /**
     * 设置国家描述
     */
    fun setCountryDesc(textSize: Float, desc: String?) {
        if (desc.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.ll_global_bg).visibility = View.GONE
        } else {
            var descTemp: String = desc
            // A trailing occurrence of the word drops the last two characters, e.g. "日本品牌" becomes "日本".
            if (descTemp.endsWith("品牌")) {
                descTemp = descTemp.substring(0, descTemp.length - 2)
            }
            findViewById<RelativeLayout>(R.id.ll_global_bg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_oversea_title).textSize = textSize
            // Truncation happens after the suffix is removed: "新西兰品牌" becomes "新西兰" (three
            // characters, kept), while "澳大利亚" becomes "澳大利...".
            if (descTemp.length > 3) {
                descTemp = descTemp.substring(0, 3) + "..."
            }
            findViewById<TextView>(R.id.tv_oversea_title).text = descTemp
        }

    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Works the same way as the video view's cache: it is created on demand and skips misses.
     */
    fun findCachedView(id: Int): View? {
        return (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).let { map ->
            map[id] ?: findViewById<View>(id)?.also { map[id] = it }
        }
    }

    fun clearCache() {
        // Empties the map but keeps it for reuse.
        viewCache?.clear()
    }
}

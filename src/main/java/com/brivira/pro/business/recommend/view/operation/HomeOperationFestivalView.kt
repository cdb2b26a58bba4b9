/*
 * Shows a single festival banner: it inflates its layout in every constructor, sizes the banner
 * image to a fixed ratio of the screen width and binds the first material through initImageView.
 */
package com.brivira.pro.business.recommend.view.operation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TopActivityResponse.ActivityMaterial

class HomeOperationFestivalView: HomeOperationBaseView {
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_home_operation_festival, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_home_operation_festival, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_home_operation_festival, this)
    }

    /**
     * Height keeps a 114:375 ratio to screen width and is computed once on first use; for example,
     * 1080 px wide gives 1080*114/375 = 328 after integer division.
     */
    private val bannerHeight: Int by lazy {
        ScreenUtils.getScreenWidth() * 114 / 375
    }

    fun bindActivities(
        activities: List<ActivityMaterial>
    ) {
            val imageView = findViewById<ImageView>(R.id.iv_banner)
            val layoutParams = imageView.layoutParams
            layoutParams.height = bannerHeight
            findViewById<ImageView>(R.id.iv_banner).layoutParams = layoutParams

            // Only the first material is used, and an empty list throws here.
            val material = activities[0]

            // Position -1 and the default empty extendInfo are what the click reports.
            initImageView(material, findViewById(R.id.iv_banner), "M7001|35845", -1)
    }
}

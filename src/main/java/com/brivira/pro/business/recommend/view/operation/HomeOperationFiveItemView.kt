/*
 * Lays out five fixed image slots with computed margins and binds each material to the slot named
 * by its position field. bindActivities first sets the margins: 20dp outside the first and last
 * slots and an equal gap after each of the first four. It then hands each matched material to
 * initImageView, with the slot number as the reported position and the material's content as
 * extendInfo.
 */
package com.brivira.pro.business.recommend.view.operation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TopActivityResponse.ActivityMaterial

class HomeOperationFiveItemView : HomeOperationBaseView {
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_home_operation_five_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_home_operation_five_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_home_operation_five_item, this)
    }

    fun bindActivities(
        activities: List<ActivityMaterial>
    ) {
        // Gap = (screen - 5*52dp - 2*20dp) / 4; at 1080 px and density 3 this is (1080 - 780 -
        // 120) / 4 = 45, and 60 + 5*156 + 4*45 + 60 = 1080. Integer division drops any remainder,
        // and a screen narrower than 300dp makes the gap negative.
        var marginLeft = SizeUtils.dp2px(20f)
        // Spread the five 52dp items evenly between the 20dp outer margins
        var marginRight = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(52f) * 5 - SizeUtils.dp2px(
            40f
        )) / 4

        // Each slot's existing MarginLayoutParams are edited and assigned back so the new margins
        // take effect; the cast throws if the parent supplies another params type.
        val imageOneParams: ViewGroup.MarginLayoutParams =
            findViewById<ImageView>(R.id.iv_image_one).layoutParams as ViewGroup.MarginLayoutParams
        imageOneParams.setMargins(marginLeft, 0, marginRight, 0)
        findViewById<ImageView>(R.id.iv_image_one).layoutParams = imageOneParams

        val imageTwoParams: ViewGroup.MarginLayoutParams =
            findViewById<ImageView>(R.id.iv_image_two).layoutParams as ViewGroup.MarginLayoutParams
        imageTwoParams.setMargins(0, 0, marginRight, 0)
        findViewById<ImageView>(R.id.iv_image_two).layoutParams = imageTwoParams

        val imageThreeParams: ViewGroup.MarginLayoutParams =
            findViewById<ImageView>(R.id.iv_image_three).layoutParams as ViewGroup.MarginLayoutParams
        imageThreeParams.setMargins(0, 0, marginRight, 0)
        findViewById<ImageView>(R.id.iv_image_three).layoutParams = imageThreeParams

        val imageFourParams: ViewGroup.MarginLayoutParams =
            findViewById<ImageView>(R.id.iv_image_four).layoutParams as ViewGroup.MarginLayoutParams
        imageFourParams.setMargins(0, 0, marginRight, 0)
        findViewById<ImageView>(R.id.iv_image_four).layoutParams = imageFourParams

        val imageFiveParams: ViewGroup.MarginLayoutParams =
            findViewById<ImageView>(R.id.iv_image_five).layoutParams as ViewGroup.MarginLayoutParams
        // The last slot gets the 20dp outer margin on its right instead of a gap.
        imageFiveParams.setMargins(0, 0, marginLeft, 0)
        findViewById<ImageView>(R.id.iv_image_five).layoutParams = imageFiveParams


        // Materials with a position outside 1 to 5 are ignored. A repeated position rebinds the
        // same slot, so the later material wins, and a slot with no matching material is left
        // untouched.
        for (material in activities) {
            when (material.position) {
                1 -> initImageView(material, findViewById(R.id.iv_image_one), "M7001|34996", 1, material.content)
                2 -> initImageView(material, findViewById(R.id.iv_image_two), "M7001|34996", 2, material.content)
                3 -> initImageView(material, findViewById(R.id.iv_image_three), "M7001|34996", 3, material.content)
                4 -> initImageView(material, findViewById(R.id.iv_image_four), "M7001|34996", 4, material.content)
                5 -> initImageView(material, findViewById(R.id.iv_image_five), "M7001|34996", 5, material.content)
            }
        }
    }
}

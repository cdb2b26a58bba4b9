/*
 * Sizes two side-by-side operation images from the screen width and binds activities to the left
 * or right slot by position. Each activity goes to initImageView from HomeOperationBaseView with a
 * shared string and the slot number.
 */
package com.brivira.pro.business.recommend.view.operation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TopActivityResponse.ActivityMaterial

class HomeOperationTwoItemView : HomeOperationBaseView {
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_home_operation_two_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_home_operation_two_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_home_operation_two_item, this)
    }

    fun bindActivities(activities: List<ActivityMaterial>) {
        // Screen width minus 32dp, halved with integer division: (1080 - 96) / 2 = 492 px on a
        // 1080 px screen at density 3.
        val itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32f)) / (2)
        val imageLeft: ImageView = findViewById(R.id.iv_image_left)
        var imageLeftParams = imageLeft.layoutParams
        imageLeftParams.width = itemWidth
        // Height is width * 121 / 172, so 492 px gives 59532 / 172 = 346 px after truncation.
        imageLeftParams.height = itemWidth * (121) / (172)
        imageLeft.layoutParams = imageLeftParams
        val imageRight: ImageView = findViewById(R.id.iv_image_right)
        var imageRightParams = imageRight.layoutParams
        imageRightParams.width = imageLeftParams.width
        imageRightParams.height = imageLeftParams.height
        // The right image copies the left image's size so both halves match.
        imageRight.layoutParams = imageRightParams

        for (activity in activities) {
            // Position 1 fills the left image and 2 the right; any other position is skipped, and
            // a repeated position binds the same view again.
            when (activity.position) {
                1 -> {
                    val imageOneTarget: ImageView = findViewById(R.id.iv_image_left)
                    initImageView(activity, imageOneTarget, "M7001|31137", 1)
                }
                2 -> {
                    val imageTwoTarget: ImageView = findViewById(R.id.iv_image_right)
                    initImageView(activity, imageTwoTarget, "M7001|31137", 2)
                }
            }
        }
    }
}

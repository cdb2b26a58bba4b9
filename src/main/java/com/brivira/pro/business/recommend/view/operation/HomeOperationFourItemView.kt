/*
 * Lays out a row of four equal operation images and binds each activity to the slot named by its
 * position. bindActivities first sizes all four ImageViews from the screen width. It then walks
 * the activity list and hands each matching activity to initImageView from HomeOperationBaseView,
 * along with its ImageView, a fixed string and the slot number. Every constructor inflates the
 * layout, so the ids looked up here exist before binding.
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

class HomeOperationFourItemView : HomeOperationBaseView {

    /**
     * Each constructor inflates the same layout into this view, so the ids used in bindActivities
     * resolve whichever constructor runs.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_home_operation_four_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_home_operation_four_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_home_operation_four_item, this)
    }

    fun bindActivities(activities: List<ActivityMaterial>) {
        // Screen width minus 48dp of spacing, split four ways with integer division; on a 1080 px
        // screen at density 3 that is (1080 - 144) / 4 = 234 px.
        val itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(48f)) / (4)
        val imageOne: ImageView = findViewById(R.id.iv_image_one)
        var imageOneParams = imageOne.layoutParams
        imageOneParams.width = itemWidth
        // Height keeps an 82:121 ratio, multiplying before dividing so truncation happens once:
        // 234 * 121 / 82 = 345 px.
        imageOneParams.height = itemWidth * (121) / (82)
        imageOne.layoutParams = imageOneParams
        val imageTwo: ImageView = findViewById(R.id.iv_image_two)
        var imageTwoParams = imageTwo.layoutParams
        // The other three images copy the first image's size so the row stays uniform.
        imageTwoParams.width = imageOneParams.width
        imageTwoParams.height = imageOneParams.height
        imageTwo.layoutParams = imageTwoParams
        val imageThree: ImageView = findViewById(R.id.iv_image_three)
        var imageThreeParams = imageThree.layoutParams
        imageThreeParams.width = imageOneParams.width
        imageThreeParams.height = imageOneParams.height
        imageThree.layoutParams = imageThreeParams
        val imageFour: ImageView = findViewById(R.id.iv_image_four)
        var imageFourParams = imageFour.layoutParams
        imageFourParams.width = imageOneParams.width
        imageFourParams.height = imageOneParams.height
        imageFour.layoutParams = imageFourParams

        for (activity in activities) {
            // Positions other than 1 to 4 are skipped, and a repeated position calls initImageView
            // again on the same view; an empty list leaves only the sizing done.
            when (activity.position) {
                1 -> {
                    val imageOneTarget: ImageView = findViewById(R.id.iv_image_one)
                    initImageView(activity, imageOneTarget, "M7001|31139", 1)
                }
                2 -> {
                    val imageTwoTarget: ImageView = findViewById(R.id.iv_image_two)
                    initImageView(activity, imageTwoTarget, "M7001|31139", 2)
                }
                3 -> {
                    val imageThreeTarget: ImageView = findViewById(R.id.iv_image_three)
                    initImageView(activity, imageThreeTarget, "M7001|31139", 3)
                }
                4 -> {
                    val imageFourTarget: ImageView = findViewById(R.id.iv_image_four)
                    initImageView(activity, imageFourTarget, "M7001|31139", 4)
                }
            }
        }
    }
}

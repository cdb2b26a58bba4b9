/*
 * Lays out three equal operation images in a row and binds activities to them by position.
 * bindActivities sizes the three ImageViews from the screen width first. It then passes each
 * activity whose position is 1, 2 or 3 to initImageView from HomeOperationBaseView, together with
 * its view, a per-slot string and the slot number.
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

class HomeOperationThreeItemView : HomeOperationBaseView {
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.layout_home_operation_three_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.layout_home_operation_three_item, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_home_operation_three_item, this)
    }

    fun bindActivities(activities: List<ActivityMaterial>) {
        // Screen width less 40dp, split in three with integer division: with 1080 px and 40dp =
        // 120 px, (1080 - 120) / 3 = 320 px.
        val itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40f)) / (3)
        val imageOne: ImageView = findViewById(R.id.iv_activity1)
        var imageOneParams = imageOne.layoutParams
        imageOneParams.width = itemWidth
        // Height is width * 70 / 108, multiplied first so only one truncation happens: 320 px
        // gives 22400 / 108 = 207 px.
        imageOneParams.height = itemWidth * (70) / (108)
        imageOne.layoutParams = imageOneParams
        val imageTwo: ImageView = findViewById(R.id.iv_activity2)
        var imageTwoParams = imageTwo.layoutParams
        // The second and third images reuse the first image's size so the row stays even.
        imageTwoParams.width = imageOneParams.width
        imageTwoParams.height = imageOneParams.height
        imageTwo.layoutParams = imageTwoParams
        val imageThree: ImageView = findViewById(R.id.iv_activity3)
        var imageThreeParams = imageThree.layoutParams
        imageThreeParams.width = imageOneParams.width
        imageThreeParams.height = imageOneParams.height
        imageThree.layoutParams = imageThreeParams
        for (activity in activities) {
            // Unlike the four-slot row, each slot passes its own string. Positions outside 1 to 3
            // are ignored, and an empty list leaves only the sizing done.
            when (activity.position) {
                1 -> {
                    val image1: ImageView = findViewById(R.id.iv_activity1)
                    initImageView(activity, image1, "M7001|26820", 1)
                }
                2 -> {
                    val image2: ImageView = findViewById(R.id.iv_activity2)
                    initImageView(activity, image2, "M7001|26821", 2)
                }
                3 -> {
                    val image3: ImageView = findViewById(R.id.iv_activity3)
                    initImageView(activity, image3, "M7001|26822", 3)
                }
            }
        }
    }
}

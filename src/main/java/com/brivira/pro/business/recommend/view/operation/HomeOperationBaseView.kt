/*
 * Gives operation views a shared helper that loads a material's image into an ImageView with 6dp
 * rounded corners, using a default card drawable as placeholder and error image. The helper also
 * sets a click listener that opens the material and, when a source id is given, reports a position
 * event. HomeOperationFestivalView and HomeOperationFiveItemView inflate their own layouts and
 * call initImageView for each image slot.
 */
package com.brivira.pro.business.recommend.view.operation

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.brivira.pro.R
import com.brivira.pro.business.recommend.model.TopActivityResponse.ActivityMaterial
import com.brivira.pro.utils.analytics.QidianReporter

open class HomeOperationBaseView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    protected fun initImageView(
        material: ActivityMaterial, imageView: ImageView,
        sourceId: String?,
        position: Int,
        extendInfo: String? = ""
    ) {
            val image = material.materialImage

            val requestOptions: RequestOptions = RequestOptions.bitmapTransform(
                RoundedCorners(
                    SizeUtils.dp2px(
                        6f
                    )
                )

            )
                .placeholder(R.drawable.bg_recommend_card_default1).error(R.drawable.bg_recommend_card_default1)

            // The image is treated as a GIF when its URL contains "gif" in any letter case
            // anywhere in the string; a null or empty URL takes the static path.
            var gif = false
            if (!TextUtils.isEmpty(image)) {
                if (image!!.contains("gif", true) ) {
                    gif = true
                }
            }

            if (gif) {
                Glide.with(context)
                    .asGif()
                    .load(image)
                    .skipMemoryCache(false)
                    .apply(requestOptions)
                    .into(imageView)
            } else {
                Glide.with(context)
                    .load(image)
                    .skipMemoryCache(false)
                    .apply(requestOptions)
                    .into(imageView)
            }

        // Navigation runs on every tap, but the report is skipped when sourceId is null or empty;
        // calling again on the same view replaces the listener.
        imageView.setOnClickListener {
            OperationNavigator.openMaterial(context, material)
            if(!sourceId.isNullOrEmpty()){
                QidianReporter.reportPositionEvent(
                    context, "RecommendFragment",
                    sourceId, "", position,
                    extendInfo
                )
            }
        }
    }

}

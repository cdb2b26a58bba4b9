// What the Kotlin Android Extensions plugin would generate for layout_single_feed_image_activity.xml (the ids the app uses).
@file:Suppress("UNCHECKED_CAST")
package kotlinx.android.synthetic.main.layout_single_feed_image_activity

import com.brivira.pro.R

/**
 * Every read repeats the Activity.findViewById search. The BottomSheetLayout is found only once
 * the content view holding bottom_sheet has been set.
 */
val android.app.Activity.bottom_sheet: com.flipboard.bottomsheet.BottomSheetLayout
    get() = findViewById<com.flipboard.bottomsheet.BottomSheetLayout>(R.id.bottom_sheet)
val android.app.Activity.iv_back: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_back)
val android.app.Activity.refresh_layout: com.scwang.smart.refresh.layout.SmartRefreshLayout
    get() = findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.refresh_layout)
val android.app.Activity.recycler: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler)
/**
 * The call site casts to GoodsDetailPriceView, so price_info_layout must be of that class in the
 * XML. tv_coupon_btn below is a plain TextView.
 */
val android.app.Activity.price_info_layout: com.brivira.pro.business.recommend.view.GoodsDetailPriceView
    get() = findViewById<com.brivira.pro.business.recommend.view.GoodsDetailPriceView>(R.id.price_info_layout)
val android.app.Activity.tv_coupon_btn: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_coupon_btn)

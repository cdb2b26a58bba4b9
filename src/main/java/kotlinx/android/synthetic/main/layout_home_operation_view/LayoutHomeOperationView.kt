// What the Kotlin Android Extensions plugin would generate for layout_home_operation_view.xml (the ids the app uses).
@file:Suppress("UNCHECKED_CAST")
package kotlinx.android.synthetic.main.layout_home_operation_view

import com.brivira.pro.R

/**
 * Each read searches the receiver view and its children again.
 */
val android.view.View.ll_container: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_container)
/**
 * Both operation views are app classes, so the call site casts to them. A different tag under this
 * id in the XML fails with a ClassCastException when read.
 */
val android.view.View.home_five_view: com.brivira.pro.business.recommend.view.operation.HomeOperationFiveItemView
    get() = findViewById<com.brivira.pro.business.recommend.view.operation.HomeOperationFiveItemView>(R.id.home_five_view)
val android.view.View.home_festival_view: com.brivira.pro.business.recommend.view.operation.HomeOperationFestivalView
    get() = findViewById<com.brivira.pro.business.recommend.view.operation.HomeOperationFestivalView>(R.id.home_festival_view)

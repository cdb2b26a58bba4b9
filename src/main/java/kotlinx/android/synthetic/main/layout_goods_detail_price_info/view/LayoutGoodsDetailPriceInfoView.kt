// What the Kotlin Android Extensions plugin would generate for layout_goods_detail_price_info.xml (the ids the app uses).
@file:Suppress("UNCHECKED_CAST")
package kotlinx.android.synthetic.main.layout_goods_detail_price_info.view

import com.brivira.pro.R

/**
 * View.findViewById checks the receiver itself and then its descendants. These getters therefore
 * work on the inflated price-info root or on any ancestor of it, and they search again on every
 * read.
 */
val android.view.View.tv_no_goods: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_no_goods)
val android.view.View.tv_subsidy_num: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_subsidy_num)
val android.view.View.tv_price: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_price)
/**
 * tv_return1 and tv_return are separate ids. Both are TextViews, so swapping them would bind text
 * to the other view without any error.
 */
val android.view.View.tv_return1: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_return1)
val android.view.View.tv_plan_num: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_plan_num)
val android.view.View.tv_buy: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_buy)
val android.view.View.tv_return: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_return)
val android.view.View.tv_no_plan_price: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_no_plan_price)
val android.view.View.tv_all_buy_hint: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_all_buy_hint)
val android.view.View.tv_all_buy: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_all_buy)
/**
 * Unlike the Activity forms, nothing here needs an activity. A view that has been inflated but not
 * yet attached to a window can already be searched this way.
 */
val android.view.View.rl_pay_btn_bg: android.widget.RelativeLayout
    get() = findViewById<android.widget.RelativeLayout>(R.id.rl_pay_btn_bg)
val android.view.View.tv_sold_out: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_sold_out)
val android.view.View.tv_buy_hint: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_buy_hint)
val android.view.View.ll_tags: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_tags)

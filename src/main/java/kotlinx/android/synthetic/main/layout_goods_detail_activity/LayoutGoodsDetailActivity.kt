// What the Kotlin Android Extensions plugin would generate for layout_goods_detail_activity.xml (the ids the app uses).
@file:Suppress("UNCHECKED_CAST")
package kotlinx.android.synthetic.main.layout_goods_detail_activity

import com.brivira.pro.R

/**
 * Each read calls Activity.findViewById again, so nothing is cached. The result depends on the
 * content view set at that moment, and before setContentView the layout's views cannot be found.
 */
val android.app.Activity.iv_back: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_back)
val android.app.Activity.iv_web_share: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_web_share)
val android.app.Activity.pb_web: android.widget.ProgressBar
    get() = findViewById<android.widget.ProgressBar>(R.id.pb_web)
/**
 * The type argument makes the call site cast the found view to X5WebView. If the view under this
 * id is of another class, reading this property fails with a ClassCastException.
 */
val android.app.Activity.webView: com.brivira.pro.view.x5.X5WebView
    get() = findViewById<com.brivira.pro.view.x5.X5WebView>(R.id.webView)
val android.app.Activity.tv_coupon: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_coupon)
/**
 * From here to ll_tags the ids repeat those declared in the layout_goods_detail_price_info.view
 * package. These Activity forms search the whole window, while those View forms search only the
 * view they are called on and its children.
 */
val android.app.Activity.tv_no_goods: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_no_goods)
val android.app.Activity.tv_subsidy_num: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_subsidy_num)
val android.app.Activity.tv_price: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_price)
val android.app.Activity.tv_return1: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_return1)
val android.app.Activity.tv_plan_num: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_plan_num)
val android.app.Activity.tv_buy: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_buy)
val android.app.Activity.tv_return: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_return)
val android.app.Activity.tv_no_plan_price: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_no_plan_price)
val android.app.Activity.tv_all_buy_hint: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_all_buy_hint)
val android.app.Activity.tv_all_buy: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_all_buy)
/**
 * rl_pay_btn_bg is the only RelativeLayout in this group. The cast is made at the call site like
 * the others, so the XML tag must stay a RelativeLayout or a subclass of it.
 */
val android.app.Activity.rl_pay_btn_bg: android.widget.RelativeLayout
    get() = findViewById<android.widget.RelativeLayout>(R.id.rl_pay_btn_bg)
val android.app.Activity.tv_sold_out: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_sold_out)
val android.app.Activity.tv_buy_hint: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_buy_hint)
val android.app.Activity.ll_tags: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_tags)

// What the Kotlin Android Extensions plugin would generate for activity_search.xml (the ids the app uses).
@file:Suppress("UNCHECKED_CAST")
package kotlinx.android.synthetic.main.activity_search

import com.brivira.pro.R

/**
 * Each property runs a fresh findViewById on every read, with its type spelled out, and nothing is
 * cached. A view that is read often is cheaper to keep in a local.
 */
val android.app.Activity.iv_search_back: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_search_back)
val android.app.Activity.et_search_name: android.widget.EditText
    get() = findViewById<android.widget.EditText>(R.id.et_search_name)
val android.app.Activity.iv_search_del: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_search_del)
val android.app.Activity.tv_search_cancel: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_search_cancel)
val android.app.Activity.fl_search_list: android.widget.FrameLayout
    get() = findViewById<android.widget.FrameLayout>(R.id.fl_search_list)
val android.app.Activity.ll_search_history_bg: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_search_history_bg)
val android.app.Activity.ll_search_history: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_search_history)
val android.app.Activity.iv_search_history_del: android.widget.ImageView
    get() = findViewById<android.widget.ImageView>(R.id.iv_search_history_del)
/**
 * The declared type must match the view's class in the layout, and a view of another class under
 * this id fails the cast when the property is read.
 */
val android.app.Activity.fl_search_records: com.brivira.pro.business.search.view.flowlayout.TagFlowLayout
    get() = findViewById<com.brivira.pro.business.search.view.flowlayout.TagFlowLayout>(R.id.fl_search_records)
val android.app.Activity.ll_search_find: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_search_find)
/**
 * The two RecyclerViews are separate lookups, and each needs its own adapter and layout manager
 * set before it shows any rows.
 */
val android.app.Activity.rv_search_find_list: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_search_find_list)
val android.app.Activity.recycler_connect_word: androidx.recyclerview.widget.RecyclerView
    get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_connect_word)
val android.app.Activity.ll_search_result: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_search_result)
val android.app.Activity.rl_check_head: android.widget.RelativeLayout
    get() = findViewById<android.widget.RelativeLayout>(R.id.rl_check_head)
val android.app.Activity.tv_search_recommend: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_search_recommend)
val android.app.Activity.tv_search_new: android.widget.TextView
    get() = findViewById<android.widget.TextView>(R.id.tv_search_new)
val android.app.Activity.cb_search_price: android.widget.CheckBox
    get() = findViewById<android.widget.CheckBox>(R.id.cb_search_price)
/**
 * When the property is read before setContentView, or in an activity whose content is a different
 * layout, the lookup finds no view for the id.
 */
val android.app.Activity.ll_search: android.widget.LinearLayout
    get() = findViewById<android.widget.LinearLayout>(R.id.ll_search)

// What the Kotlin Android Extensions plugin would generate for layout layout_my_subsidy_activity (the plugin does not run in this build).
package kotlinx.android.synthetic.main.layout_my_subsidy_activity

import com.brivira.pro.R

/**
 * No type argument is written, so findViewById takes its type parameter from the declared property
 * type. Each line's declared type is therefore the cast applied to the found view.
 */
val android.app.Activity.detail_recycler: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.detail_recycler)
val android.app.Activity.iv_back: android.widget.ImageView get() = findViewById(R.id.iv_back)
val android.app.Activity.iv_question: android.widget.ImageView get() = findViewById(R.id.iv_question)
val android.app.Activity.refresh_layout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById(R.id.refresh_layout)
val android.app.Activity.rl_to_id: android.widget.RelativeLayout get() = findViewById(R.id.rl_to_id)
/**
 * The four value fields are plain TextViews. Each read searches the activity window again, so code
 * that touches one of them many times can keep it in a local and avoid the repeated search.
 */
val android.app.Activity.tv_all_value: android.widget.TextView get() = findViewById(R.id.tv_all_value)
val android.app.Activity.tv_available_value: android.widget.TextView get() = findViewById(R.id.tv_available_value)
val android.app.Activity.tv_income_value: android.widget.TextView get() = findViewById(R.id.tv_income_value)
val android.app.Activity.tv_mxxq_free: android.widget.TextView get() = findViewById(R.id.tv_mxxq_free)
val android.app.Activity.tv_payout_value: android.widget.TextView get() = findViewById(R.id.tv_payout_value)

// What the Kotlin Android Extensions plugin would generate for layout layout_benefit_rule_card_view (the plugin does not run in this build).
package kotlinx.android.synthetic.main.layout_benefit_rule_card_view

import com.brivira.pro.R

val android.view.View.tv_date: android.widget.TextView get() = findViewById(R.id.tv_date)
val android.view.View.tv_next_date: android.widget.TextView get() = findViewById(R.id.tv_next_date)
val android.view.View.tv_rule: android.widget.TextView get() = findViewById(R.id.tv_rule)

// What the Kotlin Android Extensions plugin would generate for layout layout_benefit_history_card_view (the plugin does not run in this build).
package kotlinx.android.synthetic.main.layout_benefit_history_card_view

import com.brivira.pro.R

val android.view.View.history_recycler: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.history_recycler)

// What the Kotlin Android Extensions plugin would generate for layout layout_benefit_package_view (the plugin does not run in this build).
package kotlinx.android.synthetic.main.layout_benefit_package_view

import com.brivira.pro.R

val android.view.View.ll_root_view: android.widget.LinearLayout get() = findViewById(R.id.ll_root_view)
val android.view.View.tv_subtitle: android.widget.TextView get() = findViewById(R.id.tv_subtitle)
val android.view.View.tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)
val android.view.View.tv_update_btn: android.widget.TextView get() = findViewById(R.id.tv_update_btn)
val android.view.View.recycler: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recycler)

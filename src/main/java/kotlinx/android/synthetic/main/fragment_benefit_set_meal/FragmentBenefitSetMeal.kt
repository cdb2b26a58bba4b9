// What the Kotlin Android Extensions plugin would generate for layout fragment_benefit_set_meal (the plugin does not run in this build).
package kotlinx.android.synthetic.main.fragment_benefit_set_meal

import com.brivira.pro.R

val androidx.fragment.app.Fragment.recycler_set_meal: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById(R.id.recycler_set_meal)
val androidx.fragment.app.Fragment.refresh_meal_header: com.scwang.smart.refresh.header.MaterialHeader get() = view!!.findViewById(R.id.refresh_meal_header)
val androidx.fragment.app.Fragment.refresh_meal_layout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = view!!.findViewById(R.id.refresh_meal_layout)

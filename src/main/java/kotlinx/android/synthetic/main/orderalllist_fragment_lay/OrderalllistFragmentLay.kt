// What the Kotlin Android Extensions plugin would generate for layout orderalllist_fragment_lay (the plugin does not run in this build).
package kotlinx.android.synthetic.main.orderalllist_fragment_lay

import com.brivira.pro.R

val androidx.fragment.app.Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView get() = view!!.findViewById(R.id.recyclerView)
val androidx.fragment.app.Fragment.refreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)

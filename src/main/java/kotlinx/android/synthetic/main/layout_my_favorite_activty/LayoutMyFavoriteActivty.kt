// What the Kotlin Android Extensions plugin would generate for layout layout_my_favorite_activty (the plugin does not run in this build).
package kotlinx.android.synthetic.main.layout_my_favorite_activty

import com.brivira.pro.R

val android.app.Activity.feed_recycler: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.feed_recycler)
val android.app.Activity.iv_back: android.widget.ImageView get() = findViewById(R.id.iv_back)
val android.app.Activity.refresh_header: com.scwang.smart.refresh.header.MaterialHeader get() = findViewById(R.id.refresh_header)
val android.app.Activity.refresh_layout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById(R.id.refresh_layout)
val android.app.Activity.tv_title_bar: android.widget.TextView get() = findViewById(R.id.tv_title_bar)

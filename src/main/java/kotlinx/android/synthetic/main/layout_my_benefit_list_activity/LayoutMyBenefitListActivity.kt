// What the Kotlin Android Extensions plugin would generate for layout layout_my_benefit_list_activity (the plugin does not run in this build).
package kotlinx.android.synthetic.main.layout_my_benefit_list_activity

import com.brivira.pro.R

val android.app.Activity.benefit_indicator: net.lucode.hackware.magicindicator.MagicIndicator get() = findViewById(R.id.benefit_indicator)
val android.app.Activity.iv_back: android.widget.ImageView get() = findViewById(R.id.iv_back)
val android.app.Activity.benefit_viewPager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.benefit_viewPager)

// What the Kotlin Android Extensions plugin would generate for layout market_dialog_layout (the plugin does not run in this build).
package kotlinx.android.synthetic.main.market_dialog_layout

import com.brivira.pro.R

val androidx.fragment.app.Fragment.iv_address_back: android.widget.ImageView get() = view!!.findViewById(R.id.iv_address_back)
val androidx.fragment.app.Fragment.iv_dialog_close: android.widget.ImageView get() = view!!.findViewById(R.id.iv_dialog_close)
val androidx.fragment.app.Fragment.lv_pay_type: android.widget.ListView get() = view!!.findViewById(R.id.lv_pay_type)
val androidx.fragment.app.Fragment.tv_add_pay: android.widget.TextView get() = view!!.findViewById(R.id.tv_add_pay)

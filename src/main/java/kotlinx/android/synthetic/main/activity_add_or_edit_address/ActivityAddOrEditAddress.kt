// What the Kotlin Android Extensions plugin would generate for layout activity_add_or_edit_address (the plugin does not run in this build).
package kotlinx.android.synthetic.main.activity_add_or_edit_address

import com.brivira.pro.R

/**
 * Each property runs findViewById again on every read and caches nothing, so code that reads a
 * view often can keep it in a local. The lookup finds a view only once the activity's content
 * holds this layout.
 */
val android.app.Activity.address_flow_layout: com.brivira.pro.view.flowlayout.FlowLayout get() = findViewById(R.id.address_flow_layout)
val android.app.Activity.cb_def_address: android.widget.CheckBox get() = findViewById(R.id.cb_def_address)
/**
 * These properties extend Activity, so the lookup searches the activity's whole window, not a
 * single fragment or view.
 */
val android.app.Activity.common_head_back: android.widget.ImageView get() = findViewById(R.id.common_head_back)
val android.app.Activity.common_head_title: android.widget.TextView get() = findViewById(R.id.common_head_title)
val android.app.Activity.et_address_detail: android.widget.EditText get() = findViewById(R.id.et_address_detail)
val android.app.Activity.et_user_name: android.widget.EditText get() = findViewById(R.id.et_user_name)
val android.app.Activity.et_user_phone: android.widget.EditText get() = findViewById(R.id.et_user_phone)
val android.app.Activity.img_guanbi: android.widget.ImageView get() = findViewById(R.id.img_guanbi)
val android.app.Activity.rl_address_btn: android.widget.RelativeLayout get() = findViewById(R.id.rl_address_btn)
val android.app.Activity.tv_check_address: android.widget.TextView get() = findViewById(R.id.tv_check_address)

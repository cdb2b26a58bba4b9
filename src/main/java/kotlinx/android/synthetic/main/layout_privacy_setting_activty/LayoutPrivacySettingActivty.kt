// What the Kotlin Android Extensions plugin would generate for layout layout_privacy_setting_activty (the plugin does not run in this build).
package kotlinx.android.synthetic.main.layout_privacy_setting_activty

import com.brivira.pro.R

/**
 * Each getter searches the current activity window on every read. This iv_back is a separate
 * extension from the iv_back in other layout packages, and which one a file uses depends only on
 * its import.
 */
val android.app.Activity.iv_back: android.widget.ImageView get() = findViewById(R.id.iv_back)
val android.app.Activity.rl_recommend_setting: android.widget.RelativeLayout get() = findViewById(R.id.rl_recommend_setting)
/**
 * The subtitle and setting views come in camera, phone and photo pairs. All six are read as
 * TextViews, so the XML must keep a TextView or a subclass for each.
 */
val android.app.Activity.tv_camera_subtitle: android.widget.TextView get() = findViewById(R.id.tv_camera_subtitle)
val android.app.Activity.tv_phone_subtitle: android.widget.TextView get() = findViewById(R.id.tv_phone_subtitle)
val android.app.Activity.tv_photo_subtitle: android.widget.TextView get() = findViewById(R.id.tv_photo_subtitle)
val android.app.Activity.tv_setting_camera: android.widget.TextView get() = findViewById(R.id.tv_setting_camera)
val android.app.Activity.tv_setting_phone: android.widget.TextView get() = findViewById(R.id.tv_setting_phone)
val android.app.Activity.tv_setting_photo: android.widget.TextView get() = findViewById(R.id.tv_setting_photo)

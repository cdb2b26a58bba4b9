// What the Kotlin Android Extensions plugin would generate for R.layout.layout_loading_progress_view (the plugin does not run in this build).
package kotlinx.android.synthetic.main.layout_loading_progress_view

import android.app.Dialog
import com.airbnb.lottie.LottieAnimationView
import com.brivira.pro.R

val Dialog.lottie_view: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.lottie_view)!!

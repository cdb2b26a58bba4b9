// What the Kotlin Android Extensions plugin would generate for layout mxxq_price_document_layout (the plugin does not run in this build).
package kotlinx.android.synthetic.main.mxxq_price_document_layout

import com.brivira.pro.R

val androidx.fragment.app.Fragment.rl_i_see: android.widget.RelativeLayout get() = view!!.findViewById(R.id.rl_i_see)

// What the Kotlin Android Extensions plugin would generate for layout_get_coupon_dialog_fragment.xml (the ids the app uses).
@file:Suppress("UNCHECKED_CAST")
package kotlinx.android.synthetic.main.layout_get_coupon_dialog_fragment

import com.brivira.pro.R

val androidx.fragment.app.Fragment.webView: com.brivira.pro.view.x5.X5WebView
    get() = view?.findViewById<com.brivira.pro.view.x5.X5WebView>(R.id.webView)!!
val androidx.fragment.app.Fragment.iv_close: android.widget.ImageView
    get() = view?.findViewById<android.widget.ImageView>(R.id.iv_close)!!

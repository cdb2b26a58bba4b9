/*
 * Dismisses the wrapped popup window whenever the listened view is clicked.
 */
package com.brivira.pro.business.pay

import android.view.View
import android.widget.PopupWindow

class DismissClickListener(private val window: PopupWindow) : View.OnClickListener {

    override fun onClick(v: View) {
        window.dismiss()
    }
}

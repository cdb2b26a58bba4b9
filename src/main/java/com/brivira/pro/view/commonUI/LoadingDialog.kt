/*
 * Shows a centered dialog with no background dimming that plays a Lottie animation from app
 * assets: show() starts the animation only when the dialog isn't already visible, and dismiss()
 * cancels it before closing the window.
 */
package com.brivira.pro.view.commonUI

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.brivira.pro.R
import kotlinx.android.synthetic.main.layout_loading_view.*

class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogStyle) {
    init {
        setContentView(R.layout.layout_loading_view)
        window?.attributes?.gravity = Gravity.CENTER
        window?.attributes?.dimAmount = 0.0f
        setCanceledOnTouchOutside(true)

        lottie_view.setImageAssetsFolder("lottie/images")
        lottie_view.setAnimation("lottie/common_loading.json")
    }

    // Applies one flag to both back-key and outside-touch cancellation, replacing the
    // outside-touch default set in init.
    fun showCancelable(cancelable: Boolean) {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        show()
    }

    override fun show() {
        if (isShowing) {
            return
        }
        super.show()
        lottie_view.playAnimation()
    }

    override fun dismiss() {
        lottie_view.cancelAnimation()
        super.dismiss()
    }

}

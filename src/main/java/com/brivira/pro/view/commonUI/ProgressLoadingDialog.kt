/*
 * Shows the same Lottie loading animation in a centered, undimmed dialog built from the progress
 * layout; show() is ignored while the dialog is visible, so the animation isn't restarted, and
 * dismiss() cancels the animation before closing.
 */
package com.brivira.pro.view.commonUI

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.brivira.pro.R
import kotlinx.android.synthetic.main.layout_loading_progress_view.*

class ProgressLoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogStyle) {
    init {
        setContentView(R.layout.layout_loading_progress_view)
        window?.attributes?.gravity = Gravity.CENTER
        window?.attributes?.dimAmount = 0.0f
        setCanceledOnTouchOutside(true)

        lottie_view.setImageAssetsFolder("lottie/images")
        lottie_view.setAnimation("lottie/common_loading.json")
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

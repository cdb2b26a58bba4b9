/*
 * Bottom-sheet dialog fragment that opens fully expanded at the screen's full height. onCreate
 * applies a custom style and makes the sheet cancelable. onStart runs once the dialog exists: it
 * finds the sheet container, sets its height and peek height to the display height, and forces the
 * expanded state, so the sheet never appears half-collapsed first.
 */
package com.brivira.pro.view

import android.os.Bundle
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivira.pro.R

class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    private var bottomSheetLayout: FrameLayout? = null

    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog
        // design_bottom_sheet is the container id used by the Material BottomSheetDialog; if it is
        // not found, the layout is left unchanged.
        bottomSheetLayout = dialog.delegate.findViewById(R.id.design_bottom_sheet)
        bottomSheetLayout?.let {
            val mLayoutParams = it.layoutParams as CoordinatorLayout.LayoutParams
            mLayoutParams.height = getScreenHeight()
            it.layoutParams = mLayoutParams
            bottomSheetBehavior = BottomSheetBehavior.from(it)
            bottomSheetBehavior?.setPeekHeight(getScreenHeight())
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect if called before the dialog is created, which is why it is
        // called in onCreate rather than onStart.
        setStyle(STYLE_NORMAL, R.style.bottom_sheet_dialog)
        this.isCancelable = true
    }

    protected fun getScreenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

}

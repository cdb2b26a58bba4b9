/*
 * Click listener that exits the whole app through AppUtils, whichever view is clicked.
 */
package com.brivira.pro.business.mine.test

import android.view.View
import com.blankj.utilcode.util.AppUtils

object ExitAppClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        AppUtils.exitApp()
    }
}

/*
 * Declares how a dialog controller binds to a MainActivity, supplies a FreshUserDialog, and fills
 * and shows that dialog from popup data.
 */
package com.brivira.pro.business.main

import android.view.View
import com.brivira.pro.business.main.bean.ActivityPopupInfo
import com.brivira.pro.view.dialog.FreshUserDialog

interface MainDialogController {
    fun attachActivity(activity: MainActivity)
    fun detachActivity()
    fun getDialogStyle(): Int
    fun getDialog(): FreshUserDialog?
    /**
     * 弹框数据绑定
     */
    fun showDialog(response: ActivityPopupInfo,closeListener: View.OnClickListener,buttonClickListener: FreshUserDialog.FreshUserCallback)
}

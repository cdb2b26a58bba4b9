/*
 * A shared, stateless click listener that dismisses its dialog whatever button was pressed.
 */
package com.brivira.pro.business.login

import android.content.DialogInterface

/**
 * 关闭dialog
 */
internal object DismissDialogOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

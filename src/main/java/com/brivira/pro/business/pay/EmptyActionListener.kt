/*
 * Singleton CancelListener2 whose onCancel does nothing, for callers needing a no-op listener.
 */
package com.brivira.pro.business.pay

import com.brivira.pro.view.dialog.DialogCallbacks

internal object EmptyActionListener : DialogCallbacks.CancelListener2 {
    override fun onCancel() {}
}

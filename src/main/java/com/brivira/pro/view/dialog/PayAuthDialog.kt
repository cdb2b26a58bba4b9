/*
 * Shows a payment confirmation dialog whose confirm and cancel buttons start hidden and appear
 * only when their setters are called. The dialog is itself the click listener for both buttons.
 * Its onClick always dismisses first, then routes by view id to the stored ConfirmCallback or
 * CancelCallback. The button setters return this, so they can be chained before show().
 */
package com.brivira.pro.view.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivira.pro.R

class PayAuthDialog @JvmOverloads constructor(
    context: Context,
    themeResId: Int = R.style.BaseDialogStyle
) : Dialog(context, themeResId), View.OnClickListener {

    private var confirmCallback: ConfirmCallback? = null
    private var cancelCallback: CancelCallback? = null

    init {
        setContentView(R.layout.pay_auth_dialog_layout)
        bindClickListeners()
        // Hiding both buttons here means a dialog built without calling the setters shows no
        // buttons at all.
        hideButtons()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_pay_auth_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pay_auth_cancel).setOnClickListener(this)
    }

    private fun hideButtons() {
        findViewById<TextView>(R.id.tv_pay_auth_cancel).visibility = View.GONE
        findViewById<TextView>(R.id.tv_pay_auth_confirm).visibility = View.GONE
    }

    fun setConfirmButton(okMsg: String, callback: ConfirmCallback?): PayAuthDialog {
        if (findViewById<TextView>(R.id.tv_pay_auth_confirm) != null) {
            findViewById<TextView>(R.id.tv_pay_auth_confirm).visibility = View.VISIBLE
            // An empty okMsg falls back to the tv_ok string; for example, "" shows that default
            // label, while "Pay" is shown as given.
            findViewById<TextView>(R.id.tv_pay_auth_confirm).text = if (okMsg.isEmpty()) {
                context.resources.getString(R.string.tv_ok)
            } else {
                okMsg
            }
            // The callback is stored even when it is null; a confirm click then only dismisses.
            confirmCallback = callback
        }
        return this
    }

    // When isVertical is true the whole cancel area is hidden
    fun setCancelButton(
        isVertical: Boolean,
        cancelMsg: String,
        callback: CancelCallback?
    ): PayAuthDialog {
        if (findViewById<TextView>(R.id.tv_pay_auth_cancel) != null) {
            if (!isVertical) {
                findViewById<TextView>(R.id.tv_pay_auth_cancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pay_auth_cancel).text = if (cancelMsg.isEmpty()) {
                    context.resources.getString(R.string.tv_cancel)
                } else {
                    cancelMsg
                }
                cancelCallback = callback
            } else {
                // Vertical mode hides the whole cancel container as well as the text, and it
                // leaves cancelCallback unchanged.
                findViewById<LinearLayout>(R.id.ll_pay_auth_cancel).visibility = View.GONE
                findViewById<TextView>(R.id.tv_pay_auth_cancel).visibility = View.GONE
            }
        }
        return this
    }

    fun setHint(string: String?) {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the hint row.
        if (TextUtils.isEmpty(string)) {
            findViewById<TextView>(R.id.tv_pay_auth_hint).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_pay_auth_hint).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pay_auth_hint).text = string
        }
    }


    interface ConfirmCallback {
        fun onConfirm()
    }

    interface CancelCallback {
        fun onCancel()
    }

    override fun onClick(v: View) {
        // Any click closes the dialog before its callback runs, so a callback that wants to show
        // the dialog again must call show() itself.
        dismiss()
        when (v.id) {
            R.id.tv_pay_auth_confirm -> confirmCallback?.onConfirm()
            R.id.tv_pay_auth_cancel -> cancelCallback?.onCancel()
        }
    }
}

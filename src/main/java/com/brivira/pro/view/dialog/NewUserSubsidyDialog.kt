/*
 * Shows a centered subsidy-offer dialog that cannot be cancelled by the user; setLayoutState picks
 * which background and text blocks are visible, and showSubsidy fills in the amount and hint text.
 * The constructor sets the content view, applies a custom font to the amount view and wires the
 * rule link, so every findViewById in the later methods depends on that layout already being set.
 * Callers wire the action button and the close icon themselves. Only the close icon dismisses the
 * dialog; the action button just forwards its click.
 */
package com.brivira.pro.view.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brivira.pro.R
import com.brivira.pro.view.commonUI.FontUtil
import com.brivira.pro.view.webview.WebActivity

class NewUserSubsidyDialog(context: Context) : Dialog(context, R.style.BaseDialogStyleBg60) {

    init {
        setContentView(R.layout.new_user_subsidy_dialog)
        window?.setGravity(Gravity.CENTER)
        // Together with setCancelable(false), neither an outside tap nor the back key closes the
        // dialog, so the close icon wired by setCloseListener is the dialog's own way out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val tvSubsidyNumber: TextView = findViewById(R.id.tv_subsidy_number)
        FontUtil.setCustomFont(context, tvSubsidyNumber)
        bindRuleLink()
    }

    // Switches background and visible parts for states 0, 1 and 2; other values change nothing
    fun setLayoutState(state: Int) {
        when(state){
            0 -> {
                findViewById<RelativeLayout>(R.id.rl_subsidy_dialog_bg).setBackgroundResource(R.mipmap.new_user_bg_1)
                findViewById<TextView>(R.id.tv_title_msg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_hint_success).visibility = View.GONE
                findViewById<View>(R.id.view_user_line).visibility = View.GONE
            }
            1 -> {
                findViewById<RelativeLayout>(R.id.rl_subsidy_dialog_bg).setBackgroundResource(R.mipmap.new_user_bg_2)
                // State 1 hides the amount and hint, but showSubsidy makes them visible again, so
                // the call order between the two methods decides what stays on screen.
                findViewById<TextView>(R.id.tv_subsidy_number).visibility = View.GONE
                findViewById<TextView>(R.id.tv_new_user_hint).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title_msg).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_hint_success).visibility = View.VISIBLE
                findViewById<View>(R.id.view_user_line).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rl_subsidy_dialog_bg).setBackgroundResource(R.mipmap.new_user_bg_3)
                findViewById<TextView>(R.id.tv_title_msg).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_hint_success).visibility = View.GONE
                findViewById<View>(R.id.view_user_line).visibility = View.VISIBLE
            }
        }
    }

    /**
     * This touches only the amount and hint views, leaving the background, title and success row
     * as setLayoutState left them.
     */
    fun showSubsidy(subsidyNumber: String, msg: String) {
        findViewById<TextView>(R.id.tv_subsidy_number).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_subsidy_number).text = subsidyNumber
        findViewById<TextView>(R.id.tv_new_user_hint).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_new_user_hint).text = msg
    }

    fun setActionButton(cancelText: String, listener: View.OnClickListener?) {
        // An empty text leaves the action button as the layout defines it and attaches no
        // listener; a click never dismisses the dialog, unlike the close icon.
        if (!TextUtils.isEmpty(cancelText)) {
            findViewById<TextView>(R.id.tv_new_user_action).text = cancelText
            findViewById<TextView>(R.id.tv_new_user_action).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_new_user_action).setOnClickListener(ActionClickListener(listener))
        }
    }

    fun setCloseListener(listener: View.OnClickListener?) {
        findViewById<ImageView>(R.id.iv_new_user_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The dialog is dismissed before the caller's listener runs, and a null listener
                // just closes it.
                dismiss()
                listener?.onClick(v)
            }
        })
    }

    /**
     * This wrapper only forwards the click, so with a null listener a tap on the action button
     * does nothing.
     */
    private class ActionClickListener(private val listener: View.OnClickListener?) : View.OnClickListener {
        override fun onClick(v: View) {
            listener?.onClick(v)
        }
    }

    private fun bindRuleLink() {
        findViewById<TextView>(R.id.tv_to_check_rule).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This opens a fixed rules page, titled with new_user_msg_3, on top of the dialog;
                // the dialog itself stays open.
                WebActivity.start(context,
                    "https://app.example/community#/privateDetail?type=newUser",
                    context.getString(R.string.new_user_msg_3)
                )
            }
        })
    }
}

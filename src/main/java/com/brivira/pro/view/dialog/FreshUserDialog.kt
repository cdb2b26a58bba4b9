/*
 * Shows a new-user offer dialog that cannot be cancelled by back press or an outside touch. It
 * closes only through the handlers wired by `bindData` or `setCloseListener`. `bindData` fills the
 * texts and makes the whole root layout clickable. A click branches on login state, always
 * dismisses, and then reports the click. Both binding methods must be called after construction,
 * because the views exist only once `init` has set the content view.
 */
package com.brivira.pro.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.brivira.pro.R
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.main.bean.ActivityPopupInfo
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.analytics.QidianReporter

class FreshUserDialog(context: Context) : Dialog(context, R.style.BaseDialogStyleBg60) {

    init {
        setContentView(R.layout.layout_fresh_user_dialog)
        val window: Window? = window
        window?.setGravity(Gravity.CENTER)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    fun bindData(response: ActivityPopupInfo, callback: FreshUserCallback?) {
        // With no subtitle, the main content moves into the subtitle slot and the description is
        // blanked. With a subtitle, the description is the content with any `contentMoney`
        // appended. For example, "Get " plus "10" gives "Get 10".
        if (response.subTitle.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_subtitle).text = response.content
            findViewById<TextView>(R.id.tv_description).text = ""
        } else {
            findViewById<TextView>(R.id.tv_subtitle).text = response.subTitle
            findViewById<TextView>(R.id.tv_description).text = if (response.contentMoney.isNullOrEmpty()) {
                response.content
            } else {
                response.content + response.contentMoney
            }
        }
        findViewById<TextView>(R.id.tv_btn).text = response.button
        findViewById<LinearLayout>(R.id.ll_root).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A logged-in user with a `buttonLink` is sent to that link and an exhibition
                // report is sent. Without a link, the `onClaimed` callback runs instead. A
                // logged-out user gets the phone-number login activity with `extra_login_action`
                // 6, and then `onNotLoggedIn` runs.
                if (LoginUtils.getLoginHelper().hasLogin()) {
                    if (!response.buttonLink.isNullOrEmpty()) {
                        LoginUtils.openJumpUrl(response.buttonLink, true, context, "")
                        QidianReporter.reportExhibitionPrice(context, "NewUserSubsidyDialog", "8668|34607")
                    } else {
                        callback?.onClaimed()
                    }
                    dismiss()
                } else {
                    val intent = Intent(context, JDPhoneNumLoginActivity::class.java)
                    intent.putExtra("extra_login_action", 6)
                    context.startActivity(intent)
                    callback?.onNotLoggedIn()
                    dismiss()
                }
                //点击上报
                val extrasMap = HashMap<String, String?>()
                extrasMap["subTitle"] = response.subTitle
                extrasMap["url"] = response.buttonLink
                val report = EventReportInfo(context, 5)
                report.pageName = "NewUserSubsidyDialog"
                report.pin = LoginUtils.getLoginHelper().pin
                report.business_id = "8668|34734"
                report.param_json = GsonUtils.toJson(extrasMap)
                QidianReporter.reportEvent(context, report)
            }
        })
    }

    /**
     * A null listener is allowed. The close button then only dismisses. Otherwise the listener
     * runs first and the dismissal follows.
     */
    fun setCloseListener(closeListener: View.OnClickListener?) {
        findViewById<ImageView>(R.id.iv_new_user_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                closeListener?.onClick(view)
                dismiss()
            }
        })
    }

    /**
     * At most one of these callbacks fires per click, and only for a logged-out user or a
     * logged-in user without a button link.
     */
    interface FreshUserCallback {
        fun onNotLoggedIn()
        fun onClaimed()
    }
}

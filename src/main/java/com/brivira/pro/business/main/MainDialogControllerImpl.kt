/*
 * Keeps only a weak reference to the activity, so the controller does not keep the activity alive.
 * It builds one FreshUserDialog on the first request and reuses it. showDialog acts only while the
 * activity can still be reached; it binds the data, sets the close listener, then shows the
 * dialog. attachActivity must come first, or nothing is shown.
 */
package com.brivira.pro.business.main

import android.content.Context
import android.view.View
import com.blankj.utilcode.util.GsonUtils
import com.jd.jr.autodata.storage.reportbean.EventReportInfo
import com.brivira.pro.business.main.bean.ActivityPopupInfo
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.dialog.FreshUserDialog
import java.lang.ref.WeakReference
import java.util.HashMap

class MainDialogControllerImpl: MainDialogController{
    /**
     * Created on the first getDialog call that finds a live activity, then reused; detachActivity
     * does not reset it.
     */
    private var dialog:FreshUserDialog? = null
    private var activityRef:WeakReference<MainActivity>? = null
    /**
     * Stays at 1, since nothing here assigns it.
     */
    private var dialogStyle:Int = 1

    private fun getActivity():MainActivity?{
        return activityRef?.get()
    }

    override fun attachActivity(activity: MainActivity) {
        activityRef = WeakReference(activity)
    }

    override fun detachActivity() {
        activityRef?.clear()
    }

    override fun getDialogStyle(): Int {
        return dialogStyle
    }

    override fun getDialog(): FreshUserDialog? {
        // Returns null only if no activity is attached and no dialog was built yet; once built,
        // the same instance is returned even after detach.
        if(getActivity() != null){
            if (dialog == null){
                dialog = FreshUserDialog(getActivity()!!)
            }
        }
        return dialog
    }
    /**
     * 弹框数据绑定
     */
    override fun showDialog(
        response: ActivityPopupInfo,
        closeListener: View.OnClickListener,
        buttonClickListener: FreshUserDialog.FreshUserCallback
    ){
        if(getActivity() != null){
            getDialog()?.let {
                it.bindData(response,buttonClickListener)
                //取消控制
                it.setCloseListener(closeListener)
                it.show()
            }
        }
    }

    /**
     * Builds an event with a fixed page name, business id and JSON-serialized params, adds the
     * login pin, and sends it through the event reporter.
     */
    private fun reportSubsidyDialog(context: Context) {
        // 领取礼包
        val param: MutableMap<String, String> = HashMap()
        param["yxfk"] = "mxxq_sdlx*免息星球首单拉新*领取礼包"
        param["source"] = "领取礼包"
        val info = EventReportInfo(getActivity(), 6)
        info.pageName = "NewUserSubsidyDialog"
        val loginHelper = LoginUtils.getLoginHelper()
        info.pin = loginHelper.pin
        info.business_id = "8668|32940"
        info.param_json = GsonUtils.toJson(param)
        QidianReporter.reportEvent(context, info)
    }
}

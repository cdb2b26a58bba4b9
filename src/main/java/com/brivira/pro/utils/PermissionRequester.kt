/*
 * Shows a dialog before asking for a runtime permission, and runs grant only once the permission
 * is granted. requestPermission picks one of three dialogs from a stored first-ask flag and the
 * system's rationale hint. Each dialog's confirm button is bound to one of the private action
 * classes below, which either start the request through PermissionUtils or open the app settings
 * page. The first-ask flag is kept in SPUtils under the permission name and is cleared by
 * RequestPermissionAction, so for camera and storage-read the caller's titled dialog appears only
 * until the first request.
 */
package com.brivira.pro.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.brivira.pro.view.dialog.DialogCallbacks

class PermissionRequester(val context: Context) {
    fun requestPermission(permission: String, title: String, subTitle: String, grant: () -> Unit) {
        // Below Android 6.0 permissions are granted at install time, so grant runs at once with no
        // dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grant()
            return
        }
        // Only camera and storage-read have a stored flag, so any other permission keeps true and
        // always gets the first-ask dialog.
        var firstAsk: Boolean = true
        if (Manifest.permission.CAMERA == permission) {
            firstAsk = SPUtils.getInstance().getBoolean(permission, true)
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE == permission) {
            firstAsk = SPUtils.getInstance().getBoolean(permission, true)
        }

        var showRequestPermissionRationale = false
        // Only an Activity context asks the system; any other context leaves this false, which
        // sends every later ask to the settings dialog.
        if (context is Activity) {
            showRequestPermissionRationale = context.shouldShowRequestPermissionRationale(
                permission
            )
        } else if (context is Fragment) {
            showRequestPermissionRationale = context.shouldShowRequestPermissionRationale(
                permission
            )
        }
        // Order matters here: the first-ask check wins even when the rationale hint is true.
        if (firstAsk) {
            //第一次请求权限
            DialogUtils.showConfirmDialog(
                context,
                title,
                subTitle,
                false,
                false,
                "好",
                RequestPermissionAction(permission, grant),
                "不允许",
                FirstAskCancelAction
            )
        } else if (showRequestPermissionRationale) {
            //第一次拒绝权限，再次请求时，可以进行权限请求
            DialogUtils.showConfirmDialog(
                context,
                "",
                "为保证您正常地使用此功能，需要获取您的相机（相册）使用权限，请允许",
                true,
                false,
                "我知道了",
                RequestRationaleAction(permission, grant),
                "",
                RationaleCancelAction
            )
        } else {
            // Not the first ask and no rationale hint: confirming opens the app's settings page
            // instead of requesting, and grant is not run from this path.
            DialogUtils.showConfirmDialog(
                context,
                "",
                "为保证您正常地使用此功能，需要获取您的相机（相册）使用权限，请允许",
                true,
                false,
                "我知道了",
                OpenSettingsAction,
                "",
                SettingsCancelAction
            )
        }
    }

    private class RequestPermissionAction(val permission: String, val grant: () -> Unit) :
        DialogCallbacks.ConfirmListener {
        override fun onConfirm() {
            PermissionUtils.permission(permission)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        grant()
                    }

                    // A denial only ends the flow, and grant is not called.
                    override fun onDenied() {
                        //拒绝
                    }
                }).request()
            // This is written as soon as request() returns, without waiting for the callback, so
            // later calls see firstAsk false whatever the user chose.
            SPUtils.getInstance().put(permission, false)
        }

    }

    /**
     * Makes the same request as RequestPermissionAction but leaves the first-ask flag untouched.
     */
    private class RequestRationaleAction(val permission: String, val grant: () -> Unit) :
        DialogCallbacks.ConfirmListener {
        override fun onConfirm() {
            PermissionUtils.permission(permission)
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        grant()
                    }

                    override fun onDenied() {
                        //拒绝
                    }
                }).request()
        }

    }

    private object OpenSettingsAction : DialogCallbacks.ConfirmListener {
        override fun onConfirm() {
            PermissionUtils.launchAppDetailsSettings()
        }

    }

    /**
     * All three cancel actions are empty, so dismissing any dialog just ends the flow without
     * calling grant.
     */
    private object FirstAskCancelAction : DialogCallbacks.CancelListener2 {
        override fun onCancel() {
        }

    }

    private object RationaleCancelAction : DialogCallbacks.CancelListener2 {
        override fun onCancel() {
        }

    }

    private object SettingsCancelAction : DialogCallbacks.CancelListener2 {
        override fun onCancel() {
        }

    }
}

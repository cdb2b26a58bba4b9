/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads directory.
 * When the download completes, it checks the file's MD5 and opens the package installer.
 * startDownload must run first: it deletes any stale file of the same name, enqueues the request,
 * stores the returned id and service, and registers the completion receiver. The receiver depends
 * on that stored state, reports status to the optional listener, and unregisters itself after
 * success or failure. A companion helper shows a one-time notice dialog before running a caller's
 * callback.
 */
package com.brivira.pro.utils.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.brivira.pro.utils.DialogUtils
import com.brivira.pro.utils.Md5Utils
import com.brivira.pro.view.dialog.DialogCallbacks
import java.io.File

/**
 * 使用系统提供的下载服务，下载APK到SD卡
 */
class ApkDownloader(val context: Context, val fileName: String, val downloadUrl: String, val md5: String?) {

    /**
     * Optional; it must be set before startDownload for onStart to be delivered.
     */
    private var listener: DownloadListener? = null

    private var file: File? = null

    /**
     * Holds the id returned by enqueue, which the receiver uses to filter its status query, so it
     * only refers to a real download after startDownload.
     */
    private var downloadId: Long? = 0L

    /**
     * Obtained on the first startDownload and reused on later calls; the receiver dereferences it
     * with !!, so a broadcast before startDownload would throw.
     */
    private var downloadManager: DownloadManager? = null

    /**
     * Captured when the destination is set and later handed to onSuccess.
     */
    private var filePath: String? = null

    fun setListener(listener: DownloadListener) {
        this.listener = listener
    }

    // 创建系统下载任务，并将其加入下载队列
    fun startDownload() {
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        // 漫游时不允许下载
        request.setAllowedOverRoaming(false)
        // 通知栏中显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        request.setTitle(fileName)
        request.setDescription("文件正在下载中......")
        request.setVisibleInDownloadsUi(true)
        // 指定下载文件即本地保存路径
        file = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
        // Removing an existing file of the same name means the later MD5 check reads this
        // download's output rather than a leftover file.
        file?.let {
            if (it.exists()) {
                FileUtils.delete(it)
            }
        }
        request.setDestinationUri(Uri.fromFile(file))
        filePath = file?.absolutePath

        if (downloadManager == null) {
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        }
        // onStart fires before enqueue, and only when the service was obtained.
        downloadManager?.let {
            // 回调下载开始
            listener?.onStart()
            // 将一个新的下载请求加入下载队列
            downloadId = it.enqueue(request)
        }

        // 注册下载完成广播接收者，监听下载状态
        context.registerReceiver(
            completeReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    // 监听下载状态
    private val completeReceiver: BroadcastReceiver by lazy { object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The status is read for the stored downloadId; the id carried in the intent is not
            // consulted.
            val query = DownloadManager.Query().setFilterById(downloadId!!)
            downloadManager!!.query(query).apply {
                if (moveToFirst()) {
                    val status = getInt(getColumnIndex(DownloadManager.COLUMN_STATUS))
                    // Running and pending statuses produce no callback; a paused status reports
                    // onStart again and leaves the receiver registered.
                    when (status) {
                        DownloadManager.STATUS_PAUSED -> {
                            listener?.onStart()
                        }
                        // If the hash differs or md5 is null, installation is skipped but
                        // onSuccess is still called with the path.
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            LogUtils.d("download success =" + file?.absolutePath)
                            // 校验md5是否相同
                            if (Md5Utils.fileMd5(file) == md5) {
                                // 安装apk
                                installApk(file, context)
                            }
                            // 回调下载成功
                            listener?.onSuccess(filePath!!)
                            close()
                            context.unregisterReceiver(completeReceiver)
                        }
                        DownloadManager.STATUS_FAILED -> {
                            LogUtils.e("download failed")
                            // 回调下载失败
                            listener?.onError(Exception("下载失败"))
                            close()
                            context.unregisterReceiver(completeReceiver)
                        }
                    }
                }
                // This closes the cursor on every path, including when no row matched the query.
                close()
            }
        }

        //安装apk
        fun installApk(file: File?, context: Context) {
            // A null or missing file returns silently, and no error reaches the listener.
            if (null == file) return
            if (file.exists()) {
                var apkUri: Uri

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    apkUri = Uri.fromFile(file)
                } else {
                    val authority = "%s.fileProvider".format(AppUtils.getAppPackageName())
                    apkUri = FileProvider.getUriForFile(context, authority, file)
                }

                val install = Intent()
                install.action = Intent.ACTION_VIEW
                install.addCategory(Intent.CATEGORY_DEFAULT)
                // NEW_TASK is needed because the context may not be an Activity, such as the one
                // delivered to the receiver.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // 授予安装程序读取该URI的权限
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                install.setDataAndType(apkUri, "application/vnd.android.package-archive")
                context.startActivity(install)
            }
        }
    } }

    companion object {
        private const val PREF_SHOW_APP_LIST_PERMISSION = "sp_application_list_permission"

        fun requestAppListPermission(context: Context, callback: () -> Unit) {
            // The flag defaults to true, so the dialog shows on the first call; clearing it before
            // showing means every later call skips straight to the callback.
            if (SPUtils.getInstance().getBoolean(PREF_SHOW_APP_LIST_PERMISSION, true)) {
                SPUtils.getInstance().put(PREF_SHOW_APP_LIST_PERMISSION, false)
                DialogUtils.showConfirmDialog(
                    context,
                    "「示例App」要取用应用列表", "为了保证您能够及时更新示例App，请您允许示例App使用应用列表权限。",
                    true,
                    true,
                    "我知道了",
                    null,
                    "",
                    null,
                    object : DialogCallbacks.CancelListener3 {
                        // The callback runs only once the notice is dismissed, so the caller
                        // continues after the user closes it.
                        override fun onDismiss() {
                            callback.invoke()
                        }
                    }
                )
            } else {
                callback.invoke()
            }
        }
    }
}

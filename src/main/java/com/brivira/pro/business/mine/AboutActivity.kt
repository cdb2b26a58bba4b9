/*
 * Shows the installed version and install channel and lets the user check for, and download, a
 * newer build. A debounced tap on the update row asks VersionPresenterImpl to check using the
 * current version name and code, and the presenter answers through showVersion or onLoadFailed.
 * showVersion compares the returned versionCode with the installed one and, once the user
 * confirms, hands the package to ApkDownloader through downloadApp. The downloading flag is set
 * and cleared by the download listener and blocks new checks while it is true. Eight quick taps on
 * the icon open TestActivity.
 */
package com.brivira.pro.business.mine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ToastUtils
import com.meituan.android.walle.WalleChannelReader
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.base.BaseActivity
import com.brivira.pro.business.mine.model.UpdateInfo
import com.brivira.pro.business.mine.presenter.VersionContract
import com.brivira.pro.business.mine.presenter.VersionPresenterImpl
import com.brivira.pro.business.mine.test.TestActivity
import com.brivira.pro.utils.DialogUtils
import com.brivira.pro.utils.download.ApkDownloader
import com.brivira.pro.utils.download.DownloadListener
import com.brivira.pro.view.dialog.DialogCallbacks

class AboutActivity : BaseActivity(), VersionContract.VersionView {
    /**
     * True from the download's onStart until onSuccess or onError; only the update row's click
     * handler reads it.
     */
    private var downloading = false
    override fun getLayoutId(): Int {
        return R.layout.layout_about_activity
    }

    override fun initData() {
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_version).apply {
            text = "免息星球 Version ${AppUtils.getAppVersionName()}"
        }
        findViewById<TextView>(R.id.tv_update_info).apply {
            text = "版本更新"
        }
        findViewById<TextView>(R.id.tv_channel).apply {
            // Reads the channel that Walle stored in the APK, with MXXQApplication.testTag passed
            // as the value to use when no channel is found.
            text =  WalleChannelReader.getChannel(this@AboutActivity, MXXQApplication.testTag)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
           finish()
        }
        findViewById<RelativeLayout>(R.id.rl_check_update).setOnClickListener(object :ClickUtils.OnDebouncingClickListener() {
            // Rapid repeat taps are dropped by the debouncer; presenter is cast to
            // VersionPresenterImpl, the type createPresenter returns, so that checkVersion can be
            // called with the version code as a string.
            override fun onDebouncingClick(v: View?) {
                // Refuses a new check while a package is downloading, so a second download is not
                // started alongside the first.
                if (downloading) {
                    ToastUtils.make().show("正在下载中")
                    return
                }
                (presenter as VersionPresenterImpl).checkVersion(AppUtils.getAppVersionName(),"${AppUtils.getAppVersionCode()}")
            }

        })
        // 8连点线上调试
        findViewById<ImageView>(R.id.iv_app_icon).setOnClickListener(object: ClickUtils.OnMultiClickListener(8, 1000) {
            override fun onBeforeTriggerClick(view: View, triggerCount: Int) {
            }

            // Fires only when all eight clicks fall within the 1000 ms interval; fewer clicks
            // reach only onBeforeTriggerClick, which does nothing.
            override fun onTriggerClick(view: View) {
                startActivity(Intent(this@AboutActivity, TestActivity::class.java))
            }

        })
    }

    override fun createPresenter(): VersionPresenterImpl? {
        return VersionPresenterImpl()
    }

    override fun showVersion(updateInfo: UpdateInfo?) {
        // A null result from the presenter ends with a no-data toast and no dialog.
        if (updateInfo == null)
        {
            ToastUtils.make().show("无更新数据")
            return
        }
        // Only a strictly greater server versionCode offers the upgrade; for example, server 12
        // against installed 12 falls through to the up-to-date dialog.
        if (updateInfo.versionCode > AppUtils.getAppVersionCode()) {
            // The message puts the V-prefixed version name and the description on separate lines,
            // and confirming starts downloadApp.
            DialogUtils.showConfirmDialog(
                this, "需要升级了！",
                "V" + updateInfo.versionName + "\n" + updateInfo.description, true, true, "确定",
                object : DialogCallbacks.ConfirmListener {
                    override fun onConfirm() {
                        downloadApp(updateInfo)
                    }
                }, "", null
            )
        } else {
            DialogUtils.showConfirmDialog(
                this, "", "已是最新版本了！", true, true, "确定",
                null, "", null
            )
        }
    }

    override fun onLoadFailed() {
        // Keeps the base class's failure handling and then adds a toast.
        super.onLoadFailed()
        ToastUtils.make().show("获取数据失败")
    }


    // 下载新版本安装包
    private fun downloadApp(updateInfo: UpdateInfo) {
        // Without a URL there is nothing to fetch, so the upgrade ends quietly.
        if (TextUtils.isEmpty(updateInfo.url))
        {
            return
        }
        ApkDownloader.requestAppListPermission(this) { }
        // Saves the package under a fixed file name and passes the server's md5 along with the
        // URL.
        val apkDownloader = ApkDownloader(this, "mxxq.apk", updateInfo.url,updateInfo.md5)
        apkDownloader.setListener(object : DownloadListener {
            override fun onStart() {
                downloading = true
                ToastUtils.make().show("开始下载...")
            }

            override fun onSuccess(path: String) {
                downloading = false
            }

            override fun onError(e: Throwable) {
                downloading = false
            }

        })
        // The listener is attached first, so the callbacks that fire once the download starts
        // reach it.
        apkDownloader.startDownload()

    }
}

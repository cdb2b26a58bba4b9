/*
 * Bridge object handed to a WebView so page JavaScript can call each @JavascriptInterface method,
 * which turns page requests into native actions: opening activities, changing the title bar and
 * status bar of the WebActivity in front, returning device details as a JSON string, checking or
 * asking for permissions, and sharing. Several calls act on ActivityUtils.getTopActivity() instead
 * of the constructor's activity and do nothing unless that activity is a WebActivity. Face
 * authentication state goes from openFaceSdk to authenticationOk through the SpUtils key
 * "toAuthenticationUrl". WebView runs these methods on its own bridge thread, not the main thread.
 */
package com.brivira.pro.business.community

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentTransaction
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.selroza.risk.biometric.core.BiometricManager
import com.brivira.pro.R
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.mine.BenefitDetailActivity
import com.brivira.pro.business.mine.MineFragment
import com.brivira.pro.business.mine.MySubsidyActivity
import com.brivira.pro.business.mine.SettingActivity
import com.brivira.pro.business.mine.UserAddressActivity
import com.brivira.pro.business.order.activity.OrderManagerActivity
import com.brivira.pro.business.recommend.GoodsDetailActivity
import com.brivira.pro.business.recommend.VideoMuteHelper
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity
import com.brivira.pro.utils.DeviceUtils2
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.Md5Utils
import com.brivira.pro.utils.PermissionRequester
import com.brivira.pro.utils.ShareUtils
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.utils.ThemeManager
import com.brivira.pro.view.dialog.ShareDialog
import com.brivira.pro.view.webview.WebActivity
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

class CommunityJs(val activity: Activity, var fragmentTransaction: FragmentTransaction) {

    /**
     * 跳转登录页面
     */
    @JavascriptInterface
    fun gotoLogin(url: String) {

        val intent = Intent(activity, JDPhoneNumLoginActivity::class.java)
        intent.putExtra("extra_login_action", 2)
        activity.startActivity(intent)

    }

    @JavascriptInterface
    fun openPage(url: String, hideNavBar: Boolean = false) {
        // A null or empty url is ignored.
        if (!TextUtils.isEmpty(url)) {
            WebActivity.startImmersive(activity, url, hideNavBar)
        }
    }

    /**
     * 关闭当前Webview
     */
    @JavascriptInterface
    fun closeCurrentWebView() {
        // Acts on whatever activity is in front, not on the one this bridge was built with;
        // hideNavBar, showNavBar and setStatusBarTxtColor follow the same rule.
        val activity = ActivityUtils.getTopActivity()
        if (activity is WebActivity) {
            activity.finish()
        }
    }

    /**
     * 隐藏导航条
     */
    @JavascriptInterface
    fun hideNavBar() {
        val activity = ActivityUtils.getTopActivity()
        if (activity is WebActivity) {
            activity.setTitleBarVisibleOnUi(false)
        }
    }

    /**
     * 显示导航条
     */
    @JavascriptInterface
    fun showNavBar() {
        val activity = ActivityUtils.getTopActivity()
        if (activity is WebActivity) {
            activity.setTitleBarVisibleOnUi(true)
        }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun getSystemInfo(): String {
        // The result is JSON text with the keys statusBarHeight, uuid, imei and ip.
        val infoJson = JSONObject()
        val statusBarHeight = BarUtils.getStatusBarHeight()
        infoJson.put("statusBarHeight", statusBarHeight)
        val deviceInfo = DeviceUtils2.getDeviceInfo()
        // uuid is the MD5 hex of the device info string, so it stays the same as long as that
        // string does.
        infoJson.put("uuid", Md5Utils.md5Hex(deviceInfo))
        var imei = ""
        try {
            // The IMEI is read only when READ_PHONE_STATE is granted; without it, or if reading
            // throws, the field is an empty string.
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_PHONE_STATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                imei = PhoneUtils.getIMEI()

            }
        } catch (e: Exception) {
            e.printStackTrace()
            imei = ""
        }
        infoJson.put("imei", imei)

        // Read from preferences under COMMAND_IP with an empty default; the cast assumes a String
        // was stored there.
        val ip = SpUtils.get("COMMAND_IP", "") as String
        infoJson.put("ip", ip)
        return infoJson.toString()
    }

    /**
     * 设置状态栏文字黑色
     */
    @JavascriptInterface
    fun setStatusBarTxtColor(dark: Boolean) {
        val activity = ActivityUtils.getTopActivity()
        if (activity is WebActivity) {
            activity.updateSystemUiOnUi(dark)
        }
    }

    /**
     * 隐藏网页加载中效果
     */
    @JavascriptInterface
    fun hideWebviewLoading() {
        // Works only when the bridge's activity is an AppCompatActivity whose topmost shown
        // fragment is a CommunityFragment; otherwise nothing happens.
        if (activity is AppCompatActivity) {
            val fragment = FragmentUtils.getTopShow(activity.supportFragmentManager)
            if (fragment is CommunityFragment) {
                fragment.hideLoading()
            }
        }

    }

    /**
     * 跳转到商品详情
     */
    @JavascriptInterface
    fun toSkuDetail(sku: String?) {
        if (!TextUtils.isEmpty(sku)) {
            val from_web = true
            val intent = Intent(activity, GoodsDetailActivity::class.java)
            intent.putExtra("extra_goods_sku", sku)
            intent.putExtra("extra_from_web", from_web)
            activity.startActivity(intent)
        }
    }

    /**
     * The two toSkuFeed overloads differ in argument count, which is how the bridge tells them
     * apart; both need a non-empty sku and groupCode.
     */
    @JavascriptInterface
    fun toSkuFeed(sku: String?, groupCode: String?) {
       if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(groupCode)) {
         SingleFeedContainerActivity.launchWithGroup(activity, sku!!, groupCode!!,"web",null,"")

       }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun toSkuFeed(sku: String?, groupCode: String?, actionObject: String) {
        var title = ""
        // Only "title" is read, and optString returns an empty string when it is missing;
        // malformed JSON throws JSONException back out of the call.
        if (!TextUtils.isEmpty(actionObject)) {
            val json = JSONObject(actionObject)
            title = json.optString("title")
        }
        if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(groupCode)) {
            SingleFeedContainerActivity.launchWithGroup(activity, sku!!, groupCode!!,"web",null,title)

        }
    }

    /**
     * 设置靜音播放
     */

    @JavascriptInterface
    fun setVideoMuted(muted: Boolean) {
        VideoMuteHelper.setMuted(muted)
    }

    @JavascriptInterface
    fun getAppIsBlack(): Boolean {
        //拿到黑色模式是否开启
        return ThemeManager.instance.isNightMode()
    }

    @JavascriptInterface
    fun getVideoMuted(): Boolean {
        return VideoMuteHelper.isMuted();
    }

    /**
     * Returns true only when CAMERA and READ_EXTERNAL_STORAGE are both granted at call time;
     * otherwise it starts the missing requests and returns false without waiting for them.
     */
    @JavascriptInterface
    fun getCanUploadFileFlag(): Boolean {
        var canUploadFile = false
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA) &&
            PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        ) {
            canUploadFile = true
        } else if (!PermissionUtils.isGranted(Manifest.permission.CAMERA) && !PermissionUtils.isGranted(
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            // With both missing, storage is requested inside the camera callback, so the two
            // prompts come one after the other.
            PermissionRequester(activity).requestPermission(
                android.Manifest.permission.CAMERA,
                activity.getString(R.string.permission_camera_title),
                activity.getString(R.string.permission_camera_content)

            ) {
                PermissionRequester(activity).requestPermission(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    activity.getString(R.string.permission_read_storage_title),
                    activity.getString(R.string.permission_read_storage_content)
                ) {

                }
            }
        } else if (!PermissionUtils.isGranted(android.Manifest.permission.CAMERA)) {
            PermissionRequester(activity).requestPermission(
                android.Manifest.permission.CAMERA,
                activity.getString(R.string.permission_camera_title),
                activity.getString(R.string.permission_camera_content)
            ) {

            }
        } else if (!PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionRequester(activity).requestPermission(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                activity.getString(R.string.permission_read_storage_title),
                activity.getString(R.string.permission_read_storage_content)
            ) {

            }
        }
       // This reflects the state before any request was made, so the page has to call again after
       // the user grants access.
       return canUploadFile


    }

    @JavascriptInterface
    fun toBenefitDetail(skuId: String) {
        if (!TextUtils.isEmpty(skuId)) {
            // toLong throws NumberFormatException for non-numeric text.
            BenefitDetailActivity.LAUNCHER.launch(activity, skuId.toLong())

        }
    }

    /**
     * 人脸认证：保存认证参数并关闭当前页面
     */
    @JavascriptInterface
    fun openFaceSdk(jsonObj: String) {
        Log.i("====","json"+jsonObj)
       MineFragment.setFaceAuthActivity(activity)
        // The raw JSON text is stored under the same key that authenticationOk later reads as a
        // jump URL.
        SpUtils.put("toAuthenticationUrl",jsonObj)
        activity.finish()
    }

    /**
     * 认证完成后的跳转处理
     */
    @JavascriptInterface
    fun authenticationOk() {
        // Three outcomes: a saved URL is opened through LoginUtils.openJumpUrl and cleared;
        // otherwise a set pay-view flag is just cleared; otherwise MySubsidyActivity opens unless
        // SettingActivity is already in the stack.
        val toAuthenticationUrl = SpUtils.get("toAuthenticationUrl", "") as String
        if (toAuthenticationUrl.isNotEmpty()){
            LoginUtils.openJumpUrl(toAuthenticationUrl,true,activity,"")
            SpUtils.put("toAuthenticationUrl","")
        }else{
            val isActionPayView = SpUtils.get("is_action_pay_view", false) as Boolean
            if (isActionPayView) {
                SpUtils.put("is_action_pay_view",false)
            } else {
                val inStack = ActivityUtils.isActivityExistsInStack(SettingActivity::class.java)
                if (!inStack) {
                    val intent =  Intent(activity, MySubsidyActivity::class.java)
                    intent.putExtra("USER_STATUS", "")
                    activity.startActivity(intent)
                }
            }
        }
        // Every branch ends by closing this activity.
        activity.finish()
    }

    /**
     * 跳转原生界面
     */
    @JavascriptInterface
    fun toNativeView(toTag: Int) {
        // 0 opens subsidies, 1 opens addresses, 2 opens orders; any other tag does nothing.
        when (toTag) {
            0 -> {
                val intent = Intent(activity, MySubsidyActivity::class.java)
                intent.putExtra("USER_STATUS", "")
                activity.startActivity(intent)
            }
            1 -> {
                activity.startActivity(Intent(activity, UserAddressActivity::class.java))
            }
            2 -> {
                activity.startActivity(Intent(activity, OrderManagerActivity::class.java))
            }
        }
    }

    /**
     * 获取认证的Token
     */
    @JavascriptInterface
    fun getSdkToken(): String {
        // Shared with TokenCallback2, which writes the result into element; the method returns
        // whatever element holds when getToken returns, meaning the token if onSuccess has already
        // run by then and the empty string set here if it has not.
        val token =  Ref.ObjectRef<String>()
        token.element="";
        BiometricManager.getInstance().getToken(
            activity,
            "YOUR_BIOMETRIC_BUSINESS_ID",
            LoginUtils.getLoginHelper().pin,
            TokenCallback2(
                token
            )
        )
        return token.element

    }

    /**
     * 分享小程序
     */
    @JavascriptInterface
    fun shareMiniProgram(title: String, content: String, imageUrl: String, path: String, h5Url: String) {
        ShareUtils.shareMiniProgram(activity,title, content, imageUrl, path, h5Url)

    }

    /**
     * 自定义分享
     */
    @JavascriptInterface
    fun onShare(title: String, content: String, imageUrl: String, url: String) {
        // All share fields are set before show, after the buttons are bound.
        val sd = ShareDialog(activity)
        sd.bindShareButtons()
        sd.linkUrl = url
        sd.content = content
        sd.title = title
        sd.imageUrl = imageUrl
        sd.show()
    }



}

/*
 * Shows three permission rows, for phone state, camera and storage, each with a subtitle that ends
 * in a tappable policy link and a button that opens the app's system settings page. onResume
 * checks each permission again and sets each button label to on or to go-to-settings, so the
 * labels change after the user returns from system settings. A further row opens
 * RecommendSettingActivity.
 */
package com.brivira.pro.business.mine

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.PermissionUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.brivira.pro.view.webview.WebActivity
import kotlinx.android.synthetic.main.layout_privacy_setting_activty.*

class PrivacySettingActivity : BaseEmptyActivity() {

    override fun initView() {
        // Each subtitle is plain prefix text followed by a bracketed link that opens its own
        // policy page in WebActivity.
        setLinkText(tv_phone_subtitle,"识别您的本机识别码以便完成安全风控、进行统计。关于","《电话权限》","https://portal.example/community#/privateDetail?type=tel")
        setLinkText(tv_camera_subtitle,"方便您使用识别人脸、拍摄照片视频等。关于","《相机权限》","https://portal.example/community/#/privateDetail?type=camera")
        setLinkText(tv_photo_subtitle,"方便您上传或保存照片、视频或文件，缓存文件等。关于","《存储权限》","https://portal.example/community/#/privateDetail?type=photoAlbum")

        iv_back.setOnClickListener {
            finish()
        }

        // All three listeners open the same app details settings page; the permission is changed
        // there, not here.
        tv_setting_phone.setOnClickListener(PhoneSettingListener)
        tv_setting_camera.setOnClickListener(CameraSettingListener)
        tv_setting_photo.setOnClickListener(PhotoSettingListener)

        rl_recommend_setting.setOnClickListener {
            val intent = Intent(this, RecommendSettingActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * 设置带《》链接文本
     */
    private fun setLinkText(textView: TextView, firstString: String, linkString: String, url: String){
        val firstSpannableString = SpannableString(firstString)
        val linkSpannableString = SpannableString(linkString)
        // Color and click span cover the whole link text and none of the prefix, so only the
        // bracketed part reacts to taps.
        linkSpannableString.setSpan(ForegroundColorSpan(Color.parseColor("#278FFB")), 0, linkSpannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkSpannableString.setSpan(object : ClickableSpan(){
            override fun onClick(widget: View) {
                WebActivity.start(this@PrivacySettingActivity, url, "")
            }

            override fun updateDrawState(ds: TextPaint) {
                // Drops the default underline so the link is marked by color alone.
                ds.isUnderlineText = false
            }
        },0, linkSpannableString.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(firstSpannableString).append(linkSpannableString)
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannableStringBuilder)
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume rather than once, since the user may grant or revoke a
        // permission in system settings and come back.
        if(PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)){
            tv_setting_phone.text = "已开启"
        } else {
            tv_setting_phone.text = "去设置"
        }
        if(PermissionUtils.isGranted(Manifest.permission.CAMERA)){
            tv_setting_camera.text = "已开启"
        } else {
            tv_setting_camera.text = "去设置"
        }
        if(PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            tv_setting_photo.text = "已开启"
        } else {
            tv_setting_photo.text = "去设置"
        }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_privacy_setting_activty
    }
}

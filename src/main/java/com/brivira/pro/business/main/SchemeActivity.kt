/*
 * Handles ACTION_VIEW deep links whose scheme, host and path must equal string resources; any
 * other link just finishes. The source and JSON body query parameters of a matching link pick the
 * target. On first use everything is handed to PortalActivity. Otherwise only sources starting
 * with h5 navigate: targetType 0 opens a web url and 1 opens a named native screen. Every path
 * past the action check finishes the activity.
 */
package com.brivira.pro.business.main

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.brivira.pro.R
import com.brivira.pro.base.BaseEmptyActivity
import com.brivira.pro.business.mine.BenefitDetailActivity
import com.brivira.pro.business.recommend.GoodsDetailActivity
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.WebNavigator
import com.brivira.pro.view.webview.WebActivity
import org.json.JSONException
import org.json.JSONObject

class SchemeActivity : BaseEmptyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_scheme
    }

    override fun initView() {}

    override fun initData() {
        // 获取Intent
        val intent = intent
        // 获取Intent携带的数据
        if (intent == null || Intent.ACTION_VIEW != intent.action) {
            // Launches that are not VIEW intents return here without calling finish.
            return
        }
        val uri = intent.data!!
        val scheme = uri.scheme
        val authority = uri.authority
        val host = uri.host
        val port = uri.port.toString() + ""
        val path = uri.path
        val query = uri.query
        val scheme_name = resources.getString(R.string.scheme_name)
        val host_name = resources.getString(R.string.host_name)
        val path_name = resources.getString(R.string.path_name)
        if (scheme!! == scheme_name && host!! == host_name && path!! == path_name) {
            val currentActivity = ActivityUtils.getTopActivity()
            val source = uri.getQueryParameter("source")
            val body = uri.getQueryParameter(("body"))
            // A missing body becomes an empty object, and malformed JSON falls back to one, so the
            // opt reads below give an empty string or 0 instead of throwing. For example, body
            // {"targetType":"1","targetUrl":"MainActivity","targetUrlIndex":2} opens the main
            // screen at index 2.
            val jsonBody = try { JSONObject(body ?: "{}") } catch (e: JSONException) { JSONObject() }
            val bodySku = jsonBody.optString("sku")
            val bodyTargetType = jsonBody.optString("targetType")
            val bodyTargetUrl = jsonBody.optString("targetUrl")
            val bodyTargetUrlIndex = jsonBody.optInt("targetUrlIndex")
            // 首次使用时转交 PortalActivity 处理
            if (SPUtils.getInstance().getBoolean("sp_first_use", true)) {
                val portalIntent = Intent(currentActivity, PortalActivity::class.java)
                portalIntent.putExtra("TARGET_TAG", "scheme")
                portalIntent.putExtra("SOURCE", source)
                portalIntent.putExtra("BODY", body)
                startActivity(portalIntent)
                finish()
                return
            }
            if (source != null && source.startsWith("h5")) {
                if (bodyTargetType == "0") {//h5页
                    // Urls containing reeBuy?uuid open straight in the web view whatever the login
                    // state; other urls go through openJumpUrl only when logged in.
                    if (bodyTargetUrl.contains("reeBuy?uuid")) {
                        WebActivity.startSingleTop(this, bodyTargetUrl, "")
                    } else {
                        if (LoginUtils.getLoginHelper().hasLogin()) {
                            LoginUtils.openJumpUrl(bodyTargetUrl, true, currentActivity, "")
                        } else {
                            WebActivity.startSingleTop(this, bodyTargetUrl, "")
                        }

                    }
                } else if (bodyTargetType == "1") {//native 页

                    when (bodyTargetUrl) {
                        "MainActivity" -> {
                            WebNavigator.openMainActivity(this, bodyTargetUrlIndex)
                        }
                        "GoodsDetailActivity" -> {
                            val goodsIntent = Intent(currentActivity, GoodsDetailActivity::class.java)
                            goodsIntent.putExtra("extra_goods_sku", bodySku)
                            goodsIntent.putExtra("extra_from_web", true)
                            startActivity(goodsIntent)
                        }
                        "BenefitDetailActivity" -> {
                            // A sku that is empty or not a valid long opens nothing.
                            if (!TextUtils.isEmpty(bodySku)) {
                                bodySku.toLongOrNull()?.let { BenefitDetailActivity.LAUNCHER.start(this, it) }
                            }
                        }
                        else -> {
                            // Any other native name falls back to the main screen.
                            val mainActivityIntent = Intent(currentActivity, MainActivity::class.java)
                            startActivity(mainActivityIntent)
                        }
                    }
                }


            }
            // Also reached when source is missing or does not start with h5, or when targetType is
            // neither 0 nor 1, so such links close without navigating.
            finish()
        } else {
            Log.i("==标识不通过==", "=====")
            finish()
        }
    }

    companion object {
        ///来自内嵌H5
        const val EXTRA_FROM_WEB = "extra_from_web"

        ///sku
        const val EXTRA_GOODS_SKU = "extra_goods_sku"
    }
}

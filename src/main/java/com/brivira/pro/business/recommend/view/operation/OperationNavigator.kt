/*
 * Routes a tap on a home operation item to its destination. openMaterial and openSku first check
 * the item's verifyLogin flag: when login is required and the user is logged out, they wrap the
 * data in OperationJumpResponse and start the login launcher instead. Otherwise the type fields
 * choose between schema routing, the two feed activities, and a URL opened either through
 * LoginUtils (logged in) or WebActivity (logged out).
 */
package com.brivira.pro.business.recommend.view.operation

import android.content.Context
import android.text.TextUtils
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity
import com.brivira.pro.business.recommend.feed.SingleFeedImageActivity
import com.brivira.pro.business.recommend.model.SkuActivityVO
import com.brivira.pro.business.recommend.model.TopActivityResponse
import com.brivira.pro.utils.ActiveUrlUtils
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.router.SchemaRouter
import com.brivira.pro.view.webview.WebActivity

object OperationNavigator {

    /**
     * materialType is compared as a string here. "4" goes through SchemaRouter, "1" and "3" open a
     * feed chosen by playType, and any other value is treated as a URL in content.
     */
    fun openMaterial(context: Context, data: TopActivityResponse.ActivityMaterial) {
        // 跳转登录
        if (data.verifyLogin == 1 && !LoginUtils.getLoginHelper().hasLogin()) {
            // The material is wrapped with content type 0 and an empty SKU id.
            JDPhoneNumLoginActivity.LAUNCHER.startWithJumpData(context, OperationJumpResponse(data, null, 0, ""))
            return
        }

        when (data.materialType) {
            "4" -> {
                SchemaRouter.route(context, data.content)
            }
            "1", "3" -> {
                if (!TextUtils.isEmpty(data.content)) {
                    // playType 0 uses content as a group id and 1 uses it as a SKU id. Any other
                    // playType, or empty content, opens nothing.
                    when (data.playType) {
                        0 -> {
                            SingleFeedContainerActivity.launchWithGroup(
                                context,
                                groupId = data.content!!,
                                from = "home"
                            )
                        }
                        1 -> {
                            SingleFeedImageActivity.launchBySku(
                                context,
                                skuId = data.content!!,
                                source = "home"
                            )
                        }
                    }
                }
            }
            else -> {
                // The same content opens through LoginUtils when logged in and in an immersive
                // WebActivity otherwise, with a flag from ActiveUrlUtils.
                if (LoginUtils.getLoginHelper().hasLogin()) {
                    LoginUtils.openJumpUrl(
                        data.content, true, context, ""
                    )
                } else {
                    WebActivity.startImmersive(
                        context,
                        data.content,
                        ActiveUrlUtils.isActiveUrl(data.content)
                    )
                }
            }
        }
    }

    /**
     * Unlike openMaterial, materialType is an Int and the target comes from type and groupId, not
     * from the data's content.
     */
    fun openSku(context: Context, data: SkuActivityVO, type: Int, groupId: String?) {
        // 跳转登录
        if (data.verifyLogin == 1 && !LoginUtils.getLoginHelper().hasLogin()) {
            // type and groupId travel in the wrapper so the login screen receives them; a null
            // groupId becomes "".
            JDPhoneNumLoginActivity.LAUNCHER.startWithJumpData(
                context,
                OperationJumpResponse(null, data, type, groupId ?: "")
            )
            return
        }

        if (data.materialType == 3) {
            // type 1 passes groupId as the SKU id and type 2 passes it as the group id; other
            // types open nothing.
            when (type) {
                1 -> {
                    SingleFeedImageActivity.launchBySku(
                        context,
                        skuId = groupId ?: "",
                        source = "home"
                    )
                }
                2 -> {
                    SingleFeedContainerActivity.launchWithGroup(
                        context,
                        groupId = groupId ?: "",
                        from = "home"
                    )
                }
            }
        } else {
            // Every materialType except 3 opens data.url, choosing the same login-dependent route
            // as openMaterial.
            if (LoginUtils.getLoginHelper().hasLogin()) {
                LoginUtils.openJumpUrl(
                    data.url, true, context, ""
                )
            } else {
                WebActivity.startImmersive(
                    context,
                    data.url,
                    ActiveUrlUtils.isActiveUrl(data.url)
                )
            }
        }
    }
}

package com.brivira.pro.utils.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.brivira.pro.business.login.JDPhoneNumLoginActivity
import com.brivira.pro.business.mine.MySubsidyActivity
import com.brivira.pro.utils.LoginUtils

object SchemaRouter {
    private const val scheme = "mxxqmobile://"

    private fun parseSchema(schema: String?): SchemaBean? {
        // Null, empty or other-scheme strings return null, so route only logs and stops.
        if (schema.isNullOrEmpty() || !schema.startsWith(scheme)) {
            return null
        }
        val uri = Uri.parse(schema)
        val pageName = uri.getQueryParameter("pagename")
        // A link without a login parameter yields false.
        val login = uri.getBooleanQueryParameter("login", false)

        return SchemaBean(pageName, login)
    }

    fun route(context: Context, schema: String?) {
        val schemaBean = parseSchema(schema)
        if (schemaBean == null) {
            LogUtils.d("router jump fail")
            return
        }
        // Only "mywallet" is handled, so any other or null pagename does nothing.
        when (schemaBean.pageName) {
            "mywallet" -> {
                if (LoginUtils.getLoginHelper().hasLogin()) {
                    context.startActivity(Intent(context, MySubsidyActivity::class.java))
                } else {
                    // The !! cannot fail here, because parseSchema returns non-null only for a
                    // non-empty string; the whole link is passed on to the login screen.
                    JDPhoneNumLoginActivity.LAUNCHER.startWithSchema(context, schema!!)
                }
            }

        }
    }

}

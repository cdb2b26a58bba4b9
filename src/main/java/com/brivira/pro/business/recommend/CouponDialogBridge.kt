/*
 * Exposes closePage to WebView JavaScript, which dismisses the held dialog fragment when one is
 * set.
 */
package com.brivira.pro.business.recommend

import android.webkit.JavascriptInterface

class CouponDialogBridge(val fragment: GetCouponDialogFragment?) {
    @JavascriptInterface
    fun closePage() {
        fragment?.dismiss()
    }
}

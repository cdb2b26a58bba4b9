/*
 * Handles a tap on a community card. A logged-in user goes through LoginUtils.openJumpUrl;
 * otherwise the URL opens in WebActivity, in immersive mode when ActiveUrlUtils treats it as an
 * active URL. Each handled tap is then reported with the card's position, and quick repeat taps
 * are debounced.
 */
package com.brivira.pro.business.recommend.provider

import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.business.recommend.model.SkuActivityVO
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.ActiveUrlUtils
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.view.webview.WebActivity

class CommunityCardClickListener(
    private val sku: SkuActivityVO,
    private val provider: CommunityCardProvider,
    private val holder: BaseViewHolder?
) : ClickUtils.OnDebouncingClickListener() {
    override fun onDebouncingClick(v: View?) {
        if (LoginUtils.getLoginHelper().hasLogin()) {
            LoginUtils.openJumpUrl(sku.url, true, provider.mContext, "")
        } else {
            // Users who are not logged in skip the login-aware jump and go straight to a web page.
            if (ActiveUrlUtils.isActiveUrl(sku.url)) WebActivity.startImmersive(provider.mContext, sku.url, true) else WebActivity.start(provider.mContext, sku.url, "")
        }
        QidianReporter.reportSkuEvent(
            provider.mContext,
            "RecommendFragment",
            "M7001|26847",
            sku.position.toString()
        )
    }

}

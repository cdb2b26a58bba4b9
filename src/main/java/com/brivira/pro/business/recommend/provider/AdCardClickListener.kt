/*
 * Handles a tap on an ad card's image by opening the card's SKU through OperationNavigator and
 * then reporting the tap with the card's position. The debouncing base class drops quick repeat
 * taps, so one burst of taps gives one navigation and one report.
 */
package com.brivira.pro.business.recommend.provider

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brivira.pro.business.recommend.model.GoodsDetail
import com.brivira.pro.business.recommend.model.SkuActivityVO
import com.brivira.pro.business.recommend.view.operation.OperationNavigator
import com.brivira.pro.utils.analytics.QidianReporter

class AdCardClickListener(
    private val sku: SkuActivityVO,
    private val provider: AdCardProvider,
    private val view: ImageView?,
    private val holder: BaseViewHolder?,
    private val detail: GoodsDetail
) : ClickUtils.OnDebouncingClickListener() {
    /**
     * Navigation runs first and the report second, and both take the provider's context.
     */
    override fun onDebouncingClick(v: View?) {
        OperationNavigator.openSku(
            provider.mContext,
            sku,
            detail.contentType,
            detail.skuId
        )
        QidianReporter.reportSkuEvent(
            provider.mContext,
            "RecommendFragment",
            "M7001|26847",
            sku.position.toString())
    }

}

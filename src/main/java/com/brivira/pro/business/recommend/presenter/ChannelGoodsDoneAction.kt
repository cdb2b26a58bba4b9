/*
 * Completion action for GoodsPresenter.loadSimilarGoods; run() has an empty body, so completion
 * triggers nothing.
 */
package com.brivira.pro.business.recommend.presenter

import io.reactivex.functions.Action

object ChannelGoodsDoneAction: Action {
    override fun run() {
    }

}

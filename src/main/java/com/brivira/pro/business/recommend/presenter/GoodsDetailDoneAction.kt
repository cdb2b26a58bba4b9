/*
 * Completion action for the sku detail chain in GoodsPresenter.loadEmTab; run() does nothing.
 */
package com.brivira.pro.business.recommend.presenter

import io.reactivex.functions.Action

object GoodsDetailDoneAction: Action {
    override fun run() {
    }

}

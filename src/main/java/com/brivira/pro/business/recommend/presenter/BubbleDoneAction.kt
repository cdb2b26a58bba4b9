/*
 * Completion action passed to doOnComplete in GoodsPresenter.loadBanners; its run() does nothing.
 */
package com.brivira.pro.business.recommend.presenter

import io.reactivex.functions.Action

object BubbleDoneAction : Action {
    override fun run() {
    }
}

/*
 * Empty RxJava Action given to loadGoodsDetail's doFinally, so that step does nothing.
 */
package com.brivira.pro.business.recommend.presenter

import io.reactivex.functions.Action

/**
 * 商品详情请求结束时的空回调
 */
object SkuDetailCompletion : Action {
    override fun run() {

    }
}

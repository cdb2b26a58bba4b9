/*
 * Empty RxJava Action given to loadEmTab's doFinally; running it has no effect.
 */
package com.brivira.pro.business.recommend.presenter

import io.reactivex.functions.Action

/**
 * apolloEmTab 请求结束时的空回调
 */
object EmTabCompletion : Action {
    override fun run() {

    }
}

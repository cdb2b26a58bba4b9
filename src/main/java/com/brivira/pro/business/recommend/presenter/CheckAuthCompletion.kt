/*
 * Empty RxJava Action given to checkAuth's doFinally, so that step does nothing when the request
 * ends.
 */
package com.brivira.pro.business.recommend.presenter

import io.reactivex.functions.Action

/**
 * 权限校验请求结束时的空回调
 */
object CheckAuthCompletion : Action {
    override fun run() {

    }
}

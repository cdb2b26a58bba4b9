/*
 * Empty RxJava Action kept as one shared instance, so doFinally on order submission runs nothing.
 */
package com.brivira.pro.business.pay.presenter

import io.reactivex.functions.Action

internal class SubmitOrderNoopAction : Action {

    @Throws(Exception::class)
    override fun run() {
    }

    companion object {

        val instance = SubmitOrderNoopAction()
    }
}

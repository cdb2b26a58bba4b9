/*
 * Empty RxJava Action kept as one shared instance, so doFinally on the pay page request runs
 * nothing.
 */
package com.brivira.pro.business.pay.presenter

import io.reactivex.functions.Action

internal class PayPageNoopAction : Action {

    @Throws(Exception::class)
    override fun run() {

    }

    companion object {

        val instance = PayPageNoopAction()
    }
}

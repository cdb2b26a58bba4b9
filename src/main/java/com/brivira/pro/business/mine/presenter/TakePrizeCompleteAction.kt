/*
 * Given to doFinally for the take-prize request, it runs once that stream ends or is disposed, and
 * does nothing.
 */
package com.brivira.pro.business.mine.presenter

import io.reactivex.functions.Action

internal object TakePrizeCompleteAction:Action{
    override fun run() {

    }
}

/*
 * Given to doFinally for the user-status check, it runs once that stream ends or is disposed, and
 * does nothing.
 */
package com.brivira.pro.business.mine.presenter

import io.reactivex.functions.Action

internal object CheckCompleteAction:Action{
    override fun run() {

    }
}

/*
 * Given to doFinally for the card-list request, it runs once the stream ends or is disposed, and
 * does nothing.
 */
package com.brivira.pro.business.mine.presenter

import io.reactivex.functions.Action

internal object CardListCompleteAction:Action{
    override fun run() {

    }
}

/*
 * Given to doFinally for the wallet-page request, it runs once that stream ends or is disposed,
 * and does nothing.
 */
package com.brivira.pro.business.mine.presenter

import io.reactivex.functions.Action

internal object WalletListCompleteAction:Action{
    override fun run() {

    }
}

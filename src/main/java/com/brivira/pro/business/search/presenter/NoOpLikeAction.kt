/*
 * Action that does nothing, run on completion of the like request.
 */
package com.brivira.pro.business.search.presenter

internal object NoOpLikeAction : io.reactivex.functions.Action {
    override fun run() {}
}

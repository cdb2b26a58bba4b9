/*
 * Action that does nothing, run on completion of the related-words request.
 */
package com.brivira.pro.business.search.presenter

internal object NoOpRelatedAction : io.reactivex.functions.Action {
    override fun run() {}
}

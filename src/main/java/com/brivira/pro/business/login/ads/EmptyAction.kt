/*
 * A shared no-op Action, passed to doFinally where nothing needs running.
 */
package com.brivira.pro.business.login.ads

import io.reactivex.functions.Action

internal object EmptyAction : Action {
    override fun run() {

    }

}

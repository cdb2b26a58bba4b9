/*
 * Carries a login's type, action and success flag.
 */
package com.brivira.pro.business.mine.event

data class LoginEvent(
    val loginType: Int,
    val loginAction: Int,
    val success: Boolean
)

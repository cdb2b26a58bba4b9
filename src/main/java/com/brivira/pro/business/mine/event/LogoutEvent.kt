/*
 * Carries whether a logout succeeded.
 */
package com.brivira.pro.business.mine.event

data class LogoutEvent(
    val success: Boolean
)

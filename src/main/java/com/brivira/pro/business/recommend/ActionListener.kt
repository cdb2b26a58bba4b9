/*
 * Callbacks reporting a mute toggle, a dismissal, or a text message.
 */
package com.brivira.pro.business.recommend

interface ActionListener {
    fun onMuteChanged(isMute: Boolean)
    fun onDismissed()
    fun onMessage(msg: String)
}

/*
 * Tracking callbacks for a page view, a positioned event, and an event with page and type.
 */
package com.brivira.pro.business.recommend.callback

interface OnTrackListener {

    fun onTrackPage(pageName: String)

    fun onTrackEvent(eventId: String , position: Int)

    fun onTrackEventDetail(eventId: String, pageName: String, type: String)

}

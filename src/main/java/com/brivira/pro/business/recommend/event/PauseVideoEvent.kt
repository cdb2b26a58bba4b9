/*
 * Data class holding a single playOrPause flag, compared by value.
 */
package com.brivira.pro.business.recommend.event

data class PauseVideoEvent(val playOrPause: Boolean) {
}

/*
 * Holds the source tag strings for the general and CPS app builds.
 */
package com.brivira.pro.business.pay.params

object PayConstants {

    /**
     * app来源通用版本
     */
    const val SOURCE_APP = "fenQiApp"

    /**
     * app来源CPS版本
     */
    const val SOURCE_APP_CPS = "fenQiApp_cps"
}

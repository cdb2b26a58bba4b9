/*
 * Holds a report link read by Gson, which may be null when the JSON lacks it.
 */
package com.brivira.pro.business.mine.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Desc : 报告链接实体类
 */
data class ReportUrlInfo(
    @SerializedName("reportUrl")
    @Expose
    val reportUrl: String?
) {
    override fun toString(): String {
        return "AirDocInfo(reportUrl=$reportUrl)"
    }
}

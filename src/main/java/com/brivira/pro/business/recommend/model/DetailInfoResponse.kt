/*
 * Maps a detail response to a nullable list of tabs, each with a display name, an English name and
 * a URL that may be absent.
 */
package com.brivira.pro.business.recommend.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DetailInfoResponse(
        @Expose @SerializedName("tabInfo") val tabInfo: List<TabInfo>?
) {
    data class TabInfo(
            @Expose @SerializedName("tabName") val tabName: String,
            @Expose @SerializedName("englishName") val englishName: String,
            @Expose @SerializedName("mUrl") val mUrl: String?
    )
}

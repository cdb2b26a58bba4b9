/*
 * Holds one ranked channel entry, pairing a display name with a group code, as mapped from JSON by
 * Gson.
 */
package com.brivira.pro.business.recommend.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HomeChannelResponse(
        @Expose @SerializedName("channelName") val channelName: String,
        @Expose @SerializedName("groupCode") val groupCode: String,
        @Expose @SerializedName("rank") val rank: Int
)

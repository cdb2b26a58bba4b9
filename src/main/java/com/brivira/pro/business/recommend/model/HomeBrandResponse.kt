/*
 * Holds one ranked brand entry read from JSON by Gson, using the key named in each
 * @SerializedName.
 */
package com.brivira.pro.business.recommend.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All seven properties have non-null types, but Gson can still leave a string null when its key is
 * missing.
 */
data class HomeBrandResponse(
        @Expose @SerializedName("rank") val rank: Int,
        @Expose @SerializedName("brandId") val brandId: String,
        @Expose @SerializedName("brandName") val brandName: String,
        @Expose @SerializedName("brandEnName") val brandEnName: String,
        @Expose @SerializedName("brandCnName") val brandCnName: String,
        @Expose @SerializedName("brandLogoUrl") val brandLogoUrl: String,
        @Expose @SerializedName("brandSearchWords") val brandSearchWords: String)

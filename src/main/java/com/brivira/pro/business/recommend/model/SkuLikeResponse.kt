/*
 * Gson model of a like result, holding an Int like flag and an Int like count.
 */
package com.brivira.pro.business.recommend.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SkuLikeResponse(
    @Expose
    @SerializedName("likeFlag")
    val likeFlag: Int,

    @Expose
    @SerializedName("likeNum")
    val likeNum: Int
)

/*
 * Gson model of one tab group, with its code, display name, two optional images and an optional
 * subtitle.
 */
package com.brivira.pro.business.recommend.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TabGroupResponse(
    @Expose
    @SerializedName("groupCode")
    val groupCode: String,

    @Expose
    @SerializedName("groupName")
    val groupName: String,

    @Expose
    @SerializedName("extImg1")
    val extImg1: String?,

    @Expose
    @SerializedName("extImg2")
    val extImg2: String?,

    //  扩展字段
    @Expose
    @SerializedName("extSubTitle")
    val extSubTitle: String? = "",

    @Expose
    var isSelected: Boolean
)

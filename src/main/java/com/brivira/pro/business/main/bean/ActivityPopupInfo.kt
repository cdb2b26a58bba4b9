/*
 * Holds one activity popup as Gson deserializes it, with each field bound to the JSON key named in
 * its @SerializedName and marked @Expose for Gsons that include only exposed fields.
 */
package com.brivira.pro.business.main.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every text field is nullable, so a key absent from the JSON leaves that field null.
 */
class ActivityPopupInfo(
    @SerializedName("hoverType")
    @Expose
    val hoverType: Int,

    @SerializedName("mainTitle")
    @Expose
    val mainTitle: String?,

    @SerializedName("subTitle")
    @Expose
    val subTitle: String?,

    @SerializedName("content")
    @Expose
    val content: String?,

    @SerializedName("contentMoney")
    @Expose
    val contentMoney: String?,

    @SerializedName("button")
    @Expose
    val button: String?,

    @SerializedName("buttonLink")
    @Expose
    val buttonLink: String?,

    @SerializedName("activityRule")
    @Expose
    val activityRule: String?,

    @SerializedName("activityRuleUrl")
    @Expose
    val activityRuleUrl: String?
)

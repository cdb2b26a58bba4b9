/*
 * Holds a card-payback JSON payload that Gson maps key by key through SerializedName; only
 * bankName is declared nullable, the other fields are not.
 */
package com.brivira.pro.business.mine.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PayBackInfo(
    @Expose
    @SerializedName("bankName")
    val bankName: String?,
    @Expose
    @SerializedName("bankNo")
    val bankNo: String,
    @Expose
    @SerializedName("cardNoEnd")
    val cardNoEnd: String,
    @Expose
    @SerializedName("cardType")
    val cardType: Int,
    @Expose
    @SerializedName("payBackUrl")
    val payBackUrl: String
)

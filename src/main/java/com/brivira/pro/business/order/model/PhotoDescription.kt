/*
 * Gson model pairing a nullable photo string with a description; both fields carry @Expose, so
 * Expose-filtering Gson instances still map them.
 */
package com.brivira.pro.business.order.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PhotoDescription(
    @Expose
    @SerializedName("photo")
    val photo: String?,
    @Expose
    @SerializedName("desc")
    val desc: String?
) {
    override fun toString(): String {
        return "MarqueeResponse(photo=$photo, desc=$desc)"
    }
}

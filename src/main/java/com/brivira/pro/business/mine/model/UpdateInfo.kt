/*
 * Describes a JSON payload read through Gson that joins an app update record (version, checksum,
 * download url, force flag) with Int or String switches and a nested home page drawing layout.
 * hideNewUserGift arrives as a String while the other hide flags are Ints, so callers must compare
 * it as text. HomePageDrawVO owns the list of HomePageLeftDrawVOS entries.
 */
package com.brivira.pro.business.mine.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key desc feeds description and abtest feeds abTest. Renaming these properties keeps the
 * wire format only while their SerializedName values stay.
 */
data class UpdateInfo(
    @Expose
    @SerializedName("versionName")
    val versionName: String,
    @Expose
    @SerializedName("versionCode")
    val versionCode: Int,
    @Expose
    @SerializedName("md5")
    val md5: String,
    @Expose
    @SerializedName("url")
    val url: String,
    @Expose
    @SerializedName("isForce")
    val isForce: Int,
    @Expose
    @SerializedName("os")
    val os: String,
    @Expose
    @SerializedName("desc")
    val description: String,
    @Expose
    @SerializedName("createdDate")
    val createdDate: String,
    @Expose
    @SerializedName("hideWhiteStripe")
    val hideWhiteStripe: Int,
    @Expose
    @SerializedName("hideCreditCard")
    val hideCreditCard: Int,
    @Expose
    @SerializedName("hideCreditCardBinding")
    val hideCreditCardBinding: Int,
    @Expose
    @SerializedName("newUserAmount")
    val newUserAmount: String,
    @Expose
    @SerializedName("hideNewUserGift")
    val hideNewUserGift: String,
    @Expose
    @SerializedName("newUserUrl")
    val newUserUrl: String,
    @Expose
    @SerializedName("homePageDrawVO")
    val homePageDrawVO: HomePageDrawVO?,
    @Expose
    @SerializedName("abtest")
    val abTest: String?
) {
    data class HomePageDrawVO(
        @Expose
        @SerializedName("homePageLeftDrawVOS")
        val homePageLeftDrawVOS: List<HomePageLeftDrawVOS>?,
        @Expose
        @SerializedName("backgroundImageUrl")
        val backgroundImageUrl: String?
    )

    /**
     * Each entry pairs a nullable image URL with a nullable link.
     */
    data class HomePageLeftDrawVOS(
        @Expose
        @SerializedName("imageUrl")
        val imageUrl: String?,
        @Expose
        @SerializedName("link")
        val link: String?
    )
}

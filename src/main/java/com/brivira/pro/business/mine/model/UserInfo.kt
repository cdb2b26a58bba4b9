/*
 * Gson-mapped user profile as the server returns it; only nickName is declared nullable in Kotlin.
 */
package com.brivira.pro.business.mine.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * createDateStr adds no formatting: it hands back the createDate string exactly as it was
 * received.
 */
data class UserInfo(
        @Expose
        @SerializedName("nickName")
        val nickName: String?,
        @Expose
        @SerializedName("smallImageUrl")
        val smallImageUrl: String,  //用户头像
        @Expose
        @SerializedName("pin")
        val pin: String,            //用户名
        @Expose
        @SerializedName("createDate")
        val createDate: String,     //创建时间
        @Expose
        @SerializedName("pinFlag")
        val pinFlag: String,        //用户标识
        @Expose
        @SerializedName("deviceFlag")
        val deviceFlag: String      //设备标识
) {
    /** The registration date as the "mine" tab shows it. */
    val createDateStr: String? get() = createDate
}

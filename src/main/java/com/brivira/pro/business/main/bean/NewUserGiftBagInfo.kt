/*
 * New-user gift bag state parsed by Gson into three integer flags; as a data class it compares by
 * value.
 */
package com.brivira.pro.business.main.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewUserGiftBagInfo(

    @SerializedName("newUser")
    @Expose
    val newUser: Int,

    @SerializedName("received")
    @Expose
    val received: Int,

    @SerializedName("receiveStatus")
    @Expose
    val receiveStatus: Int
)

/*
 * Gson-mapped reply telling whether the user is authorized and, if given, a URL for authorizing.
 */
package com.brivira.pro.business.mine.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserAuthResponse(
        @Expose
        @SerializedName("isAuthorized")
        val isAuthorized: Boolean?,
        @Expose
        @SerializedName("authUrl")
        val authUrl: String?
)

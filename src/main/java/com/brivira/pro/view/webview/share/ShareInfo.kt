package com.brivira.pro.view.webview.share

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 分享实体类
 */
data class ShareInfo(

    @Expose
    @SerializedName("content")
    val content: String,
    @Expose
    @SerializedName("imageUrl")
    val imageUrl: String,
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("url")
    val url: String
)

/*
 * Models the JSON body of a comment query as Gson-mapped data classes: separate lists of good and
 * bad comments, counts per tag, and an optional summary. Each @SerializedName fixes the JSON key
 * that a property reads from. Gson fills fields by reflection, so a key missing from the JSON can
 * leave even a non-null-typed property null.
 */
package com.brivira.pro.business.recommend.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommentResponse(
        @Expose @SerializedName("badComments") val badComments: List<Comment>,
        @Expose @SerializedName("goodComments") val goodComments: List<Comment>,
        @Expose @SerializedName("commentTagStatVoList") val commentTagStatVoList: List<CommentTag>,
        @Expose @SerializedName("commentSummary") val commentSummary: CommentSummary?
) {
    data class Comment(
            @Expose @SerializedName("content") val content: String?,
            @Expose @SerializedName("creationTime") val creationTime: Long,
            @Expose @SerializedName("pin") val pin: String?,
            @Expose @SerializedName("userImage") val userImage: String?,
            @Expose @SerializedName("guid") val guid: String
    )

    /**
     * The count is a primitive Int, so a missing key reads as 0.
     */
    data class CommentTag(
            @Expose @SerializedName("count") val count: Int,
            @Expose @SerializedName("name") val name: String?
    )

    data class CommentSummary(
            @Expose @SerializedName("commentCount") val commentCount: Int,
            @Expose @SerializedName("goodRate") val goodRate: Double
    )
}

/*
 * Gson model of the comment data for a single feed item. It holds a summary carrying a
 * preformatted count string and a nullable list of top-level comments. Each comment nests its own
 * media attachments and reply list.
 */
package com.brivira.pro.business.recommend.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only totalComments is nullable here, so a response without that key gives null rather than an
 * empty list.
 */
data class SingleFeedCommentResponse(
    @SerializedName("commentSummary") @Expose
    val commentSummary: CommentSummary,
    @SerializedName("totalComments") @Expose
    val totalComments: List<Comments>?
) {

    data class CommentSummary(
        @SerializedName("commentCountStr") @Expose
        val commentCountStr: String?
    )

    /**
     * Here the creationTime property reads the JSON key creationTimeStr. replyCount arrives as a
     * string, not a number.
     */
    data class Comments(
        @SerializedName("commentId") @Expose
        val commentId: String?,

        @SerializedName("guid") @Expose
        val guid: String?,

        // 头像地址
        @SerializedName("userImage") @Expose
        val userImage: String?,

        // 昵称
        @SerializedName("nickName") @Expose
        val nickName: String?,

        @SerializedName("content") @Expose
        val content: String?,

        @SerializedName("creationTimeStr") @Expose
        val creationTime: String?,

        @SerializedName("replyCount") @Expose
        val replyCount: String?,

        @SerializedName("commentMediaInfoVOList") @Expose
        val commentMediaInfoVOList: List<CommentMedia>?,

        @SerializedName("commentReplyVOList") @Expose
        val commentReplyVOList: List<CommentRelay>?
    )

    /**
     * type is a non-null Int, so Gson leaves it at 0 when the key is missing.
     */
    data class CommentMedia(
        @SerializedName("type") @Expose
        val type: Int,

        @SerializedName("url") @Expose
        val url: String?,

        @SerializedName("coverImg") @Expose
        val coverImg: String?
    )

    /**
     * Unlike Comments, this class reads the lowercase key nickname and the key creationTime with
     * no Str suffix.
     */
    data class CommentRelay(
        // 头像地址
        @SerializedName("userImage") @Expose
        val userImage: String?,

        // 昵称
        @SerializedName("nickname") @Expose
        val nickName: String?,

        @SerializedName("content") @Expose
        val content: String?,

        @SerializedName("creationTime") @Expose
        val creationTime: String?
    )
}

/*
 * Immutable holder for one comment record: its text fields are nullable, while its Int and Double
 * fields cannot be null.
 */
package com.brivira.pro.business.recommend.model

data class CommentDanmuResponse(
    val content: String?,
    val userImage: String?,
    val count: Int,
    val name: String?,
    val commentCount: Int,
    val goodRate: Double,
    val tagTextColor: Int,
    val avatarRes: Int,
    val status: Int,
    val guid: String?,
)

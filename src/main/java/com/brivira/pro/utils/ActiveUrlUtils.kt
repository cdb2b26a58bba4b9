/*
 * Decides whether a URL opens an activity page. Any URL starting with one of the game prefixes
 * matches. So does a URL under the community address that contains one of the topic path words.
 */
package com.brivira.pro.utils

import android.text.TextUtils
import com.brivira.pro.domain.ApiManager

import kotlin.jvm.JvmStatic

object ActiveUrlUtils {

    private const val activeFullKey = "active_full"

    /**
     * Computed once, on first access, so the beta or release host is fixed for the life of the
     * process.
     */
    val communityUrl : String by lazy {
        if (ApiManager.BETA_ENABLED) {
            "https://free-pre.example/community"
        } else {
            "https://free.example/community"
        }
    }

    private val activeTopicPaths = listOf(
            "detail",
            "topicDetail",
            "topicList",
            activeFullKey
    )

    private val kitchenUrlPrefixes = listOf(
            "https://m-game.example/game/kitchen/",
            "https://m-game.example/game/answer/"
    )

    @JvmStatic
    fun isActiveUrl(url: String?) : Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // The url matches when it begins with one of the prefixes.
        if (kitchenUrlPrefixes.any { url!!.startsWith(it) }) {
            return true
        }
        // The topic match is a plain substring test anywhere in the URL, query included; for
        // example, communityUrl followed by "/topicList?id=1" matches on "topicList".
        if (url!!.startsWith(communityUrl)) {
            for (activeTopicPath in activeTopicPaths) {
                if (url.contains(activeTopicPath)) {
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun containsActiveFull(url: String?) : Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // The same substring test as the "active_full" entry in activeTopicPaths, but with no
        // check on the URL's host.
        return url!!.contains(activeFullKey)
    }
}

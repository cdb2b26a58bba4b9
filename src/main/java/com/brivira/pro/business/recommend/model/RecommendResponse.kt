/*
 * Wraps a list of GoodsDetail read from the JSON key "data".
 */
package com.brivira.pro.business.recommend.model

import com.google.gson.annotations.Expose

data class RecommendResponse(
        @Expose
        val data: ArrayList<GoodsDetail>
)

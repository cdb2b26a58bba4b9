/*
 * Holds one search reply mapped from JSON by Gson: an optional goods list plus optional display
 * words and related words. Every field is nullable, so callers must handle missing values.
 */
package com.brivira.pro.business.search.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.brivira.pro.business.recommend.model.GoodsDetail

data class SearchResponse(
    @field:Expose
    @field:SerializedName("goodsDetailVOS")
    val goodsDetailVOS:ArrayList<GoodsDetail>?,
    @field:Expose
    @field:SerializedName("showWordOne")
    val showWordOne:String?,
    @field:Expose
    @field:SerializedName("showWordOthers")
    val showWordOthers:List<String>?,
    @field:Expose
    @field:SerializedName("relevantWords")
    val relevantWords:List<String>?
)

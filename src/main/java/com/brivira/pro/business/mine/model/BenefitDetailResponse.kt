package com.brivira.pro.business.mine.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.brivira.pro.business.recommend.model.MarketInfo
import java.math.BigDecimal

/**
 * 账单-权益商品详情
 */
data class BenefitDetailResponse(
        /**
         * 限购次数
         */
        @Expose
        @SerializedName("againBuy")
        val againBuy: Int,
        /**
         * 是否可重新购买
         */
        @Expose
        @SerializedName("buyStatus")
        val buyStatus: Int,
        /**
         * 成本价
         */
        @Expose
        @SerializedName("cprice")
        val cPrice: BigDecimal,
        /**
         * 商品主图列表
         */
        @Expose
        @SerializedName("mainImgList")
        val mainImgList: List<String>,
        /**
         * 会员权益内容
         */
        @Expose
        @SerializedName("goodsDetail")
        val goodsDetail: String?,
        /**
         * 分期数
         */
        @Expose
        @SerializedName("installmentPeriodNums")
        val installmentPeriodNums: List<Int>,
        /**
         * 权益商品名称
         */
        @Expose
        @SerializedName("name")
        val name: String?,
        /**
         * 售价
         */
        @Expose
        @SerializedName("price")
        val price: BigDecimal,
        /**
         * 市场价(划线价)
         */
        @Expose
        @SerializedName("marketInfo")
        val marketInfo: MarketInfo?,
        /**
         * 剩余库存数
         */
        @Expose
        @SerializedName("remainStockNum")
        val remainStockNum: Int,
        /**
         * 会员权益使用规则
         */
        @Expose
        @SerializedName("ruleDesc")
        val ruleDesc: String?,
        /**
         * 会员权益id
         */
        @Expose
        @SerializedName("skuId")
        val skuId: Long,
        /**
         * 权益商品状态
         */
        @Expose
        @SerializedName("status")
        val status: Int,
        @Expose
        @SerializedName("validityPeriodType")
        val validityPeriodType: Long,
        /**
         * 权益使用有效时间
         */
        @Expose
        @SerializedName("validityPeriodValue")
        val validityPeriodValue: Long,
        /**
         * 本次购买订单Id
         */
        @Expose
        @SerializedName("mxxqOrderId")
        val mxxqOrderId: Long
)

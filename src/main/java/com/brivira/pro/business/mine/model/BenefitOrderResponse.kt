package com.brivira.pro.business.mine.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Desc :账单-权益订单
 */
data class BenefitOrderResponse(
        /**
         * 权益商品主图
         */
        @Expose
        @SerializedName("coverImg")
        val coverImg: String?,
        /**
         * 权益商品订单Id
         */
        @Expose
        @SerializedName("mxxqOrderId")
        val orderId: Long,
        /**
         * 权益商品名称
         */
        @Expose
        @SerializedName("name")
        val name: String?,
        /**
         * 权益商品id
         */
        @Expose
        @SerializedName("pkgSkuId")
        val pkgSkuId: Long,
        /**
         * 权益商品状态
         */
        @Expose
        @SerializedName("status")
        val status: Int,
        /**
         * 权益使用结束时间
         */
        @Expose
        @SerializedName("validityEndDate")
        val validityEndDate: Long,
        /**
         * 权益使用开始时间
         */
        @Expose
        @SerializedName("validityStartDate")
        val validityStartDate: Long,
        /**
         * 订单金额
         */
        @Expose
        @SerializedName("paymentFee")
        val paymentFee: BigDecimal
)

/*
 * Holds a bill summary read by Gson; the amounts and the due date come as preformatted strings,
 * and any of them may be null.
 */
package com.brivira.pro.business.mine.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Expose only takes effect when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
data class BillResponse(
        /**
         * 应还金额
         */
        @Expose
        @SerializedName("shouldPayAmount")
        val shouldPayAmount: String?,

        /**
         * 最后还款日
         */
        @Expose
        @SerializedName("limitPayDateFormate")
        val limitPayDateFormat: String?,

        /**
         * 可用金额
         */
        @Expose
        @SerializedName("availableLimit")
        val availableLimit: String?,

        @Expose
        @SerializedName("active")
        val active: Boolean
)

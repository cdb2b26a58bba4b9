/*
 * Models a wallet summary read from JSON with Gson, where the totals arrive as strings and the
 * nested records hold individual flows. The JSON key userWalletFlowVOS feeds the renamed property
 * userWalletFlowVOSList.
 */
package com.brivira.pro.business.mine.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubsidyResponse(
    @Expose
    @SerializedName("balance")
    val balance: String?,
    @Expose
    @SerializedName("takeAmount")
    val takeAmount: String?,
    @Expose
    @SerializedName("userWalletFlowVOS")
    val userWalletFlowVOSList: List<UserWalletFlowVOS>?,
    @Expose
    @SerializedName("walletIncome")
    val walletIncome: String?,
    @Expose
    @SerializedName("walletPay")
    val walletPay: String?
) {
    /**
     * One wallet flow record. bizType and createdDate are primitives, so a missing key leaves them
     * at 0 rather than null, while the string fields may be null.
     */
    data class UserWalletFlowVOS(
        @Expose
        @SerializedName("amount")
        val amount: String?,
        @Expose
        @SerializedName("bizType")
        val bizType: Int,
        @Expose
        @SerializedName("createdDate")
        val createdDate: Long,
        @Expose
        @SerializedName("goodsName")
        val goodsName: String?,
        @Expose
        @SerializedName("remark")
        val remark: String?,
        @Expose
        @SerializedName("recordId")
        val recordId: String?
    )
}

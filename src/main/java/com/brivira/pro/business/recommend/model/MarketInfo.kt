/*
 * Pairs an optional installment record with a remark, both filled from JSON, and parcels the pair
 * by nesting. The outer writer writes a presence flag and then lets BillInfoVOS.writeToParcel
 * write its fields. The outer reader calls BillInfoVOS.CREATOR at that same point in the stream.
 * Both levels must read exactly the fields they wrote, in order, because the outer remark string
 * follows the nested record in the same Parcel.
 */
package com.brivira.pro.business.recommend.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 商品相关的营销信息
 */
data class MarketInfo(
    @SerializedName("billInfoVOS") @Expose val billInfoVOS: BillInfoVOS?,
    @SerializedName("remark") @Expose val remark: String?) : Parcelable {

    /**
     * One installment option. Here plan is nullable and carries a flag on the wire, while
     * discountAmount is a non-null Float written unconditionally with writeFloat.
     */
    data class BillInfoVOS(
        /**
         * total：分期总额
         * rate：利率
         * fee：费用
         */
        @SerializedName("plan") @Expose val plan: Int?,
        @SerializedName("total") @Expose val total: String?,
        @SerializedName("curTotal") @Expose val curTotal: String?,
        @SerializedName("fee") @Expose val fee: String?,
        @SerializedName("rate") @Expose val rate: String?,
        @SerializedName("discountAmount") @Expose val discountAmount: Float,
        @SerializedName("remark") @Expose val remark: String?

    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            // A leading flag tells whether the nullable plan follows
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readFloat(),
            parcel.readString()
        ) {
        }

        /**
         * The order here must match the Parcel constructor: flag, plan when present, four strings,
         * the float, then remark.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (plan != null) {
                parcel.writeInt(1)
                parcel.writeInt(plan!!)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(total)
            parcel.writeString(curTotal)
            parcel.writeString(fee)
            parcel.writeString(rate)
            parcel.writeFloat(discountAmount)
            parcel.writeString(remark)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BillInfoVOS> {
            override fun createFromParcel(parcel: Parcel): BillInfoVOS {
                return BillInfoVOS(parcel)
            }

            override fun newArray(size: Int): Array<BillInfoVOS?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The flag written by writeToParcel tells whether a nested record follows. When it is 0,
     * nothing more is read before the remark string.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            BillInfoVOS.CREATOR.createFromParcel(parcel)
        } else {
            null
        },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (billInfoVOS != null) {
            parcel.writeInt(1)
            // The nested object writes its own fields straight into this Parcel, so a present
            // record puts its whole field run between the 1 marker and the remark, while a null
            // record leaves only the 0 marker.
            billInfoVOS?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(remark)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MarketInfo> {
        override fun createFromParcel(parcel: Parcel): MarketInfo {
            return MarketInfo(parcel)
        }

        override fun newArray(size: Int): Array<MarketInfo?> {
            return arrayOfNulls(size)
        }
    }

}

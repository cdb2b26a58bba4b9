/*
 * Holds a product coupon's discount, description and link as read from JSON through the Gson
 * annotations. It passes the coupon between Android components as a Parcelable by writing and
 * reading its three nullable strings in one fixed order.
 */
package com.brivira.pro.business.recommend.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 商品优惠卷信息
 */
data class Coupon(
    @SerializedName("discount") @Expose val discount: String?,
    @SerializedName("couponDesc") @Expose val couponDesc: String?,
    @SerializedName("couponLink") @Expose val couponLink: String?) : Parcelable {

    /**
     * Reads the strings in the same order writeToParcel wrote them, so reordering either side
     * would silently swap the fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(discount)
        parcel.writeString(couponDesc)
        parcel.writeString(couponLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Coupon> {
        override fun createFromParcel(parcel: Parcel): Coupon {
            return Coupon(parcel)
        }

        override fun newArray(size: Int): Array<Coupon?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Carries a SKU's two price strings and two nullable integer codes from JSON, and parcels them
 * field by field in one fixed order. A nullable Int can't be written to a Parcel directly, so each
 * gets a 1 or 0 marker Int ahead of it. The Parcel constructor reads that marker back to decide
 * whether a value follows.
 */
package com.brivira.pro.business.recommend.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 *
 * 京喜
 */
data class JingXiSkuVO(
    @SerializedName("jdPrice") @Expose val jdPrice: String?,
    @SerializedName("jingXiPrice") @Expose val jingXiPrice: String?,
    @SerializedName("jxPromoType") @Expose val jxPromoType: Int?,
    @SerializedName("factySupType") @Expose val factySupType: Int?) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        // A leading flag tells whether the nullable value follows
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jdPrice)
        parcel.writeString(jingXiPrice)
        // For example, jxPromoType 3 writes 1 then 3, while null writes only 0, so the reader
        // skips the second read and gets null.
        if (jxPromoType != null) {
            parcel.writeInt(1)
            parcel.writeInt(jxPromoType!!)
        } else {
            parcel.writeInt(0)
        }
        if (factySupType != null) {
            parcel.writeInt(1)
            parcel.writeInt(factySupType!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<JingXiSkuVO> {
        override fun createFromParcel(parcel: Parcel): JingXiSkuVO {
            return JingXiSkuVO(parcel)
        }

        override fun newArray(size: Int): Array<JingXiSkuVO?> {
            return arrayOfNulls(size)
        }
    }

}

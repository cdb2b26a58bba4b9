/*
 * Holds a Gson-mapped virtual benefit package with its list of activation records, both Parcelable
 * so they can travel in a Bundle. Each read constructor must consume values in exactly the order
 * its writeToParcel writes them: status, pkgName, coverImg, then the list count and each record.
 * The nested records mark nullable ints with a presence flag, while nullable strings rely on
 * writeString and readString accepting null.
 */
package com.brivira.pro.business.mine.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BenefitVirtualResponse(
    @Expose
    @SerializedName("status")
    val status: Int,
    @Expose
    @SerializedName("pkgName")
    val pkgName: String,
    @Expose
    @SerializedName("coverImg")
    val coverImg: String?,
    @Expose
    @SerializedName("userVirtualActivateVOS")
    val userVirtualActivateVOS: List<UserVirtualActivateVOS>,
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        // list is stored as its size followed by each element
        parcel.readInt().let { size ->
            ArrayList<UserVirtualActivateVOS>(size).apply {
                // Each element is read with the nested CREATOR in list order. For example, two
                // records are stored as 2 followed by two record blocks.
                repeat(size) { add(UserVirtualActivateVOS.CREATOR.createFromParcel(parcel)) }
            }
        }
    ) {
    }

    /**
     * The write order must mirror the private constructor, or every later field is read from the
     * wrong position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeString(pkgName)
        parcel.writeString(coverImg)
        parcel.writeInt(userVirtualActivateVOS.size)
        for (vos in userVirtualActivateVOS) {
            // Records are written inline with no per-element marker, matching the
            // count-then-elements read above.
            vos.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the creator through the static field named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<BenefitVirtualResponse> {
        override fun createFromParcel(parcel: Parcel): BenefitVirtualResponse {
            return BenefitVirtualResponse(parcel)
        }

        override fun newArray(size: Int): Array<BenefitVirtualResponse?> {
            return arrayOfNulls(size)
        }
    }


    data class UserVirtualActivateVOS(
        @Expose
        @SerializedName("source")
        val source: Int,
        @Expose
        @SerializedName("validityPeriodValue")
        val validityPeriodValue: Int?,
        @Expose
        @SerializedName("validityPeriodType")
        val validityPeriodType: Int,
        @Expose
        @SerializedName("feeUpperLimit")
        val feeUpperLimit: String?,
        @Expose
        @SerializedName("originalCount")
        val originalCount: Int,
        @Expose
        @SerializedName("count")
        val count: Int?,
    ) : Parcelable {
        private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            if (parcel.readInt() != 0) parcel.readInt() else null
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(source)
            // nullable values are written as a presence flag followed by the value
            if (validityPeriodValue != null) {
                parcel.writeInt(1)
                parcel.writeInt(validityPeriodValue)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeInt(validityPeriodType)
            // writeString accepts null, so feeUpperLimit needs no presence flag.
            parcel.writeString(feeUpperLimit)
            parcel.writeInt(originalCount)
            if (count != null) {
                parcel.writeInt(1)
                // As with validityPeriodValue, a count of 5 is written as 1 then 5.
                parcel.writeInt(count)
            } else {
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UserVirtualActivateVOS> {
            override fun createFromParcel(parcel: Parcel): UserVirtualActivateVOS {
                return UserVirtualActivateVOS(parcel)
            }

            override fun newArray(size: Int): Array<UserVirtualActivateVOS?> {
                return arrayOfNulls(size)
            }
        }

    }

}

/*
 * Holds a Gson-mapped user status result with a realName int, a status int and an optional amount,
 * made Parcelable so it can be passed between screens.
 */
package com.brivira.pro.business.mine.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CheckUserStatusInfo(
    @Expose
    @SerializedName("realName")
    val realName: Int,
    @Expose
    @SerializedName("status")
    val status: Int,
    @Expose
    @SerializedName("amount")
    val amount: String?) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes: realName, status, then amount, which may come
     * back null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()) {
    }

    /** The names the checkout sheet reads status and amount under. */
    val statusValue: Int get() = status
    val amountValue: String? get() = amount

    /**
     * The order here must match the private constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(realName)
        parcel.writeInt(status)
        parcel.writeString(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static field named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<CheckUserStatusInfo> {
        override fun createFromParcel(parcel: Parcel): CheckUserStatusInfo {
            return CheckUserStatusInfo(parcel)
        }

        override fun newArray(size: Int): Array<CheckUserStatusInfo?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds a result code and a key-value pair read by Gson, and carries them through Android parcels;
 * CREATOR rebuilds an instance from a parcel.
 */
package com.brivira.pro.business.mine.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class JxParamInfo(
    @SerializedName("iRet")
    @Expose
    val iRet: Int,
    @SerializedName("bizKey")
    @Expose
    val bizKey: String,
    @SerializedName("bizValue")
    @Expose
    val bizValue: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel, because a parcel is read
     * back in sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(iRet)
        parcel.writeString(bizKey)
        parcel.writeString(bizValue)
    }

    class ParamInfoCreator : Parcelable.Creator<JxParamInfo> {
        override fun createFromParcel(source: Parcel): JxParamInfo {
            // bizKey is never written as null, so the non-null assertion holds for parcels this
            // class wrote.
            return JxParamInfo(source.readInt(), source.readString()!!, source.readString())
        }

        override fun newArray(size: Int): Array<JxParamInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JxParamInfo> = ParamInfoCreator()
    }

}

/*
 * Holds one video's URL, nickname, head image, description, title, type number, cover image and
 * check flag, filled from JSON by Gson and rebuilt from an Android Parcel through CREATOR.
 * writeToParcel and createFromParcel walk the eight properties in constructor order, so a field
 * added or moved must change both together. nickName and isCheck are var and can be changed after
 * parsing.
 */
package com.brivira.pro.business.recommend.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 视频
 */
data class Video(
    @Expose
    @SerializedName("videoUrl")
    val videoUrl: String?,
    @Expose
    @SerializedName("nickName")
    var nickName: String?,
    @Expose
    @SerializedName("headImg")
    val headImg: String?,
    @Expose
    @SerializedName("desc")
    val desc: String?,
    @Expose
    @SerializedName("title")
    val title: String?,
    @Expose
    @SerializedName("type")
    val type: Int,
    @Expose
    @SerializedName("coverImg")
    val coverImg: String?,
    @Expose
    @SerializedName("isCheck")
    var isCheck: Boolean
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoUrl)
        parcel.writeString(nickName)
        parcel.writeString(headImg)
        parcel.writeString(desc)
        parcel.writeString(title)
        parcel.writeInt(type)
        parcel.writeString(coverImg)
        // The flag is stored as an Int, 1 for true and 0 for false, and the reader takes any
        // nonzero value as true.
        parcel.writeInt(if (isCheck) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Video> {
            override fun createFromParcel(parcel: Parcel) = Video(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<Video?>(size)
        }
    }
}

/*
 * Describes one activity material item, covering its type, link, image, size, content id, like
 * state, title, position and login requirement. It is parsed from JSON and parceled as eight Ints
 * and three nullable strings in a fixed order. likeFlag, likeNum and title are var, so they can
 * change after construction, and a parcel copy carries whatever values they hold when
 * writeToParcel runs.
 */
package com.brivira.pro.business.recommend.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SkuActivityVO(
    @SerializedName("materialType") @Expose val materialType: Int,
    @SerializedName("url") @Expose val url: String?,
    @SerializedName("materialImage") @Expose val materialImage: String?,
    @SerializedName("width") @Expose val width: Int,
    @SerializedName("height") @Expose val height: Int,
    @SerializedName("contentId") @Expose val contentId: Int,
    @SerializedName("likeFlag") @Expose var likeFlag: Int,
    @SerializedName("likeNum") @Expose var likeNum: Int,
    @SerializedName("title") @Expose var title: String?,
    @SerializedName("position") @Expose val position: Int,
    @SerializedName("verifyLogin") @Expose val verifyLogin: Int) : Parcelable {
    /**
     * Each Int is read raw with no presence flag, since every Int field here is non-null. The
     * order must match writeToParcel exactly, for example width before height, or the values land
     * in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(materialType)
        parcel.writeString(url)
        parcel.writeString(materialImage)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(contentId)
        parcel.writeInt(likeFlag)
        parcel.writeInt(likeNum)
        parcel.writeString(title)
        parcel.writeInt(position)
        parcel.writeInt(verifyLogin)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SkuActivityVO> {
        override fun createFromParcel(parcel: Parcel): SkuActivityVO {
            return SkuActivityVO(parcel)
        }

        override fun newArray(size: Int): Array<SkuActivityVO?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Holds one banner item's image resource, image URL, cover image, view type and source type. Gson
 * fills the fields under the serialized names, and Parcelable lets the item pass between Android
 * components. writeToParcel and CREATOR.createFromParcel must handle the fields in the same order,
 * because a Parcel has no field names.
 */
package com.brivira.pro.view.banner.bean

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BannerDataBean(
    @Expose
    @SerializedName("imageRes")
    val imageRes: Int?,
    @Expose
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @Expose
    @SerializedName("coverImg")
    val coverImg: String?,
    @Expose
    @SerializedName("viewType")
    val viewType: Int?,
    @Expose
    @SerializedName("sourceType")
    val sourceType: Int?) : Parcelable {
    
    // Nullable ints are written as a presence flag followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (imageRes != null) {
            parcel.writeInt(1)
            parcel.writeInt(imageRes)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(imageUrl)
        parcel.writeString(coverImg)
        if (viewType != null) {
            parcel.writeInt(1)
            parcel.writeInt(viewType)
        } else {
            parcel.writeInt(0)
        }
        if (sourceType != null) {
            parcel.writeInt(1)
            parcel.writeInt(sourceType)
        } else {
            parcel.writeInt(0)
        }
    }
    
    /**
     * No field is a file descriptor, so there are no special contents to report.
     */
    override fun describeContents(): Int {
        return 0
    }
    
    companion object CREATOR : Parcelable.Creator<BannerDataBean> {
        override fun createFromParcel(parcel: Parcel): BannerDataBean {
            // Kotlin evaluates the arguments left to right, so the reads follow the write order.
            // For example, imageRes null and viewType 2 are written as 0, url, cover, 1, 2, and so
            // on. Each flag is read before its value.
            return BannerDataBean(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null)
        }
        
        override fun newArray(size: Int): Array<BannerDataBean?> {
            return arrayOfNulls(size)
        }
    }
}

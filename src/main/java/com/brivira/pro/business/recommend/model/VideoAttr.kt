/*
 * Pairs a name with an optional list of Video objects for Gson parsing and Parcel transfer. The
 * name is written first, then the list flag, the size and each Video's own fields;
 * createFromParcel reads in that order and rebuilds every element through Video.CREATOR, so this
 * layout shifts whenever Video's does.
 */
package com.brivira.pro.business.recommend.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class VideoAttr(
    @Expose
    @SerializedName("name")
    val name: String?,
    @Expose
    @SerializedName("value")
    val value: List<Video>?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // A leading 1/0 marks whether the list is present
        if (value != null) {
            parcel.writeInt(1)
            parcel.writeInt(value.size)
            for (video in value) {
                video.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoAttr> {
            override fun createFromParcel(parcel: Parcel): VideoAttr {
                // The name must be read before the flag because writeToParcel writes it before the
                // list.
                val name = parcel.readString()
                val list: ArrayList<Video>?
                if (parcel.readInt() != 0) {
                    var count = parcel.readInt()
                    list = ArrayList(count)
                    // Reads one Video per pass; a stored count of 0 leaves an empty, non-null
                    // list.
                    while (count != 0) {
                        list.add(Video.CREATOR.createFromParcel(parcel))
                        count--
                    }
                } else {
                    list = null
                }
                return VideoAttr(name, list)
            }

            override fun newArray(size: Int) = arrayOfNulls<VideoAttr?>(size)
        }
    }
}

/*
 * Carries a category id and an optional list of activity materials, filled from JSON by Gson
 * through the @SerializedName keys and written to and rebuilt from an Android Parcel. The parcel
 * layout is the list flag, the list size, each material's fields, then categoryId, and
 * createFromParcel must read exactly that sequence. Each nested ActivityMaterial writes itself and
 * is read back by its own CREATOR, so the outer format also depends on the inner field order. A
 * null list and an empty list stay distinct after a round trip.
 */
package com.brivira.pro.business.recommend.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TopActivityResponse(
    @Expose
    @SerializedName("activityMaterialVOS")
    val activityMaterialVOS: List<ActivityMaterial>?,
    @Expose
    @SerializedName("categoryId")
    val categoryId: String?
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1/0 marks whether the list is present
        if (activityMaterialVOS != null) {
            parcel.writeInt(1)
            // The size goes first so the reader knows how many material blocks follow; an empty
            // list writes 1 then 0.
            parcel.writeInt(activityMaterialVOS.size)
            for (material in activityMaterialVOS) {
                material.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // categoryId is written last, so a reader must consume every material before it can reach
        // this string.
        parcel.writeString(categoryId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TopActivityResponse> {
            override fun createFromParcel(parcel: Parcel): TopActivityResponse {
                val list: ArrayList<ActivityMaterial>?
                if (parcel.readInt() != 0) {
                    var count = parcel.readInt()
                    list = ArrayList(count)
                    // Counts down from the stored size, reading one material per pass; a stored
                    // size of 0 gives an empty, non-null list.
                    while (count != 0) {
                        list.add(ActivityMaterial.CREATOR.createFromParcel(parcel))
                        count--
                    }
                } else {
                    list = null
                }
                return TopActivityResponse(list, parcel.readString())
            }

            override fun newArray(size: Int) = arrayOfNulls<TopActivityResponse?>(size)
        }
    }

    data class ActivityMaterial(
        @Expose
        @SerializedName("materialType")
        val materialType: String?,
        @Expose
        @SerializedName("materialImage")
        val materialImage: String?,
        @Expose
        @SerializedName("position")
        val position: Int,
        @Expose
        @SerializedName("content")
        val content: String?,
        @Expose
        @SerializedName("switchType")
        val switchType: Int,
        @Expose
        @SerializedName("playType")
        val playType: Int,
        @Expose
        @SerializedName("verifyLogin")
        val verifyLogin: Int
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(materialType)
            parcel.writeString(materialImage)
            parcel.writeInt(position)
            parcel.writeString(content)
            parcel.writeInt(switchType)
            parcel.writeInt(playType)
            parcel.writeInt(verifyLogin)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ActivityMaterial> {
                // Reads the seven fields in the exact order writeToParcel writes them; swapping
                // the order on either side shifts every later value.
                override fun createFromParcel(parcel: Parcel) = ActivityMaterial(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )

                override fun newArray(size: Int) = arrayOfNulls<ActivityMaterial?>(size)
            }
        }
    }
}

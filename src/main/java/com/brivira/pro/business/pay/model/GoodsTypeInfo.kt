/*
 * Models one goods category as a title, a list of selectable tag buttons and a check flag. Gson
 * fills it from the keys given in @SerializedName, and it is passed between Android components as
 * a Parcelable. GoodsTypeInfo writes its tag list with writeTypedList and reads it back through
 * GoodsTypeItemInfo.CREATOR, so the two classes' parcel layouts must stay in step. Each CREATOR
 * reads fields in exactly the order its writeToParcel writes them.
 */
package com.brivira.pro.business.pay.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * @name 商品分类标签实体类
 */
@Parcelize
data class GoodsTypeInfo(
    @Expose
    @SerializedName("title")
    val title: String,
    @Expose
    @SerializedName("buttons")
    val buttons: ArrayList<GoodsTypeItemInfo>,
    @Expose
    @SerializedName("isCheckItem")
    var isCheckItem: Boolean
) : Parcelable {

    /**
     * Returns 0 because neither class writes file descriptors into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    // What @Parcelize would generate (its compiler plugin does not run in this build).
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeTypedList(buttons)
        // The Boolean travels as an int, 1 for true and 0 for false; createFromParcel treats only
        // 1 as true.
        dest.writeInt(if (isCheckItem) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GoodsTypeInfo> {
            // readString and createTypedArrayList return nullable values, and the !! makes a
            // parcel with a missing title or list throw a NullPointerException instead of building
            // an object with nulls.
            override fun createFromParcel(source: Parcel) = GoodsTypeInfo(
                source.readString()!!,
                source.createTypedArrayList(GoodsTypeItemInfo.CREATOR)!!,
                source.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<GoodsTypeInfo>(size)
        }
    }

    @Parcelize
    data class GoodsTypeItemInfo(
        @Expose
        @SerializedName("skuList")
        var skuList: ArrayList<String>,
        @Expose
        @SerializedName("text")
        var text: String?,
        @Expose
        @SerializedName("position")
        var position: Int? = -1,
        @Expose
        @SerializedName("enabled")
        var enabled: Boolean? = false,
        @Expose
        @SerializedName("defCheck")
        var defCheck: Boolean? = false,
        @Expose
        @SerializedName("viewTag")
        var viewTag: Int,
        @Expose
        @SerializedName("paintFlags")
        var paintFlags: Boolean,
    ) : Parcelable {

        /** The names the checkout sheet reads these fields under. */
        var isEnabled: Boolean?
            @JvmName("isEnabledValue") get() = enabled
            /**
             * Alias for enabled under its own JVM accessor names; both reading and writing go
             * straight through to enabled.
             */
            @JvmName("setEnabledValue") set(value) { enabled = value }
        /**
         * These read-only properties return the same objects held in skuList, position and
         * viewTag.
         */
        val skuListValue: ArrayList<String> get() = skuList
        val positionValue: Int? get() = position
        val viewTagValue: Int get() = viewTag

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeStringList(skuList)
            dest.writeString(text)
            // The nullable fields use writeValue, which stores a type tag, so a null survives the
            // round trip and readValue in CREATOR can restore it.
            dest.writeValue(position)
            dest.writeValue(enabled)
            dest.writeValue(defCheck)
            // viewTag and paintFlags are non-null, so they are written as plain ints.
            dest.writeInt(viewTag)
            dest.writeInt(if (paintFlags) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GoodsTypeItemInfo> {
                // Reads in write order: string list, text, the three nullable values, then the two
                // ints. Moving one field on either side shifts every later field.
                override fun createFromParcel(source: Parcel) = GoodsTypeItemInfo(
                    source.createStringArrayList()!!,
                    source.readString(),
                    source.readValue(Int::class.java.classLoader) as Int?,
                    source.readValue(Boolean::class.java.classLoader) as Boolean?,
                    source.readValue(Boolean::class.java.classLoader) as Boolean?,
                    source.readInt(),
                    source.readInt() == 1
                )

                override fun newArray(size: Int) = arrayOfNulls<GoodsTypeItemInfo>(size)
            }
        }
    }
}

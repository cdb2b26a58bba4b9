package com.brivira.pro.business.pay.model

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
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Defaults apply only to Kotlin constructor calls; a parser that skips the constructor leaves
     * missing keys null.
     */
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

        override fun describeContents(): Int {
            return 0
        }
    }
}

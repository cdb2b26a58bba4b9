/*
 * Carries one product's detail record. Gson fills it from JSON using the serialized names, and it
 * is passed between Android components as a Parcelable. writeToParcel appends every property in
 * constructor order, and CREATOR.createFromParcel reads them back in that same order. The two
 * methods share nothing but this byte layout, so each write must have a matching read at the same
 * position. Nullable ints and nested objects are preceded by a 1 or 0 presence flag, and the video
 * list also carries its size.
 */
package com.brivira.pro.business.recommend.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode and copy cover every constructor property, including the
 * mutable likeFlag, likeNum and lowestBuyNum. Changing one of those after the object is stored in
 * a hash set or used as a map key changes its hash.
 */
data class GoodsDetail(@Expose val title: String,
                       @Expose @SerializedName("jdPrice") val jdPrice: String?,
                       @Expose @SerializedName("smallImage") val smallImage: String?,
                       @Expose @SerializedName("interestFree") val interestFree: Int,
                       @Expose @SerializedName("selfProductFlag") val selfProductFlag: Int,
                       @Expose @SerializedName("jdLogistics") val jdLogistics: Int?,
                       @Expose @SerializedName("videoURL") val videoURL: String?,
                       @Expose @SerializedName("bigImageList") val bigImageList: List<String>,
                       @Expose @SerializedName("buyMaxNum") val buyMaxNum: Int,
                       @Expose @SerializedName("likeFlag") var likeFlag: Int,
                       @Expose @SerializedName("likeNum") var likeNum: Int,
                       @Expose @SerializedName("colorSizeInfoJson") val colorSizeInfoJson: String?,
                       @Expose @SerializedName("skuId") val skuId: String,
                       @Expose @SerializedName("type") val type: String?,
                       @Expose @SerializedName("marketInfo") val marketInfo: MarketInfo?,
                       @Expose @SerializedName("videoCoverImg") val videoCoverImg: String?,
                       @Expose @SerializedName("price") val price: String?,
                       @Expose @SerializedName("lowestBuyNum") var lowestBuyNum: Int,
                       @Expose @SerializedName("cpsUrl") val cpsUrl: String?,
                       @Expose @SerializedName("skuStatus") val skuStatus: String?,
                       @Expose @SerializedName("skuActivityVO") val skuActivityVO: SkuActivityVO?,
                       @Expose @SerializedName("subsidy") val subsidy: String?,
                       @Expose @SerializedName("afterSubsidy") val afterSubsidy: String?,
                       @Expose @SerializedName("lineationPrice") val lineationPrice: String?,
                       @Expose @SerializedName("maxPlan") val maxPlan: String?,
                       @Expose @SerializedName("customTag") val customTag: String?,
                       @Expose @SerializedName("shopName") val shopName: String?,
                       @Expose @SerializedName("fulfillmentTag") val fulfillmentTag: String?,
                       @Expose @SerializedName("cutVideoUrl") val cutVideoUrl: String?,
                       @Expose @SerializedName("videoAttr") val videoAttr: ArrayList<VideoAttr>?,
                       @Expose @SerializedName("commentCount") val commentCount: String?,
                       @Expose @SerializedName("mjactivityTag") val mjactivityTag: String?,
                       @Expose @SerializedName("contentType") val contentType: Int,
                       @Expose @SerializedName("coupon") val coupon: Coupon?,
                       @Expose @SerializedName("afterCouponPrice") val afterCouponPrice: String?,
                       @Expose @SerializedName("baitiaoprice") val baitiaoprice: String?,
                       @Expose @SerializedName("newprice") val newprice: String?,
                       @Expose @SerializedName("baitiaoAfterSubsidy") val baitiaoAfterSubsidy: String?,
                       @Expose @SerializedName("isOverseaPurchase") val isOverseaPurchase: Int?,
                       @Expose @SerializedName("overseaTaxDesc") val overseaTaxDesc: String?,
                       @Expose @SerializedName("overseaHeadIcon") val overseaHeadIcon: String?,
                       @Expose @SerializedName("overseaCountryDesc") val overseaCountryDesc: String?,
                       @Expose @SerializedName("yushouFlag") val yushouFlag: Int?,
                       @Expose @SerializedName("jingXiFlag") val jingXiFlag: Int?,
                       @Expose @SerializedName("jingXiSkuVO") val jingXiSkuVO: JingXiSkuVO?,
                       @Expose @SerializedName("brokerInfo") val brokerInfo: String?): Parcelable {
    // The companion is named CREATOR so the class exposes a static field with that name, which the
    // Android framework looks up to rebuild a GoodsDetail from a parcel.
    companion object CREATOR : Parcelable.Creator<GoodsDetail> {
        override fun createFromParcel(parcel: Parcel): GoodsDetail {
            // Kotlin evaluates constructor arguments left to right, so each read below consumes
            // the next value in the order writeToParcel produced it; moving or removing one read
            // shifts every later field onto the wrong data.
            return parcel.run {
                // Optional values are read as a flag first: for jdLogistics, a written 1 followed
                // by 5 gives 5, while a lone 0 gives null and no second int is read. title, skuId
                // and bigImageList fall back to an empty string or list if the parcel yields null,
                // which keeps their non-null types.
                GoodsDetail(
                        readString().orEmpty(),
                        readString(),
                        readString(),
                        readInt(),
                        readInt(),
                        if (readInt() != 0) readInt() else null,
                        readString(),
                        createStringArrayList().orEmpty(),
                        readInt(),
                        readInt(),
                        readInt(),
                        readString(),
                        readString().orEmpty(),
                        readString(),
                        if (readInt() != 0) MarketInfo.createFromParcel(this) else null,
                        readString(),
                        readString(),
                        readInt(),
                        readString(),
                        readString(),
                        if (readInt() != 0) SkuActivityVO.createFromParcel(this) else null,
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        if (readInt() != 0) {
                            //标记不为0时列表非null，才进行读取
                            val size = readInt()
                            // The size read just before this sets how many VideoAttr entries are
                            // pulled, so a write of 1, then 2, then two entries builds a two-item
                            // list.
                            arrayListOf<VideoAttr>().apply {
                                // Inside apply, this is the new list, so this@run is needed to
                                // pass the parcel itself to the VideoAttr creator.
                                repeat(size) { add(VideoAttr.CREATOR.createFromParcel(this@run)) }
                            }
                        } else null,
                        readString(),
                        readString(),
                        readInt(),
                        if (readInt() != 0) Coupon.createFromParcel(this) else null,
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        if (readInt() != 0) readInt() else null,
                        readString(),
                        readString(),
                        readString(),
                        if (readInt() != 0) readInt() else null,
                        if (readInt() != 0) readInt() else null,
                        if (readInt() != 0) JingXiSkuVO.createFromParcel(this) else null,
                        readString()
                )
            }
        }

        /**
         * Returns an array of the requested length filled with nulls, for example three null slots
         * for size 3.
         */
        override fun newArray(size: Int): Array<GoodsDetail?> {
            return arrayOfNulls(size)
        }
    }
    // Zero reports that the flattened object holds no special contents such as file descriptors.
    override fun describeContents(): Int = 0

    // The flags argument is not used, and nested objects are written with 0. A new property must
    // be written here and read in createFromParcel at the same position, or all following fields
    // are misread.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(title)
            writeString(jdPrice)
            writeString(smallImage)
            writeInt(interestFree)
            writeInt(selfProductFlag)
            // The presence flag goes before the value so the reader knows whether to consume a
            // second int; a null costs a single 0.
            if (jdLogistics != null) {
                writeInt(1)
                writeInt(jdLogistics)
            } else
                writeInt(0)
            writeString(videoURL)
            // Written as a length-prefixed string list, which createStringArrayList reads back as
            // an ArrayList.
            writeStringList(bigImageList)
            writeInt(buyMaxNum)
            // likeFlag, likeNum and, further down, lowestBuyNum are mutable, so the parcel gets
            // whatever they hold at write time, not necessarily the values Gson parsed.
            writeInt(likeFlag)
            writeInt(likeNum)
            writeString(colorSizeInfoJson)
            writeString(skuId)
            writeString(type)
            if (marketInfo != null) {
                writeInt(1)
                // The nested object writes its own fields inline, so MarketInfo.createFromParcel
                // must consume exactly what this call writes for the later reads to line up.
                marketInfo.writeToParcel(this, 0)
            } else
                writeInt(0)
            writeString(videoCoverImg)
            writeString(price)
            writeInt(lowestBuyNum)
            writeString(cpsUrl)
            writeString(skuStatus)
            if (skuActivityVO != null) {
                writeInt(1)
                skuActivityVO!!.writeToParcel(parcel, 0)
            } else
                writeInt(0)
            writeString(subsidy)
            writeString(afterSubsidy)
            writeString(lineationPrice)
            writeString(maxPlan)
            writeString(customTag)
            writeString(shopName)
            writeString(fulfillmentTag)
            writeString(cutVideoUrl)
            // The list is written in three parts: the flag 1, the element count, then each element
            // in order. A null list writes only 0, while an empty list writes 1 and 0 and comes
            // back as an empty list rather than null.
            if (videoAttr != null) {
                writeInt(1)
                writeInt(videoAttr!!.size)
                videoAttr!!.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } else
                writeInt(0)
            writeString(commentCount)
            writeString(mjactivityTag)
            writeInt(contentType)
            if (coupon != null) {
                writeInt(1)
                coupon.writeToParcel(this, 0)
            } else
                writeInt(0)
            writeString(afterCouponPrice)
            writeString(baitiaoprice)
            writeString(newprice)
            writeString(baitiaoAfterSubsidy)
            if (isOverseaPurchase != null) {
                writeInt(1)
                writeInt(isOverseaPurchase)
            } else
                writeInt(0)
            writeString(overseaTaxDesc)
            writeString(overseaHeadIcon)
            writeString(overseaCountryDesc)
            if (yushouFlag != null) {
                writeInt(1)
                writeInt(yushouFlag)
            } else
                writeInt(0)
            if (jingXiFlag != null) {
                writeInt(1)
                writeInt(jingXiFlag)
            } else
                writeInt(0)
            // Like the other nested objects, this one is flagged so createFromParcel can return
            // null without reading any JingXiSkuVO data.
            if (jingXiSkuVO != null) {
                writeInt(1)
                jingXiSkuVO.writeToParcel(this, 0)
            } else
                writeInt(0)
            // brokerInfo ends the layout and matches the final readString in createFromParcel.
            writeString(brokerInfo)
        }
    }

}

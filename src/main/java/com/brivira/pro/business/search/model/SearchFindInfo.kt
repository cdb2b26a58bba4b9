/*
 * Holds an id, name and tag and makes them Parcelable. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor reads them back in that same order.
 */
package com.brivira.pro.business.search.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @description: 发现好货推荐
 */
class SearchFindInfo : Parcelable {
    var id: Int? = 0          //分类ID
    var name: String?         //分类名称
    var tag: Int? = 0         //分类标识

    constructor(id: Int, name: String, tag: Int) {
        this.id = id
        this.name = name
        this.tag = tag
    }

    constructor(parcel: Parcel) {
        // readValue gives back null when null was written. The safe cast also yields null for any
        // non-Int value, so id and tag may come back null.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        tag = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order id, name, tag must match the Parcel constructor; changing only one side
        // shifts every later read.
        parcel.writeValue(id)
        parcel.writeString(name)
        parcel.writeValue(tag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchFindInfo> {
        override fun createFromParcel(parcel: Parcel): SearchFindInfo {
            return SearchFindInfo(parcel)
        }

        override fun newArray(size: Int): Array<SearchFindInfo?> {
            return arrayOfNulls(size)
        }
    }


}

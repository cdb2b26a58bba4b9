/*
 * Holds two lists of search words, hot and dark, that Gson fills from the fields named in
 * @SerializedName. The same data can also be made Parcelable. Each list is written as its size
 * followed by that many WordsVOS entries. The Parcel constructor reads the hot list first and then
 * the dark list. Reading and writing therefore have to stay in the same order, both for the lists
 * and for each entry's fields.
 */
package com.brivira.pro.business.search.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchWordsInfo(
    @SerializedName("hotWordsList")
    @Expose
    val hotWordsList: ArrayList<WordsVOS>,  //热搜词列表
    @SerializedName("darkWordsList")
    @Expose
    val darkWordsList: ArrayList<WordsVOS>  //暗格搜索词列表
) : Parcelable {

    /**
     * One search word entry; every field is nullable, so both Gson and the Parcel constructor may
     * leave any of them null.
     */
    data class WordsVOS(
        @SerializedName("searchWord")
        @Expose
        val searchWord: String?,            //搜索词
        @SerializedName("showWord")
        @Expose
        val showWord: String?,              //热搜词文案
        @SerializedName("ser")
        @Expose
        val ser: Int?,                      //热搜词样式
        @SerializedName("icon")
        @Expose
        val icon: String?,                  //带icon自定义热搜词
        @SerializedName("url")
        @Expose
        val url: String?
    ) : Parcelable {
        /**
         * Reads fields in write order. For ser, a nonzero flag int means a value int follows; a 0
         * flag means null and no second int.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            },
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(searchWord)
            parcel.writeString(showWord)
            // presence flag 1 followed by the value, or a single 0 for null
            parcel.writeInt(ser?.let {
                parcel.writeInt(1)
                it
            } ?: 0)
            parcel.writeString(icon)
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<WordsVOS> {
            override fun createFromParcel(parcel: Parcel): WordsVOS {
                return WordsVOS(parcel)
            }

            override fun newArray(size: Int): Array<WordsVOS?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Each list is read as a count and then that many entries. For example, a hot count of 2 reads
     * two WordsVOS before the dark list's count is read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { listSize ->
            ArrayList<WordsVOS>(listSize).apply {
                for (i in 0 until listSize) {
                    add(WordsVOS.createFromParcel(parcel))
                }
            }
        },
        parcel.readInt().let { listSize ->
            ArrayList<WordsVOS>(listSize).apply {
                for (i in 0 until listSize) {
                    add(WordsVOS.createFromParcel(parcel))
                }
            }
        }

    ) {
    }

    /**
     * Writes the hot list and then the dark list, each as its size plus its items, matching the
     * Parcel constructor. Both lists are non-null by type.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(hotWordsList.size)
        hotWordsList.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(darkWordsList.size)
        darkWordsList.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SearchWordsInfo> {
        override fun createFromParcel(parcel: Parcel): SearchWordsInfo {
            return SearchWordsInfo(parcel)
        }

        override fun newArray(size: Int): Array<SearchWordsInfo?> {
            return arrayOfNulls(size)
        }
    }
}

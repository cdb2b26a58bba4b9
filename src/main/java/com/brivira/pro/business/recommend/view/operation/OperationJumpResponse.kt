/*
 * Parcelable carrier for a pending jump, holding an optional activity material, an optional SKU
 * activity, a content type and a SKU id. OperationNavigator builds it when login is required and
 * hands it to the login launcher.
 */
package com.brivira.pro.business.recommend.view.operation

import android.os.Parcel
import android.os.Parcelable
import com.brivira.pro.business.recommend.model.SkuActivityVO
import com.brivira.pro.business.recommend.model.TopActivityResponse

class OperationJumpResponse(
        val activityMaterial: TopActivityResponse.ActivityMaterial?,
        val activityVO: SkuActivityVO?,
        val contentType: Int,
        val skuId: String
) : Parcelable {

    /**
     * Each nullable object is preceded by a 1 or 0 presence flag. createFromParcel reads the
     * fields back in exactly this order, so both methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (activityMaterial != null) {
            parcel.writeInt(1)
            activityMaterial.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (activityVO != null) {
            parcel.writeInt(1)
            activityVO.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(contentType)
        parcel.writeString(skuId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OperationJumpResponse> {
        /**
         * A non-zero flag means the object follows in the parcel. skuId is read as non-null, which
         * holds because writeToParcel always writes the non-null field.
         */
        override fun createFromParcel(parcel: Parcel): OperationJumpResponse {
            return OperationJumpResponse(
                if (parcel.readInt() != 0) TopActivityResponse.ActivityMaterial.CREATOR.createFromParcel(
                        parcel
                ) else null,
                if (parcel.readInt() != 0) SkuActivityVO.CREATOR.createFromParcel(
                    parcel
                ) else null,
                parcel.readInt(),
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OperationJumpResponse?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Carries the answer for a partly successful combined payment: the result to show and the
 * information for continuing the payment. Both are nested Parcelables, written and read in the
 * same order, result first and then continuePayInfo.
 */
package com.branorio.pay.core.combination;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

public class CombinationPartSuccessBean implements Parcelable ,Bean{

    @JPName(value = "resultInfo")
    public CombinationResultBean result;

    @JPName(value = "continuePayInfo")
    public CombinationInfoBean continuePayInfo;

    protected CombinationPartSuccessBean(Parcel in) {
        // Each nested object is read with its own class's class loader so that the Parcel can find
        // its CREATOR.
        result = in.readParcelable(CombinationResultBean.class.getClassLoader());
        continuePayInfo = in.readParcelable(CombinationInfoBean.class.getClassLoader());
    }

    public CombinationPartSuccessBean() {
    }

    public static final Creator<CombinationPartSuccessBean> CREATOR = new Creator<CombinationPartSuccessBean>() {
        @Override
        public CombinationPartSuccessBean createFromParcel(Parcel in) {
            return new CombinationPartSuccessBean(in);
        }

        @Override
        public CombinationPartSuccessBean[] newArray(int size) {
            return new CombinationPartSuccessBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(result, flags);
        dest.writeParcelable(continuePayInfo, flags);
    }
}

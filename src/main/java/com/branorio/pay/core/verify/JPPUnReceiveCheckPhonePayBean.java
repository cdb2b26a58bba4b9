/*
 * Carries a telephone number as a Parcelable so it can travel in a Bundle or Intent and be rebuilt
 * afterwards.
 */
package com.branorio.pay.core.verify;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

public class JPPUnReceiveCheckPhonePayBean implements Parcelable, Bean {

    public String telephone;

    public JPPUnReceiveCheckPhonePayBean(String telephone) {
        this.telephone = telephone;
    }

    /**
     * Reads the one string that writeToParcel writes. Both methods must handle the same fields in
     * the same order.
     */
    protected JPPUnReceiveCheckPhonePayBean(Parcel in) {
        telephone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(telephone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<JPPUnReceiveCheckPhonePayBean> CREATOR = new Creator<JPPUnReceiveCheckPhonePayBean>() {
        @Override
        public JPPUnReceiveCheckPhonePayBean createFromParcel(Parcel in) {
            return new JPPUnReceiveCheckPhonePayBean(in);
        }

        @Override
        public JPPUnReceiveCheckPhonePayBean[] newArray(int size) {
            return new JPPUnReceiveCheckPhonePayBean[size];
        }
    };
}

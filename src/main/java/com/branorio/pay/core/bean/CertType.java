/*
 * Pairs an ID with a display description for one certificate type, and parcels both strings in
 * id-then-desc order.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 证件类型选项
 */

public class CertType implements Parcelable, Bean {

    /**
     * 证件类型 ID
     */
    @JPName("certType")
    public String id;

    /**
     * 证件类型名称
     */
    @JPName("certTypeDesc")
    public String desc;

    /**
     * This protected Parcel constructor is the only constructor declared, so Java adds no public
     * no-arg constructor. Code outside this package and its subclasses can get instances only
     * through CREATOR.
     */
    protected CertType(Parcel in) {
        this.id = in.readString();
        this.desc = in.readString();
    }

    /* implemented from Parcelable **/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id must be written first because the constructor reads id before desc. If the order
        // differs, the two values swap.
        dest.writeString(this.id);
        dest.writeString(this.desc);
    }

    /* implemented from Parcelable **/
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CertType> CREATOR = new Parcelable.Creator<CertType>() {
        @Override
        public CertType createFromParcel(Parcel source) {
            return new CertType(source);
        }

        @Override
        public CertType[] newArray(int size) {
            return new CertType[size];
        }
    };
}

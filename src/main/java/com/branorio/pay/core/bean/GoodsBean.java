/*
 * Holds one goods entry, a label and a description, and moves it through an Android Parcel.
 * writeToParcel writes label then desc, and the Parcel constructor reads them in that same order,
 * so the two must stay in step.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 商品信息
 */
public class GoodsBean implements Parcelable, Bean {

    @JPName("label")
    public String label;
    @JPName("desc")
    public String desc;

    public GoodsBean() {
    }

    protected GoodsBean(Parcel in) {
        label = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * OrderBean uses this creator to rebuild its goods list from a parcel.
     */
    public static final Creator<GoodsBean> CREATOR = new Creator<GoodsBean>() {
        @Override
        public GoodsBean createFromParcel(Parcel in) {
            return new GoodsBean(in);
        }

        @Override
        public GoodsBean[] newArray(int size) {
            return new GoodsBean[size];
        }
    };
}

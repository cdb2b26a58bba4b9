/*
 * Holds one small-amount password-free option as a pid and its description, each tagged by JPName
 * with a key name, and passes it between components as a Parcelable.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 小额免密
 */
public class SmallFreeBean implements Parcelable, Bean {
    /**
     * pid
     */
    @JPName("pid")
    public String pid;
    /**
     * pid描述
     */
    @JPName("desc")
    public String desc;

    public SmallFreeBean() {
    }

    /**
     * pid is read before desc, the same order writeToParcel uses; reversing one side would give
     * each field the other's value.
     */
    protected SmallFreeBean(Parcel in) {
        pid = in.readString();
        desc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(desc);
    }

    public static final Parcelable.Creator<SmallFreeBean> CREATOR = new Parcelable.Creator<SmallFreeBean>() {
        @Override
        public SmallFreeBean createFromParcel(Parcel in) {
            return new SmallFreeBean(in);
        }

        @Override
        public SmallFreeBean[] newArray(int size) {
            return new SmallFreeBean[size];
        }
    };
}

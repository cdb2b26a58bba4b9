/*
 * Boot bean for scan-code payment that adds the raw scanned code to the common boot data and
 * carries it across a Parcel. The code is written after the parent's fields and read back at the
 * same position. The constructor and writeToParcel must keep that order.
 */
package com.branorio.pay.code;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.boot.JPPBootBean;

/**
 * 扫码
 */
public class JPPCodeBootBean extends JPPBootBean {

    public String code;// 扫码原始数据

    public JPPCodeBootBean() {
        super();
    }

    protected JPPCodeBootBean(Parcel in) {
        super(in);
        this.code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(code);
    }

    public static final Parcelable.Creator<JPPCodeBootBean> CREATOR = new Parcelable.Creator<JPPCodeBootBean>() {
        @Override
        public JPPCodeBootBean createFromParcel(Parcel in) {
            return new JPPCodeBootBean(in);
        }

        @Override
        public JPPCodeBootBean[] newArray(int size) {
            return new JPPCodeBootBean[size];
        }
    };

}

/*
 * One row of a combined payment result: a success flag, a message, a remark and a logo URL. The
 * fields are filled from the @JPName keys and parcelled as info, remark, flag, logoUrl, in the
 * same order on both sides.
 */
package com.branorio.pay.core.combination;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

public class CombinationResultItemBean implements Parcelable, Bean {

    @JPName("success")
    public boolean isSuccessful;

    @JPName("info")
    public String info;

    @JPName("remark")
    public String remark;

    @JPName("logo")
    public String logoUrl;

    public CombinationResultItemBean() {
    }

    protected CombinationResultItemBean(Parcel in) {
        info = in.readString();
        remark = in.readString();
        // The boolean travels as a single byte, 1 for true and 0 for false. Any non-zero byte
        // reads back as true.
        isSuccessful = in.readByte() != 0;
        logoUrl = in.readString();
    }

    public static final Creator<CombinationResultItemBean> CREATOR = new Creator<CombinationResultItemBean>() {
        @Override
        public CombinationResultItemBean createFromParcel(Parcel in) {
            return new CombinationResultItemBean(in);
        }

        @Override
        public CombinationResultItemBean[] newArray(int size) {
            return new CombinationResultItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(info);
        dest.writeString(remark);
        dest.writeByte((byte) (isSuccessful ? 1 : 0));
        dest.writeString(logoUrl);
    }
}

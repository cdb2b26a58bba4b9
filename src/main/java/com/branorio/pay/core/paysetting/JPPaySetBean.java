/*
 * Input bean for the settings page carrying a single bizType, parcelable so it can be handed
 * between components; the constants name the known biz values.
 */
package com.branorio.pay.core.paysetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

/**
 * 设置页面的入参
 */
public class JPPaySetBean implements Parcelable, Bean {
    /**
     * 未使用交易接口
     */
    public static final String BIZ_ID_INTERNAL = "quanotor";

    /**
     * 交易号账户版本标识
     */
    public static final String BIZ_TYPE_ACCOUNT = "account";
    /**
     * 半屏负一屏入口
     */
    public static final String BIZ_TYPE_FROM_HALF = "payment";

    /**
     * May be null; writeString and readString carry a null through the parcel unchanged.
     */
    public String bizType;

    public JPPaySetBean() {
    }

    protected JPPaySetBean(Parcel in) {
        bizType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bizType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JPPaySetBean> CREATOR = new Creator<JPPaySetBean>() {
        @Override
        public JPPaySetBean createFromParcel(Parcel in) {
            return new JPPaySetBean(in);
        }

        @Override
        public JPPaySetBean[] newArray(int size) {
            return new JPPaySetBean[size];
        }
    };
}

/*
 * Carries the phone number and card entered for a silent bind, and can be passed between
 * components as a Parcelable.
 */
package com.branorio.pay.core.bindcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

/**
 * 静默绑卡信息
 */
public class JPPSilentBindCardInfoBean implements Parcelable, Bean {
    /**
     * 绑定手机号
     */
    public String phone;
    /**
     * 银行卡信息
     */
    public String card;

    public JPPSilentBindCardInfoBean() {
    }

    /**
     * Reads phone and then card, matching the write order in writeToParcel; changing the order on
     * only one side would swap the two values.
     */
    protected JPPSilentBindCardInfoBean(Parcel in) {
        phone = in.readString();
        card = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(card);
    }

    public static final Creator<JPPSilentBindCardInfoBean> CREATOR = new Creator<JPPSilentBindCardInfoBean>() {
        @Override
        public JPPSilentBindCardInfoBean createFromParcel(Parcel source) {
            return new JPPSilentBindCardInfoBean(source);
        }

        @Override
        public JPPSilentBindCardInfoBean[] newArray(int size) {
            return new JPPSilentBindCardInfoBean[size];
        }
    };

}

/*
 * Pay result reported by an H5 page. It is built either from the page's JSON, with each field
 * matched by its JPName key, or directly by sendPayResult.
 */
package com.branorio.pay.core.browser;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * h5支付结果记录bean
 */
public class JPPBrowserPayResultBean implements Parcelable, Bean {

    @JPName("code")
    public String code;

    @JPName("message")
    public String message;

    @JPName("data")
    public String data;

    /**
     * 一键绑卡标识
     */
    @JPName("oneKeyBindCardToken")
    public String token;

    public JPPBrowserPayResultBean() {
    }

    /**
     * Reads code, message, data, token, the same order that writeToParcel uses.
     */
    protected JPPBrowserPayResultBean(Parcel in) {
        code = in.readString();
        message = in.readString();
        data = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(data);
        dest.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JPPBrowserPayResultBean> CREATOR = new Creator<JPPBrowserPayResultBean>() {
        @Override
        public JPPBrowserPayResultBean createFromParcel(Parcel in) {
            return new JPPBrowserPayResultBean(in);
        }

        @Override
        public JPPBrowserPayResultBean[] newArray(int size) {
            return new JPPBrowserPayResultBean[size];
        }
    };
}

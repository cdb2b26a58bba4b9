/*
 * Describes one H5 page to open: its uri, how to load it, its title, its callback parameters, and
 * what closing it should do. It travels between components as a Parcelable. JPPBrowserFragment
 * compares close against the constants below, and compares type against
 * BrowserConstants.TYPE_DATA.
 */
package com.branorio.pay.core.browser;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

public class JPPBrowserBean implements Parcelable, Bean {

    /**
     * 普通关闭
     */
    public static final String CLOSE_NORMAL = "0";
    /**
     * 关闭sdk且将支付结果返回
     */
    public static final String CLOSE_SDK_WITH_PAY_RESULT = "1";
    /**
     * 关闭sdk
     */
    public static final String CLOSE_SDK = "2";
    /**
     * 关闭并刷新
     */
    public static final String CLOSE_AND_REFRESH = "3";
    /**
     * 一键绑卡并支付
     */
    public static final String QUICK_BIND_AND_PAY = "5";


    public String uri;
    public boolean isInternal;

    /**
     * 为DATA时以数据方式加载uri
     */
    public String type;
    public String title;
    public String callbackParams;

    /**
     * The Java constructors leave close at "0", which is a normal close. The Parcel constructor
     * replaces it with whatever was written, and that value may be null.
     */
    public String close = CLOSE_NORMAL;


    public JPPBrowserBean() {
    }

    public JPPBrowserBean(String uri) {
        this.uri = uri;
    }

    /**
     * The injectData argument is stored in isInternal; no other field is touched.
     */
    public JPPBrowserBean(String uri, boolean injectData) {
        this.uri = uri;
        this.isInternal = injectData;
    }

    /**
     * The read order must match writeToParcel exactly: uri, the isInternal byte, type, title,
     * callbackParams, then close.
     */
    protected JPPBrowserBean(Parcel in) {
        uri = in.readString();
        isInternal = in.readByte() != 0;
        type = in.readString();
        title = in.readString();
        callbackParams = in.readString();
        close = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeByte((byte) (isInternal ? 1 : 0));
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(callbackParams);
        dest.writeString(close);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JPPBrowserBean> CREATOR = new Creator<JPPBrowserBean>() {
        @Override
        public JPPBrowserBean createFromParcel(Parcel in) {
            return new JPPBrowserBean(in);
        }

        @Override
        public JPPBrowserBean[] newArray(int size) {
            return new JPPBrowserBean[size];
        }
    };
}

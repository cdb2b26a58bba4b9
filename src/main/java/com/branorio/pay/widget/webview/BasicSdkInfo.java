/*
 * Parcelable holder for four public string fields that describe the app and SDK to a web page. The
 * fields are written to and read from a Parcel in the same fixed order.
 */
package com.branorio.pay.widget.webview;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

/**
 * web 所需的 SDk 基础信息
 */
public class BasicSdkInfo implements Parcelable, Bean {

    public String appId;        // app id
    public String appVersion;   // app 版本号
    public String sdkVersion;   // sdk 版本号
    public String browserId;    // 收银台标识

    public BasicSdkInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * without the other would put values into the wrong fields.
     */
    protected BasicSdkInfo(Parcel in) {
        this.appId = in.readString();
        this.appVersion = in.readString();
        this.sdkVersion = in.readString();
        this.browserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.appVersion);
        dest.writeString(this.sdkVersion);
        dest.writeString(this.browserId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<BasicSdkInfo> CREATOR = new Creator<BasicSdkInfo>() {
        @Override
        public BasicSdkInfo createFromParcel(Parcel source) {
            return new BasicSdkInfo(source);
        }

        @Override
        public BasicSdkInfo[] newArray(int size) {
            return new BasicSdkInfo[size];
        }
    };
}

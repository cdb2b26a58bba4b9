/*
 * Carries the SMS code the user typed as a Parcelable, so it can pass through Bundles or Intents
 * and be rebuilt on the other side.
 */
package com.branorio.pay.core.verify;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

/**
 * 文件描述：短信验证输入框输入结果封装类
 */

public class JPPSMSInputBean implements Parcelable, Bean {
    /**
     * 短信验证码
     */
    protected String code;

    public String getCode() {
        return code;
    }

    public JPPSMSInputBean(String code) {
        this.code = code;
    }

    /**
     * Reads the single string in the same order writeToParcel writes it. Adding a field means
     * changing both methods together.
     */
    protected JPPSMSInputBean(Parcel in) {
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild the bean from a Parcel through the protected constructor.
     */
    public static final Creator<JPPSMSInputBean> CREATOR = new Creator<JPPSMSInputBean>() {
        @Override
        public JPPSMSInputBean createFromParcel(Parcel in) {
            return new JPPSMSInputBean(in);
        }

        @Override
        public JPPSMSInputBean[] newArray(int size) {
            return new JPPSMSInputBean[size];
        }
    };
}

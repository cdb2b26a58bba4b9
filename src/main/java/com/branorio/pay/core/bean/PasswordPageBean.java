/*
 * Holds the password page settings, a security-keyboard flag and a forget-password URL, and moves
 * them through an Android Parcel. The flag starts as true, but every constructor assigns it, so
 * its value always comes from the caller or from the parcel.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

/**
 * <p>Description: 密码页配置
 */
public class PasswordPageBean implements Parcelable, Bean {

    public boolean isSecurityKeyboard = true;
    public String forgetUrl;

    /**
     * Reads the flag byte and then the URL, the order writeToParcel writes them; the byte is true
     * when it is not 0.
     */
    protected PasswordPageBean(Parcel in) {
        isSecurityKeyboard = in.readByte() != 0;
        forgetUrl = in.readString();
    }

    /**
     * Leaves forgetUrl null.
     */
    public PasswordPageBean(boolean isSecurityKeyboard) {
        this.isSecurityKeyboard = isSecurityKeyboard;
    }

    public PasswordPageBean(boolean isSecurityKeyboard, String forgetUrl) {
        this.isSecurityKeyboard = isSecurityKeyboard;
        this.forgetUrl = forgetUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isSecurityKeyboard ? 1 : 0));
        dest.writeString(forgetUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PasswordPageBean> CREATOR = new Creator<PasswordPageBean>() {
        @Override
        public PasswordPageBean createFromParcel(Parcel in) {
            return new PasswordPageBean(in);
        }

        @Override
        public PasswordPageBean[] newArray(int size) {
            return new PasswordPageBean[size];
        }
    };
}

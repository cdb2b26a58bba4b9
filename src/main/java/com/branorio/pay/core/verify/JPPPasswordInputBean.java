/*
 * Holds a submitted password together with the flag saying whether the secure keyboard produced
 * it, and implements Parcelable so it can be written to and rebuilt from a Parcel.
 */
package com.branorio.pay.core.verify;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

public class JPPPasswordInputBean
        implements Parcelable, Bean {
    protected boolean securityKeyboard;
    protected String password;

    public JPPPasswordInputBean(boolean securityKeyboard,
                                String password) {
        this.securityKeyboard = securityKeyboard;
        this.password = password;
    }

    public boolean isSecurityKeyboard() {
        return securityKeyboard;
    }

    /**
     * @return password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Leaves securityKeyboard false and password null.
     */
    public JPPPasswordInputBean() {
        super();
    }

    /**
     * Reads the fields in the order writeToParcel writes them: one byte, where any nonzero value
     * means true, then the string. Changing one method without the other breaks the round trip.
     */
    protected JPPPasswordInputBean(Parcel in){
        securityKeyboard = in.readByte() != 0;
        password = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags){
        dest.writeByte((byte) (securityKeyboard ? 1 : 0));
        // A null password is written and read back as null by Parcel's string methods.
        dest.writeString(password);
    }

    public int describeContents(){
        // The bean holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR field to rebuild instances and arrays.
     */
    public static final Creator<JPPPasswordInputBean> CREATOR = new Creator<JPPPasswordInputBean>() {
        public JPPPasswordInputBean createFromParcel(Parcel source){
            return new JPPPasswordInputBean(source);
        }
        public JPPPasswordInputBean[] newArray(int size) {
            return new JPPPasswordInputBean[size];
        }
    };
}

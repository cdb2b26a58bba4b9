/*
 * Holds the launch parameters that JPPBoot reads from an Intent, and carries them through a
 * Parcel. Subclasses add their own fields by calling this class's Parcel constructor and
 * writeToParcel first, then handling their own fields.
 */
package com.branorio.pay.core.boot;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

/**
 * 启动bean
 */
public class JPPBootBean implements Parcelable, Bean {

    /**
     * 包名
     */
    public String packageName;

    public String session;

    public String source;

    public String appId;

    /**
     * session 的 Mode
     */
    public String mode;

    public String bizType;

    public String pin;

    public String payParam;

    /**
     * True only for the internal-launch branch of JPPBoot.
     */
    public boolean isInternal;


    /**
     * Reads fields in exactly the order writeToParcel writes them. That order is not the
     * declaration order, so any change must be made on both sides at once.
     */
    protected JPPBootBean(Parcel in) {
        packageName = in.readString();
        session = in.readString();
        source = in.readString();
        appId = in.readString();
        payParam = in.readString();
        pin = in.readString();
        // The boolean travels as a single byte, written as 1 or 0, and any nonzero byte reads back
        // as true.
        isInternal = in.readByte() != 0;
        mode = in.readString();
        bizType = in.readString();
    }

    public JPPBootBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(session);
        dest.writeString(source);
        dest.writeString(appId);
        dest.writeString(payParam);
        dest.writeString(pin);
        // Stays between pin and mode to match the read order in the Parcel constructor.
        dest.writeByte((byte) (isInternal ? 1 : 0));
        dest.writeString(mode);
        dest.writeString(bizType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JPPBootBean> CREATOR = new Creator<JPPBootBean>() {
        @Override
        public JPPBootBean createFromParcel(Parcel in) {
            return new JPPBootBean(in);
        }

        @Override
        public JPPBootBean[] newArray(int size) {
            return new JPPBootBean[size];
        }
    };
}

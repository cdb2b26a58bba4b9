/*
 * Holds the app id, source, session, pin, payment mode and payment parameters for a dispatched
 * payment, and carries them between Android components as a Parcelable. The Parcel constructor
 * reads the six strings in exactly the order writeToParcel writes them. Adding, removing or
 * reordering a field means changing both methods together; otherwise every later field is read
 * into the wrong slot.
 */
package com.branorio.pay.dispatcher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

public class JDPayInputBean implements Parcelable, Bean {

    /**
     * These are candidate values for mode, but nothing in this class checks mode against them.
     */
    public static final String MODE_NATIVE = "native";
    public static final String MODE_H5 = "H5";

    /**
     * AppId
     */
    public String appId;

    public String source;
    public String session;
    public String pin;

    /**
     * 应用支付模式
     */
    public String mode;
    /**
     * 应用支付参数
     */
    public String payParam;

    public JDPayInputBean() {
    }

    /**
     * The read order must match writeToParcel: appId, source, session, pin, mode, payParam.
     */
    protected JDPayInputBean(Parcel in) {
        appId = in.readString();
        source = in.readString();
        session = in.readString();
        pin = in.readString();
        mode = in.readString();
        payParam = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(source);
        dest.writeString(session);
        dest.writeString(pin);
        dest.writeString(mode);
        dest.writeString(payParam);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel and newArray delegate to createBean and createBeanArray, which call the
     * Parcel constructor and allocate a typed array.
     */
    public static final Creator<JDPayInputBean> CREATOR = new Creator<JDPayInputBean>() {
        @Override
        public JDPayInputBean createFromParcel(Parcel in) {
            return createBean(in);
        }

        @Override
        public JDPayInputBean[] newArray(int size) {
            return createBeanArray(size);
        }

        public JDPayInputBean createBean(Parcel in) {
            return new JDPayInputBean(in);
        }

        public JDPayInputBean[] createBeanArray(int size) {
            return new JDPayInputBean[size];
        }
    };

}

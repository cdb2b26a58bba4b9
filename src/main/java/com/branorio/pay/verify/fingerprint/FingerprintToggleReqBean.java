/*
 * Carries a device id, a session and an on/off flag as the request for a fingerprint toggle step,
 * and lets Android pass it between components by flattening it into a Parcel. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them: deviceId,
 * then session, then the flag as one byte.
 */
package com.branorio.pay.verify.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

public class FingerprintToggleReqBean implements Parcelable, Bean {
    final String deviceId;
    final String session;
    final boolean toggle;

    public FingerprintToggleReqBean(String deviceId, String session, boolean toggle) {
        this.deviceId = deviceId;
        this.session = session;
        this.toggle = toggle;
    }


    @Override
    public String toString() {
        return "FingerprintToggleReqBean{" +
                "deviceId='" + deviceId + '\'' +
                ", session='" + session + '\'' +
                ", toggle=" + toggle +
                '}';
    }

    protected FingerprintToggleReqBean(Parcel in) {
        deviceId = in.readString();
        session = in.readString();
        // Any nonzero byte counts as true, and writeToParcel only ever writes 1 or 0.
        toggle = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(session);
        dest.writeByte((byte) (toggle ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<FingerprintToggleReqBean> CREATOR
            = new Creator<FingerprintToggleReqBean>() {
        @Override
        public FingerprintToggleReqBean createFromParcel(Parcel source) {
            return new FingerprintToggleReqBean(source);
        }

        @Override
        public FingerprintToggleReqBean[] newArray(int size) {
            return new FingerprintToggleReqBean[size];
        }
    };
}

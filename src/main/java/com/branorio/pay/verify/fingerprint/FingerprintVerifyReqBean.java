/*
 * Carries a device id and a session as the request for a fingerprint verification step, the input
 * type of createVerifyBusiness in JPPMFingerprint, and can be flattened into an Android Parcel.
 * writeToParcel and the Parcel constructor both use the order deviceId then session, so changing
 * one without the other would swap the two fields on the receiving side.
 */
package com.branorio.pay.verify.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

public class FingerprintVerifyReqBean implements Parcelable, Bean {
    final String deviceId;
    final String session;

    public FingerprintVerifyReqBean(String deviceId, String session) {
        this.deviceId = deviceId;
        this.session = session;
    }

    @Override
    public String toString() {
        // The printed label differs from the class name, so a search of the logs must use this
        // text.
        return "FingerVerifyReqBean{" +
                "deviceId='" + deviceId + '\'' +
                ", session='" + session + '\'' +
                '}';
    }

    protected FingerprintVerifyReqBean(Parcel in) {
        deviceId = in.readString();
        session = in.readString();
    }

    public static final Creator<FingerprintVerifyReqBean> CREATOR = new Creator<FingerprintVerifyReqBean>() {
        @Override
        public FingerprintVerifyReqBean createFromParcel(Parcel in) {
            return new FingerprintVerifyReqBean(in);
        }

        @Override
        public FingerprintVerifyReqBean[] newArray(int size) {
            return new FingerprintVerifyReqBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(session);
    }
}

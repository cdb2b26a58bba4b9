/*
 * Response data of the external prepare call, filled by JPName-mapped fields and passed between
 * components as a Parcelable. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.branorio.pay.core.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

public class ExternalPrepareBean implements Parcelable, Bean {

    public static final Parcelable.Creator<ExternalPrepareBean> CREATOR = new Parcelable.Creator<ExternalPrepareBean>() {
        @Override
        public ExternalPrepareBean createFromParcel(Parcel source) {
            return new ExternalPrepareBean(source);
        }

        @Override
        public ExternalPrepareBean[] newArray(int size) {
            return new ExternalPrepareBean[size];
        }
    };

    /**
     * Mapped from supportCert in the response.
     */
    @JPName("supportCert")
    public boolean isSupportDigitalCertificate;

    /**
     * Encrypted with the client's secret key; ExternalPrepare decrypts it when it is non-empty.
     */
    @JPName("serverPin")
    public String encryptedPin;

    @JPName("payParam")
    public String payParam;

    @JPName("nextStep")
    public String nextStep;

    @JPName("appId")
    public String appId;

    public ExternalPrepareBean() {
    }

    protected ExternalPrepareBean(Parcel in) {
        // Order here is nextStep, encryptedPin, flag, payParam, appId, matching writeToParcel
        // rather than the field declaration order.
        this.nextStep = in.readString();
        this.encryptedPin = in.readString();
        this.isSupportDigitalCertificate = in.readByte() != 0;
        this.payParam = in.readString();
        this.appId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nextStep);
        dest.writeString(this.encryptedPin);
        // The boolean is stored as byte 1 or 0 since Parcel is read back with != 0.
        dest.writeByte(this.isSupportDigitalCertificate ? (byte) 1 : (byte) 0);
        dest.writeString(this.payParam);
        dest.writeString(this.appId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

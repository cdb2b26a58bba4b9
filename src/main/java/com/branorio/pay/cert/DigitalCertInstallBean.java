/*
 * Holds the certificate brand name and passes it between Android components in a Parcel. The
 * single string field is written and read in the same order.
 */
package com.branorio.pay.cert;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

public class DigitalCertInstallBean implements Parcelable, Bean {

    public String brand;

    public DigitalCertInstallBean() {
    }

    protected DigitalCertInstallBean(Parcel in) {
        brand = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the bean from a Parcel through the protected constructor. newArray only allocates
     * an array of nulls.
     */
    public static final Creator<DigitalCertInstallBean> CREATOR = new Creator<DigitalCertInstallBean>() {
        @Override
        public DigitalCertInstallBean createFromParcel(Parcel in) {
            return new DigitalCertInstallBean(in);
        }

        @Override
        public DigitalCertInstallBean[] newArray(int size) {
            return new DigitalCertInstallBean[size];
        }
    };

}

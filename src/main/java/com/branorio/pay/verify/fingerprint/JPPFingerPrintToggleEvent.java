/*
 * Reports the outcome of a fingerprint toggle request. It adds the pay setting concerned and a
 * brand string to the code, message and request code kept by JPRequestEvent. It crosses components
 * as a Parcel: the superclass writes its fields first, then brand, then the setting bean, and the
 * Parcel constructor reads them back in that same order.
 */
package com.branorio.pay.verify.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.PaySettingTypeBean;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.core.paysetting.PaySettingStatusBean;

public class JPPFingerPrintToggleEvent extends JPRequestEvent {
    public final PaySettingTypeBean settingTypeBean;
    public final String brand;

    public JPPFingerPrintToggleEvent(int code,
                                     String message,
                                     int requestCode,
                                     PaySettingTypeBean settingTypeBean,
                                     String brand) {
        super(code, message, requestCode);
        this.settingTypeBean = settingTypeBean;
        this.brand = brand;
    }

    protected JPPFingerPrintToggleEvent(Parcel in) {
        super(in);
        brand = in.readString();
        // The class loader given here is used to find the Parcelable class of the stored setting
        // bean when it is read back.
        settingTypeBean = in.readParcelable(PaySettingStatusBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(brand);
        dest.writeParcelable(settingTypeBean, flags);
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public static final Parcelable.Creator<JPPFingerPrintToggleEvent> CREATOR = new Parcelable.Creator<JPPFingerPrintToggleEvent>() {
        @Override
        public JPPFingerPrintToggleEvent createFromParcel(Parcel in) {
            return new JPPFingerPrintToggleEvent(in);
        }

        @Override
        public JPPFingerPrintToggleEvent[] newArray(int size) {
            return new JPPFingerPrintToggleEvent[size];
        }
    };
}

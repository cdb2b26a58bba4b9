/*
 * Extends JPRequestEvent to also carry a payment-setting status bean and a brand string, and can
 * be parcelled. The Parcel constructor reads brand and then statusBean after the parent's fields,
 * matching the order writeToParcel writes them, so the two methods must change together.
 */
package com.branorio.pay.core.paysetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.event.JPRequestEvent;

public class JPPSmallFreeOptionEvent extends JPRequestEvent {

    public final PaySettingStatusBean statusBean;
    public final String brand;

    public JPPSmallFreeOptionEvent(int id, String from, int requestId, PaySettingStatusBean statusBean, String brand) {
        super(id, from, requestId);
        this.statusBean = statusBean;
        this.brand = brand;
    }

    protected JPPSmallFreeOptionEvent(Parcel in) {
        super(in);
        brand = in.readString();
        statusBean = in.readParcelable(PaySettingStatusBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<JPPSmallFreeOptionEvent> CREATOR = new Parcelable.Creator<JPPSmallFreeOptionEvent>() {
        @Override
        public JPPSmallFreeOptionEvent createFromParcel(Parcel in) {
            return new JPPSmallFreeOptionEvent(in);
        }

        @Override
        public JPPSmallFreeOptionEvent[] newArray(int size) {
            return new JPPSmallFreeOptionEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because super(in) reads them first.
        super.writeToParcel(dest, flags);
        dest.writeString(brand);
        dest.writeParcelable(statusBean, flags);
    }

}

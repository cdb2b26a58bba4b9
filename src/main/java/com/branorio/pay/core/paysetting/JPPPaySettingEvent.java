/*
 * An event carrying a pay-setting result: the base JPRequestEvent's type, session and result, plus
 * a PayWayBean and a brand string. As a Parcelable it writes the parent's fields first and then
 * brand and payWayBean, and the reading constructor reads them back in that same order.
 */
package com.branorio.pay.core.paysetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.PayWayBean;
import com.branorio.pay.core.event.JPRequestEvent;

public class JPPPaySettingEvent extends JPRequestEvent {

    public final PayWayBean payWayBean;
    public final String brand;

    public JPPPaySettingEvent(int type, String session, int result, PayWayBean payWayBean, String brand) {
        super(type, session, result);
        this.payWayBean = payWayBean;
        this.brand = brand;
    }

    //------------------ Parcelable 编解码器 ---------------------------------------------------//

    protected JPPPaySettingEvent(Parcel in) {
        // super(in) must run first because the parent's fields come first in the parcel. Reading
        // brand before it would shift every value.
        super(in);
        brand = in.readString();
        // The PayWayBean class loader lets readParcelable find its creator, and a null written by
        // writeParcelable reads back as null.
        payWayBean = in.readParcelable(PayWayBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<JPPPaySettingEvent> CREATOR = new Parcelable.Creator<JPPPaySettingEvent>() {
        @Override
        public JPPPaySettingEvent createFromParcel(Parcel in) {
            return new JPPPaySettingEvent(in);
        }

        @Override
        public JPPPaySettingEvent[] newArray(int size) {
            return new JPPPaySettingEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(brand);
        dest.writeParcelable(payWayBean, flags);
    }

    //------------------ Parcelable 编解码器 ------------------------ END ----------------------//
}

/*
 * Event carrying a picked common coupon and the channel id it belongs to, on top of a
 * JPRequestEvent's request id, target and type. It can be written to a Parcel and rebuilt from
 * one. The Parcel constructor reads in the same order writeToParcel writes: the parent's fields,
 * then channelId, then coupon.
 */
package com.branorio.pay.core.commoncoupon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.branorio.pay.core.bean.CommonCouponBean;
import com.branorio.pay.core.bean.CouponBean;
import com.branorio.pay.core.event.JPRequestEvent;

public class JPPCommonCouponSelectEvent extends JPRequestEvent {

    public final String channelId;
    @NonNull
    public final CommonCouponBean coupon;

    public JPPCommonCouponSelectEvent(int requestId, String target, int type, String channelId, @NonNull CommonCouponBean coupon) {
        super(requestId, target, type);
        this.channelId = channelId;
        this.coupon = coupon;
    }

    protected JPPCommonCouponSelectEvent(Parcel in) {
        super(in);
        this.channelId = in.readString();
        this.coupon = in.readParcelable(CouponBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(channelId);
        dest.writeParcelable(coupon, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild the event through the Parcel constructor; newArray only allocates
     * an empty array.
     */
    public static final Parcelable.Creator<JPPCommonCouponSelectEvent> CREATOR = new Parcelable.Creator<JPPCommonCouponSelectEvent>() {
        @Override
        public JPPCommonCouponSelectEvent createFromParcel(Parcel in) {
            return new JPPCommonCouponSelectEvent(in);
        }

        @Override
        public JPPCommonCouponSelectEvent[] newArray(int size) {
            return new JPPCommonCouponSelectEvent[size];
        }
    };
}

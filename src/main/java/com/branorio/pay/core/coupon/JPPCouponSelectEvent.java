/*
 * Event carrying a coupon pick, with its channel id, coupon and installment; the coupon or
 * installment is null when nothing is chosen. It can be sent through a Parcel. writeToParcel
 * writes the superclass fields and then the three fields, and the Parcel constructor reads them
 * back in the same order.
 */
package com.branorio.pay.core.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.CouponBean;
import com.branorio.pay.core.bean.InstallmentBean;
import com.branorio.pay.core.event.JPRequestEvent;

/**
 * 优惠券选中事件
 */
public class JPPCouponSelectEvent extends JPRequestEvent {

    /**
     * 优惠券对应的渠道ID
     */
    public final String channelId;

    /**
     * 选中的优惠券，没有选中为null
     */
    public final CouponBean coupon;

    /**
     * 选中的账户分期，没有分期为null
     */
    public final InstallmentBean installment;

    public JPPCouponSelectEvent(int requestCode, String sender, int sequence
            , String channelId, CouponBean coupon, InstallmentBean installment) {
        super(requestCode, sender, sequence);
        this.channelId = channelId;
        this.coupon = coupon;
        this.installment = installment;
    }

    /**
     * The read order must match writeToParcel exactly: superclass fields, then channelId, coupon,
     * installment.
     */
    protected JPPCouponSelectEvent(Parcel p) {
        super(p);
        this.channelId = p.readString();
        // The bean classes' loaders are passed so that the nested Parcelables can be created.
        this.coupon = p.readParcelable(CouponBean.class.getClassLoader());
        this.installment = p.readParcelable(InstallmentBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(channelId);
        dest.writeParcelable(coupon, flags);
        dest.writeParcelable(installment, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild events and event arrays from a Parcel.
     */
    public static final Parcelable.Creator<JPPCouponSelectEvent> CREATOR = new Parcelable.Creator<JPPCouponSelectEvent>() {
        @Override
        public JPPCouponSelectEvent createFromParcel(Parcel source) {
            return new JPPCouponSelectEvent(source);
        }

        @Override
        public JPPCouponSelectEvent[] newArray(int size) {
            return new JPPCouponSelectEvent[size];
        }
    };
}

/*
 * A request event that adds a channel id and an installment bean to the base event's fields. It
 * can be written to and rebuilt from a Parcel. The four public constructors match the base class's
 * combinations of text body and parcelable raw body, and each one stores the same two extra fields
 * after calling the matching super constructor.
 */
package com.branorio.pay.core.installment;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.InstallmentBean;
import com.branorio.pay.core.event.JPRequestEvent;

public class JPPInstallmentEvent extends JPRequestEvent {

    public final String channelId;
    public final InstallmentBean installment;

    public JPPInstallmentEvent(int id, int requestType, String channelId, InstallmentBean installment) {
        super(id, requestType);
        this.channelId = channelId;
        this.installment = installment;
    }

    public JPPInstallmentEvent(int id, String body, int requestType, String channelId, InstallmentBean installment) {
        super(id, body, requestType);
        this.channelId = channelId;
        this.installment = installment;
    }

    public JPPInstallmentEvent(int id, Parcelable rawBody, int requestType, String channelId, InstallmentBean installment) {
        super(id, rawBody, requestType);
        this.channelId = channelId;
        this.installment = installment;
    }

    public JPPInstallmentEvent(int id, String body, Parcelable rawBody, int requestType, String channelId, InstallmentBean installment) {
        super(id, body, rawBody, requestType);
        this.channelId = channelId;
        this.installment = installment;
    }

    // --------------------------------------------------- parcelable ----------------------------------------------------

    protected JPPInstallmentEvent(Parcel in) {
        // Reads the base fields first and then the two extras, in the same order that
        // writeToParcel writes them. Changing the order on one side only would misread every field
        // after that point.
        super(in);
        channelId = in.readString();
        // Uses InstallmentBean's class loader so the nested parcelable's class can be resolved. A
        // null written by writeParcelable reads back as null.
        installment = in.readParcelable(InstallmentBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, matching the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(channelId);
        dest.writeParcelable(installment, flags);
    }

    /**
     * Required by Parcelable to rebuild events and arrays of events from a Parcel.
     */
    public static final Creator<JPPInstallmentEvent> CREATOR = new Creator<JPPInstallmentEvent>() {
        @Override
        public JPPInstallmentEvent createFromParcel(Parcel in) {
            return new JPPInstallmentEvent(in);
        }

        @Override
        public JPPInstallmentEvent[] newArray(int size) {
            return new JPPInstallmentEvent[size];
        }
    };

}

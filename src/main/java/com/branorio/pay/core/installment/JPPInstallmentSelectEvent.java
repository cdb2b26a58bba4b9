/*
 * A request event that adds the id of the chosen installment option; the installment adapter posts
 * it when a row is clicked. It can be written to and rebuilt from a Parcel. The four public
 * constructors match the base class's combinations of text body and parcelable raw body, and each
 * one then stores the id.
 */
package com.branorio.pay.core.installment;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.event.JPRequestEvent;

public class JPPInstallmentSelectEvent extends JPRequestEvent {

    public final String selectedId;

    public JPPInstallmentSelectEvent(int id, int requestType, String selectedId) {
        super(id, requestType);
        this.selectedId = selectedId;
    }

    public JPPInstallmentSelectEvent(int id, String body, int requestType, String selectedId) {
        super(id, body, requestType);
        this.selectedId = selectedId;
    }

    public JPPInstallmentSelectEvent(int id, Parcelable rawBody, int requestType, String selectedId) {
        super(id, rawBody, requestType);
        this.selectedId = selectedId;
    }

    public JPPInstallmentSelectEvent(int id, String body, Parcelable rawBody, int requestType, String selectedId) {
        super(id, body, rawBody, requestType);
        this.selectedId = selectedId;
    }

    // --------------------------------------------------- parcelable ----------------------------------------------------

    protected JPPInstallmentSelectEvent(Parcel in) {
        // Reads the base fields before the id, matching the order writeToParcel writes them.
        super(in);
        selectedId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields; a null id reads back as null.
        dest.writeString(selectedId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the event carries no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable to rebuild events and arrays of events from a Parcel.
     */
    public static final Creator<JPPInstallmentSelectEvent> CREATOR = new Creator<JPPInstallmentSelectEvent>() {
        @Override
        public JPPInstallmentSelectEvent createFromParcel(Parcel in) {
            return new JPPInstallmentSelectEvent(in);
        }

        @Override
        public JPPInstallmentSelectEvent[] newArray(int size) {
            return new JPPInstallmentSelectEvent[size];
        }
    };
}

/*
 * Event that adds an int requestId to JPEvent so receivers can tell which request an event
 * answers; the id travels through Parcel after the base fields.
 */
package com.branorio.pay.core.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.event.JPEvent;

public class JPRequestEvent extends JPEvent {

    public static final Parcelable.Creator<JPRequestEvent> CREATOR = new Parcelable.Creator<JPRequestEvent>() {
        @Override
        public JPRequestEvent createFromParcel(Parcel source) {
            return new JPRequestEvent(source);
        }

        @Override
        public JPRequestEvent[] newArray(int size) {
            return new JPRequestEvent[size];
        }
    };

    /**
     * Final, so it is fixed at construction or read back from the parcel.
     */
    public final int requestId;

    public JPRequestEvent(int id, int requestId) {
        super(id);
        this.requestId = requestId;
    }

    public JPRequestEvent(int id, String sender, int requestId) {
        super(id, sender);
        this.requestId = requestId;
    }

    public JPRequestEvent(int id, Parcelable object, int requestId) {
        super(id, object);
        this.requestId = requestId;
    }

    public JPRequestEvent(int id, String sender, Parcelable object, int requestId) {
        super(id, sender, object);
        this.requestId = requestId;
    }

    protected JPRequestEvent(Parcel in) {
        super(in);
        // Must be read after super(in) because writeToParcel writes it after the base class data.
        this.requestId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.requestId);
    }

    @Override
    public int describeContents() {
        // 0 signals that no file descriptors are held in the parcel contents.
        return 0;
    }
}

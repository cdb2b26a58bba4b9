/*
 * Event value with final fields: an integer id, an optional source string and an optional
 * Parcelable payload. It is Parcelable itself, so it can pass between Android components through
 * CREATOR.
 */
package com.branorio.v2.lib.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 事件的实体类。表示一个事件。
 *
 */
public class JPEvent implements Parcelable {

    /**
     * 事件ID。
     */
    public final int id;

    /**
     * 事件发生关联对象。
     */
    public final String from;

    /**
     * 事件携带的数据。
     */
    public final Parcelable data;

    public JPEvent(int id) {
        this(id, null, null);
    }

    public JPEvent(int id, String from) {
        this(id, from, null);
    }

    public JPEvent(int id, Parcelable data) {
        this(id, null, data);
    }

    public JPEvent(int id, String from, Parcelable data) {
        this.id = id;
        this.from = from;
        this.data = data;
    }

    protected JPEvent(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, int then string then
        // parcelable; changing one side without the other breaks unparcelling.
        this.id = in.readInt();
        this.from = in.readString();
        // The payload's class is resolved through the class loader of this event's class.
        this.data = in.readParcelable(getClass().getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.from);
        dest.writeParcelable(this.data, flags);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<JPEvent> CREATOR = new Creator<JPEvent>() {
        public JPEvent createFromParcel(Parcel source) {
            return new JPEvent(source);
        }

        public JPEvent[] newArray(int size) {
            return new JPEvent[size];
        }
    };
}

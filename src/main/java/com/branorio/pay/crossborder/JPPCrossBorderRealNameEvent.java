/*
 * Event posted when a cross-border real-name attempt ends, carrying whether it succeeded; it can
 * be written to and rebuilt from a Parcel.
 */
package com.branorio.pay.crossborder;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.event.JPEvent;

/**
 * 跨境实名结果事件
 */
public class JPPCrossBorderRealNameEvent extends JPEvent {

    /**
     * 是否成功
     */
    public final boolean isSuccessful;

    public JPPCrossBorderRealNameEvent(boolean isSuccessful) {
        // Target and data are both null for this form.
        this(null, null, isSuccessful);
    }

    public JPPCrossBorderRealNameEvent(String target, boolean isSuccessful) {
        this(target, null, isSuccessful);
    }

    public JPPCrossBorderRealNameEvent(Parcelable data, boolean isSuccessful) {
        this(null, data, isSuccessful);
    }

    public JPPCrossBorderRealNameEvent(String target, Parcelable data, boolean isSuccessful) {
        // Every public constructor ends here with the fixed event code 0x10100; target and data
        // may be null.
        super(0x10100, target, data);
        this.isSuccessful = isSuccessful;
    }

    protected JPPCrossBorderRealNameEvent(Parcel in) {
        super(in);
        // Reads the flag after the superclass fields, the same order writeToParcel writes them;
        // changing one order without the other corrupts the value.
        this.isSuccessful = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.isSuccessful ? 1 : 0));
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<JPPCrossBorderRealNameEvent> CREATOR =
            new Creator<JPPCrossBorderRealNameEvent>() {
                @Override
                public JPPCrossBorderRealNameEvent createFromParcel(final Parcel in) {
                    return createEvent(in);
                }

                @Override
                public JPPCrossBorderRealNameEvent[] newArray(final int size) {
                    return createEventArray(size);
                }

                public JPPCrossBorderRealNameEvent createEvent(final Parcel in) {
                    return new JPPCrossBorderRealNameEvent(in);
                }

                public JPPCrossBorderRealNameEvent[] createEventArray(final int size) {
                    return new JPPCrossBorderRealNameEvent[size];
                }
            };
}

/*
 * Event carrying a ControlBean under the fixed CONTROL_EVENT id, rebuildable from a Parcel through
 * CREATOR.
 */
package com.branorio.pay.core.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.v2.lib.event.JPEvent;

public class JPPControlEvent extends JPEvent implements EventCodes {

    /**
     * Required by Parcelable so Android can recreate the event from a parcel.
     */
    public static final Parcelable.Creator<JPPControlEvent> CREATOR = new Parcelable.Creator<JPPControlEvent>() {
        @Override
        public JPPControlEvent createFromParcel(Parcel source) {
            return new JPPControlEvent(source);
        }

        @Override
        public JPPControlEvent[] newArray(int size) {
            return new JPPControlEvent[size];
        }
    };

    public JPPControlEvent(String tag, ControlBean controlBean) {
        // CONTROL_EVENT is reachable unqualified because the class implements EventCodes.
        super(CONTROL_EVENT, tag, controlBean);
    }

    protected JPPControlEvent(Parcel in) {
        super(in);
    }
}

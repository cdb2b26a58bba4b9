/*
 * Carries the name, identity and mobile entered on the confirm page as event id 160, posted by
 * BTConfirmPresenter.submit. It is Parcelable: the parcel constructor reads the three strings
 * after the superclass state, in the same order writeToParcel writes them, and CREATOR rebuilds
 * instances from that layout.
 */
package com.branorio.pay.core.baitiao;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.event.JPEvent;

public class JPPBTConfirmEvent extends JPEvent implements Parcelable {
    public final String name;
    public final String identity;
    public final String mobile;

    /**
     * This form leaves all three fields null.
     */
    public JPPBTConfirmEvent(String sender) {
        this(sender, null, null, null);
    }

    public JPPBTConfirmEvent(String sender, String name, String identity, String mobile) {
        super(160, sender);
        this.name = name;
        this.identity = identity;
        this.mobile = mobile;
    }

    /**
     * Reads must stay in the order writeToParcel writes, or the values land in the wrong fields.
     */
    protected JPPBTConfirmEvent(Parcel in) {
        super(in);
        name = in.readString();
        identity = in.readString();
        mobile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(identity);
        dest.writeString(mobile);
    }

    public static final Creator<JPPBTConfirmEvent> CREATOR = new Creator<JPPBTConfirmEvent>() {
        @Override
        public JPPBTConfirmEvent createFromParcel(Parcel in) {
            return new JPPBTConfirmEvent(in);
        }

        @Override
        public JPPBTConfirmEvent[] newArray(int size) {
            return new JPPBTConfirmEvent[size];
        }
    };
}

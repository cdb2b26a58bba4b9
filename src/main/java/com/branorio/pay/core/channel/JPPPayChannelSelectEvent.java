/*
 * A JPRequestEvent that also carries the PayChannelBean chosen in the channel list. Each
 * constructor forwards its other arguments to the matching superclass constructor and stores the
 * channel. Through a Parcel, the superclass fields are written first and the channel last, and the
 * Parcel constructor must read them in that same order.
 */
package com.branorio.pay.core.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.event.JPRequestEvent;

/**
 * 渠道选择事件
 */
public class JPPPayChannelSelectEvent extends JPRequestEvent {

    public static final Creator<JPPPayChannelSelectEvent> CREATOR = new Creator<JPPPayChannelSelectEvent>() {
        @Override
        public JPPPayChannelSelectEvent createFromParcel(Parcel source) {
            return new JPPPayChannelSelectEvent(source);
        }

        @Override
        public JPPPayChannelSelectEvent[] newArray(int size) {
            return new JPPPayChannelSelectEvent[size];
        }
    };

    /**
     * Set once by every constructor and never changed afterwards.
     */
    public final PayChannelBean selected;

    public JPPPayChannelSelectEvent(int id, int checksum, PayChannelBean selected) {
        super(id, checksum);
        this.selected = selected;
    }

    public JPPPayChannelSelectEvent(int id, String tag, int checksum, PayChannelBean selected) {
        super(id, tag, checksum);
        this.selected = selected;
    }

    public JPPPayChannelSelectEvent(int id, Parcelable data, int checksum, PayChannelBean selected) {
        super(id, data, checksum);
        this.selected = selected;
    }

    public JPPPayChannelSelectEvent(int id, String tag, Parcelable data, int checksum, PayChannelBean selected) {
        super(id, tag, data, checksum);
        this.selected = selected;
    }

    protected JPPPayChannelSelectEvent(Parcel in) {
        // Runs first so the superclass consumes its own fields before the channel is read.
        super(in);
        this.selected = in.readParcelable(PayChannelBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.selected, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}

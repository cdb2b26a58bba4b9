/*
 * Parcelable form of one message to publish, so it can cross a process boundary. writeToParcel
 * writes topic and text as strings, QoS as an int and the retain flag as one byte. The Parcel
 * constructor, reached through CREATOR, reads them back in that order.
 */
package com.jd.jrapp.library.longconnection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message to publish: topic, text, QoS and retain flag.
 */
public class PushMessage implements Parcelable {
    public String topic;
    public String message;
    public int qos;
    public boolean retain;

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        topic = in.readString();
        message = in.readString();
        qos = in.readInt();
        // retain is true for any nonzero byte, matching the 1 or 0 that writeToParcel writes.
        retain = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topic);
        dest.writeString(message);
        dest.writeInt(qos);
        dest.writeByte((byte) (retain ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}

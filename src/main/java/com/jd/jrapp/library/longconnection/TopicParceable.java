/*
 * Parcelable pair of a topic name and its QoS, for passing a subscription between processes.
 * writeToParcel writes the string and then the int, and the Parcel constructor reached through
 * CREATOR reads them in the same order.
 */
package com.jd.jrapp.library.longconnection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic to subscribe with its QoS.
 */
public class TopicParceable implements Parcelable {
    public String topic;
    public int qos;

    public TopicParceable() {
    }

    /**
     * The read order here must stay identical to writeToParcel.
     */
    protected TopicParceable(Parcel in) {
        topic = in.readString();
        qos = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topic);
        dest.writeInt(qos);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicParceable> CREATOR = new Creator<TopicParceable>() {
        @Override
        public TopicParceable createFromParcel(Parcel in) {
            return new TopicParceable(in);
        }

        @Override
        public TopicParceable[] newArray(int size) {
            return new TopicParceable[size];
        }
    };
}

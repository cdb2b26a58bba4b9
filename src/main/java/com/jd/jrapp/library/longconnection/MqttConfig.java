/*
 * Carries the MQTT connection settings between processes as a Parcelable. writeToParcel writes the
 * fields in a fixed order: the seven strings, then the four ints, then the two booleans as single
 * bytes. The Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two lists must change together.
 */
package com.jd.jrapp.library.longconnection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of the MQTT connection, handed from the app side to JDDCSService.
 */
public class MqttConfig implements Parcelable {
    public String clientId;
    public String userName;
    public String passWord;
    public String serverURI;
    public String willTopic;
    public String willPayload;
    public String subTopicListJson;
    public int encryptType;
    public int keepAliveSeconds;
    public int connectTimeoutSeconds;
    public int willQos;
    public boolean cleanSession;
    public boolean willRetain;

    public MqttConfig() {
    }

    /**
     * Each read must match writeToParcel field for field and position for position. A field added
     * in one method but not at the same place in the other shifts every later read onto the wrong
     * bytes.
     */
    protected MqttConfig(Parcel in) {
        clientId = in.readString();
        userName = in.readString();
        passWord = in.readString();
        serverURI = in.readString();
        willTopic = in.readString();
        willPayload = in.readString();
        subTopicListJson = in.readString();
        encryptType = in.readInt();
        keepAliveSeconds = in.readInt();
        connectTimeoutSeconds = in.readInt();
        willQos = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        cleanSession = in.readByte() != 0;
        willRetain = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clientId);
        dest.writeString(userName);
        dest.writeString(passWord);
        dest.writeString(serverURI);
        dest.writeString(willTopic);
        dest.writeString(willPayload);
        dest.writeString(subTopicListJson);
        dest.writeInt(encryptType);
        dest.writeInt(keepAliveSeconds);
        dest.writeInt(connectTimeoutSeconds);
        dest.writeInt(willQos);
        dest.writeByte((byte) (cleanSession ? 1 : 0));
        dest.writeByte((byte) (willRetain ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because the fields are only strings and primitives, with no file descriptors that
        // would need a contents flag.
        return 0;
    }

    public static final Creator<MqttConfig> CREATOR = new Creator<MqttConfig>() {
        @Override
        public MqttConfig createFromParcel(Parcel in) {
            return new MqttConfig(in);
        }

        @Override
        public MqttConfig[] newArray(int size) {
            return new MqttConfig[size];
        }
    };
}

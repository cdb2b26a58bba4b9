/*
 * Describes one card type a bank supports for one-key binding, with its label, a marketing text
 * and its own agreement. It is listed in QuickBindBankBean.cardTypeList and parcelled as part of
 * that list.
 */
package com.branorio.pay.core.bindcard;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

public class QuickBindCardTypeBean implements android.os.Parcelable, Bean {
    @JPName("type")
    public String                             type;
    /**
     * The label comes from JSON "desc" and the marketing text from "marketingDesc", the same keys
     * QuickBindBankBean uses for its name and discount text.
     */
    @JPName("desc")
    public String                             typeDesc;
    @JPName("marketingDesc")
    public String                             discountDesc;
    @JPName("bankProtocol")
    public QuickBindCardProtocolBean          protocol;

    protected QuickBindCardTypeBean(android.os.Parcel in) {
        type = in.readString();
        typeDesc = in.readString();
        discountDesc = in.readString();
        // The protocol is read last, after the three strings, to mirror writeToParcel.
        protocol = in.readParcelable(QuickBindCardProtocolBean.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(typeDesc);
        dest.writeString(discountDesc);
        dest.writeParcelable(protocol, flags);
    }


    public static final Creator<QuickBindCardTypeBean> CREATOR = new Creator<QuickBindCardTypeBean>() {
        @Override
        public QuickBindCardTypeBean createFromParcel(android.os.Parcel in) {
            return new QuickBindCardTypeBean(in);
        }

        @Override
        public QuickBindCardTypeBean[] newArray(int size) {
            return new QuickBindCardTypeBean[size];
        }
    };
}

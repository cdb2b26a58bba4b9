/*
 * Names an agreement and its URL, used as the protocol of a bank in QuickBindBankBean and of a
 * card type in QuickBindCardTypeBean.
 */
package com.branorio.pay.core.bindcard;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

public class QuickBindCardProtocolBean implements android.os.Parcelable, Bean {
    @JPName("name")
    public String name;
    @JPName("url")
    public String url;

    /**
     * The name is read before the url, matching writeToParcel; either comes back null when it was
     * written as null.
     */
    protected QuickBindCardProtocolBean(android.os.Parcel in) {
        name = in.readString();
        url = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }


    /**
     * readParcelable in the owning beans uses this CREATOR to rebuild the class.
     */
    public static final Creator<QuickBindCardProtocolBean> CREATOR = new Creator<QuickBindCardProtocolBean>() {
        @Override
        public QuickBindCardProtocolBean createFromParcel(android.os.Parcel in) {
            return new QuickBindCardProtocolBean(in);
        }

        @Override
        public QuickBindCardProtocolBean[] newArray(int size) {
            return new QuickBindCardProtocolBean[size];
        }
    };
}

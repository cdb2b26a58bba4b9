/*
 * Describes one bank offered for one-key binding, as an item of the bankList in the card-info
 * beans, with its display texts, an agreement link and the card types it supports. Instances
 * travel between Android components by Parcel, nested inside the list parcelling of the owning
 * bean.
 */
package com.branorio.pay.core.bindcard;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

/**
 * 一键绑卡支持银行
 */
public class QuickBindBankBean implements android.os.Parcelable, Bean {
    /**
     * The display name comes from the JSON key "desc", not "name".
     */
    @JPName("desc")
    public String                             name;
    @JPName("logo")
    public String                             logo;
    @JPName("bankCode")
    public String                             bankCode;
    @JPName("marketingDesc")
    public String                             discountDesc;
    @JPName("defaultCardType")
    public String                             defaultCardType;
    @JPName("jdProtocol")
    public QuickBindCardProtocolBean          protocol;
    @JPName("cardTypeList")
    public List<QuickBindCardTypeBean>        cardTypeList;

    /**
     * Field order here mirrors writeToParcel. The nested protocol is read with its own class
     * loader so its CREATOR can be found, and a protocol or list written as null is restored as
     * null.
     */
    protected QuickBindBankBean(android.os.Parcel in) {
        name = in.readString();
        logo = in.readString();
        bankCode = in.readString();
        discountDesc = in.readString();
        defaultCardType = in.readString();
        protocol = in.readParcelable(QuickBindCardProtocolBean.class.getClassLoader());
        cardTypeList = in.createTypedArrayList(QuickBindCardTypeBean.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(bankCode);
        dest.writeString(discountDesc);
        dest.writeString(defaultCardType);
        dest.writeParcelable(protocol, flags);
        dest.writeTypedList(cardTypeList);
    }


    public static final Creator<QuickBindBankBean> CREATOR = new Creator<QuickBindBankBean>() {
        @Override
        public QuickBindBankBean createFromParcel(android.os.Parcel in) {
            return new QuickBindBankBean(in);
        }

        @Override
        public QuickBindBankBean[] newArray(int size) {
            return new QuickBindBankBean[size];
        }
    };
}

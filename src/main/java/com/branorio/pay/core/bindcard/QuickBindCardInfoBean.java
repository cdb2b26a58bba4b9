/*
 * Holds the one-key card-binding screen data (titles, binding URL, description prefix and bank
 * list) as a standalone Parcelable bean. Its fields and parcel layout match
 * ObtainQuickBindCardInfo.RespBean, except that the subtitle is mapped from the JSON key
 * "subTitle".
 */
package com.branorio.pay.core.bindcard;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

/**
 * 一键绑卡
 */
public class QuickBindCardInfoBean implements android.os.Parcelable, Bean {
    @JPName("title")
    public String                      title;
    @JPName("subTitle")
    public String                      subTitle;
    @JPName("oneKeyBindCardUrl")
    public String url;    //获取url
    @JPName("bindCardDescPrefix")
    public String bankPrefix;
    @JPName("bankList")
    public List<QuickBindBankBean> bankList;

    /**
     * Reads the four strings and then the bank list in the order writeToParcel writes them;
     * changing one side alone shifts every later field and corrupts the read.
     */
    protected QuickBindCardInfoBean(android.os.Parcel in) {
        title = in.readString();
        subTitle = in.readString();
        url = in.readString();
        bankPrefix = in.readString();
        bankList = in.createTypedArrayList(QuickBindBankBean.CREATOR);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(url);
        dest.writeString(bankPrefix);
        dest.writeTypedList(bankList);
    }


    public static final Creator<QuickBindCardInfoBean> CREATOR = new Creator<QuickBindCardInfoBean>() {
        @Override
        public QuickBindCardInfoBean createFromParcel(android.os.Parcel in) {
            return new QuickBindCardInfoBean(in);
        }

        @Override
        public QuickBindCardInfoBean[] newArray(int size) {
            return new QuickBindCardInfoBean[size];
        }
    };
}

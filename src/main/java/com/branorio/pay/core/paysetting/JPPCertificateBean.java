/*
 * Holds six display fields, mapped from the server names given in JPName: a title, a logo, a main
 * description, button text, a sub-title and a list of sub-description lines. As a Parcelable it
 * can pass between Android components. The reading constructor and writeToParcel must keep the
 * same order, with the five strings first and the string list last.
 */
package com.branorio.pay.core.paysetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

public class JPPCertificateBean implements Parcelable, Bean {

    @JPName("title")
    public String title;
    @JPName("logo")
    public String logo;
    @JPName("mainDesc")
    public String desc;
    @JPName("buttonText")
    public String btnText;
    @JPName("subDescTitle")
    public String subTitle;
    @JPName("subDescInfos")
    public List<String> subDescList;

    public JPPCertificateBean() {
    }

    //------------------ Parcelable 编解码器 ---------------------------------------------------//

    protected JPPCertificateBean(Parcel in) {
        // Reads in writeToParcel's order: title, logo, desc, btnText, subTitle, then the list.
        title = in.readString();
        logo = in.readString();
        desc = in.readString();
        btnText = in.readString();
        subTitle = in.readString();
        // createStringArrayList returns null for a list written as null, so subDescList may stay
        // null.
        subDescList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<JPPCertificateBean> CREATOR = new Parcelable.Creator<JPPCertificateBean>() {
        @Override
        public JPPCertificateBean createFromParcel(Parcel in) {
            return new JPPCertificateBean(in);
        }

        @Override
        public JPPCertificateBean[] newArray(int size) {
            return new JPPCertificateBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeString(desc);
        dest.writeString(btnText);
        dest.writeString(subTitle);
        // The list must stay last to match the reading constructor.
        dest.writeStringList(subDescList);
    }

    //------------------ Parcelable 编解码器 ------------------------ END ----------------------//
}

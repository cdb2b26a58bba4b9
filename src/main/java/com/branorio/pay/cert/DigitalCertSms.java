/*
 * Carries the SMS prompt that the server returns, and it can be parcelled or turned into the
 * generic SMSInfoBean. Besides the display texts it keeps a signResult string, which has the same
 * wire name that the confirm request sends.
 */
package com.branorio.pay.cert;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.SMSInfoBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

public class DigitalCertSms implements Parcelable, Bean {

    @JPName("title")
    public String title;

    @JPName("commonTip")
    public String tip;

    @JPName("smsDesc")
    public String infoTitle;

    @JPName("signResult")
    public String signResult;

    public DigitalCertSms() {
    }

    /**
     * Copies only the title, tip and description. signResult is left out, so a caller that needs
     * it must read it from this object.
     */
    public SMSInfoBean toSMSInfoBean() {
        SMSInfoBean info = new SMSInfoBean();
        info.title = title;
        info.tips = tip;
        info.infoTitle = infoTitle;
        return info;
    }

    /**
     * Reads the four strings in the exact order that writeToParcel writes them. Adding a field
     * means changing both methods together.
     */
    protected DigitalCertSms(Parcel in) {
        title = in.readString();
        tip = in.readString();
        infoTitle = in.readString();
        signResult = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(tip);
        dest.writeString(infoTitle);
        dest.writeString(signResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DigitalCertSms> CREATOR = new Creator<DigitalCertSms>() {
        @Override
        public DigitalCertSms createFromParcel(Parcel in) {
            return new DigitalCertSms(in);
        }

        @Override
        public DigitalCertSms[] newArray(int size) {
            return new DigitalCertSms[size];
        }
    };

}

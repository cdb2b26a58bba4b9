/*
 * Collects the data for quick card binding, namely credential code, card code, full name, pay
 * channel, card details, token and URLs, and lets it travel as a Parcel.
 */
package com.branorio.pay.core.bindcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.UrisBean;
import com.branorio.v2.lib.Bean;

/**
 * 快捷绑卡 内部信息传递
 */
public class JPPBindCardInfoBean implements Parcelable, Bean {
    public String credentialCode;
    public String cardCode;
    public String fullName;

    public PayChannelBean channel;

    public CardPinBean cardInfo;
    public String token;
    public UrisBean urls;

    /**
     * Public empty constructor so callers can create an instance and fill the public fields
     * directly; unset fields stay null.
     */
    public JPPBindCardInfoBean() {

    }

    /**
     * Reads cardInfo, urls, token, fullName, credentialCode, cardCode, channel, an order that
     * differs from the field declarations but must match writeToParcel exactly.
     */
    protected JPPBindCardInfoBean(Parcel in) {
        cardInfo = in.readParcelable(CardPinBean.class.getClassLoader());
        urls = in.readParcelable(UrisBean.class.getClassLoader());
        token = in.readString();
        fullName = in.readString();
        credentialCode = in.readString();
        cardCode = in.readString();
        // The channel uses PayChannelBean's class loader so the nested Parcelable can be found; a
        // null channel comes back as null.
        channel = in.readParcelable(PayChannelBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(cardInfo, flags);
        dest.writeParcelable(urls, flags);
        dest.writeString(token);
        dest.writeString(fullName);
        dest.writeString(credentialCode);
        dest.writeString(cardCode);
        dest.writeParcelable(channel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild JPPBindCardInfoBean from a Parcel through the protected
     * constructor.
     */
    public static final Creator<JPPBindCardInfoBean> CREATOR = new Creator<JPPBindCardInfoBean>() {
        @Override
        public JPPBindCardInfoBean createFromParcel(Parcel source) {
            return new JPPBindCardInfoBean(source);
        }

        @Override
        public JPPBindCardInfoBean[] newArray(int size) {
            return new JPPBindCardInfoBean[size];
        }
    };
}

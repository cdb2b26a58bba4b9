/*
 * Parcelable holder for a bind-card payment: the card, the payment channel and a token, so the
 * three can travel together in a Bundle or Intent. The parcel constructor and writeToParcel handle
 * the fields in the same order: card, channel, token.
 */
package com.branorio.pay.core.bindcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.v2.lib.Bean;

/**
 * 绑卡支付参数
 */
public class JPPBindCardPayBean implements Parcelable, Bean {

    public Pay.BankCardBean card; // 银行卡
    public PayChannelBean channel; // 支付渠道
    public String token;

    public JPPBindCardPayBean(){
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one without the other would
     * misread the parcel.
     */
    protected JPPBindCardPayBean(Parcel in) {
        card = in.readParcelable(Pay.BankCardBean.class.getClassLoader());
        channel = in.readParcelable(PayChannelBean.class.getClassLoader());
        token = in.readString();
    }

    public static final Creator<JPPBindCardPayBean> CREATOR = new Creator<JPPBindCardPayBean>() {
        @Override
        public JPPBindCardPayBean createFromParcel(Parcel in) {
            return new JPPBindCardPayBean(in);
        }

        @Override
        public JPPBindCardPayBean[] newArray(int size) {
            return new JPPBindCardPayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(card, flags);
        dest.writeParcelable(channel, flags);
        dest.writeString(token);
    }
}

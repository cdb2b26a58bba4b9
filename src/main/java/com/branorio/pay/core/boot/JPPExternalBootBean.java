/*
 * Boot bean for an external launch. To the base launch fields it adds order, merchant, extra and
 * sign data. Its Parcel form is the base fields followed by this class's four strings.
 */
package com.branorio.pay.core.boot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 外部启动bean
 */
public class JPPExternalBootBean extends JPPBootBean implements Parcelable {

    public String orderId;

    /**
     * 商户号
     */
    public String merchant;

    /**
     * 额外数据
     */
    public String extraInfo;

    /**
     * 签名
     */
    public String sign;

    protected JPPExternalBootBean(Parcel in) {
        // The base fields must be read first, because writeToParcel writes them before this
        // class's own fields.
        super(in);
        orderId = in.readString();
        merchant = in.readString();
        // sign is read before extraInfo, which is not the declaration order; this matches the
        // write order below.
        sign = in.readString();
        extraInfo = in.readString();
    }

    public JPPExternalBootBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(orderId);
        dest.writeString(merchant);
        dest.writeString(sign);
        dest.writeString(extraInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JPPExternalBootBean> CREATOR = new Creator<JPPExternalBootBean>() {
        @Override
        public JPPExternalBootBean createFromParcel(Parcel in) {
            return new JPPExternalBootBean(in);
        }

        @Override
        public JPPExternalBootBean[] newArray(int size) {
            return new JPPExternalBootBean[size];
        }
    };
}

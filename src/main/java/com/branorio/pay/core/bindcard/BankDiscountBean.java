/*
 * Holds one bank-card discount, its description, badge and marketing text, read from the JSON keys
 * given by JPName and carried across Android components as a Parcel; the discount field is filled
 * from the key "marketingDesc", not "discount".
 */
package com.branorio.pay.core.bindcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 银行卡优惠
 */
public class BankDiscountBean implements Parcelable, Bean {

    //优惠描述
    @JPName("desc")
    public String desc;

    //优惠角标
    @JPName("logo")
    public String logo;

    //营销角标
    @JPName("marketingDesc")
    public String discount;

    /**
     * Reads the three strings in the same order writeToParcel writes them (desc, logo, discount);
     * reordering only one side would swap values between fields.
     */
    protected BankDiscountBean(Parcel in) {
        desc = in.readString();
        logo = in.readString();
        discount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeString(logo);
        dest.writeString(discount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel by handing the Parcel to the protected
     * constructor.
     */
    public static final Creator<BankDiscountBean> CREATOR = new Creator<BankDiscountBean>() {
        @Override
        public BankDiscountBean createFromParcel(Parcel source) {
            return new BankDiscountBean(source);
        }

        @Override
        public BankDiscountBean[] newArray(int size) {
            return new BankDiscountBean[size];
        }
    };
}

/*
 * Carries one bank card's details: certification info, bank code and name, card type, limits,
 * protocol names and links, full and masked card number, phone, expiry and two flags. These are
 * read from the JSON keys named by JPName and passed between Android components as a Parcel. The
 * Parcel constructor and writeToParcel share one fixed field order. Booleans travel as single
 * bytes.
 */
package com.branorio.pay.core.bindcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.RealNameBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

public class CardPinBean implements Parcelable, Bean {

    /**
     * Filled from the JSON key "certInfo", so the field name and the key differ.
     */
    @JPName("certInfo")
    public RealNameBean realName;

    @JPName("bankCodeEn")
    public String bankCodeEn;

    @JPName("bankName")
    public String bankName;

    @JPName("bankCardType")
    public String bankCardType;

    //当前卡享受的优惠方案文案描述
    @JPName("bankDiscountDesc")
    public String bankDiscountDesc;

    @JPName("singleLimit")
    public String singleLimit;

    @JPName("dayLimit")
    public String dayLimit;

    @JPName("phoneEnd")
    public String phoneEnd;

    @JPName("commonTip")
    public String commonTip;

    @JPName("protocolName")
    public String protocolName;

    @JPName("bankProtocolName")
    public String bankProtocolName;

    @JPName("bankProtocolURL")
    public String bankProtocolURL;

    @JPName("protocolUrl")
    public String protocolUrl;

    @JPName("bankCardNum")
    public String bankCardNum;

    @JPName("bankCardNumMask")
    public String bankCardNumMask;

    @JPName("telephone")
    public String telephone;

    @JPName("isValidate")
    public boolean isValidate;

    //信用卡有效年
    @JPName("validYear")
    public String validYear;

    //信用卡有效月
    @JPName("validMonth")
    public String validMonth;

    //是否勾选协议
    @JPName("checkProtocol")
    public boolean checkProtocol;


    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with the nested
     * RealNameBean. Adding a field means adding it at the same position on both sides, or every
     * later value shifts.
     */
    protected CardPinBean(Parcel in) {
        // Uses RealNameBean's class loader so the nested Parcelable can be found when
        // unparcelling; a null realName written by writeParcelable comes back as null.
        realName = in.readParcelable(RealNameBean.class.getClassLoader());
        bankCodeEn = in.readString();
        bankName = in.readString();
        bankCardType = in.readString();
        bankDiscountDesc = in.readString();
        singleLimit = in.readString();
        dayLimit = in.readString();
        phoneEnd = in.readString();
        commonTip = in.readString();
        protocolName = in.readString();
        bankProtocolName = in.readString();
        bankProtocolURL = in.readString();
        protocolUrl = in.readString();
        bankCardNum = in.readString();
        bankCardNumMask = in.readString();
        telephone = in.readString();
        // A byte is turned back into a boolean: 0 gives false and any other value gives true,
        // matching the 1 or 0 written by writeToParcel.
        isValidate = in.readByte() != 0;
        validYear = in.readString();
        validMonth = in.readString();
        checkProtocol = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested bean first; flags are passed through unchanged to the nested bean.
        dest.writeParcelable(realName, flags);
        dest.writeString(bankCodeEn);
        dest.writeString(bankName);
        dest.writeString(bankCardType);
        dest.writeString(bankDiscountDesc);
        dest.writeString(singleLimit);
        dest.writeString(dayLimit);
        dest.writeString(phoneEnd);
        dest.writeString(commonTip);
        dest.writeString(protocolName);
        dest.writeString(bankProtocolName);
        dest.writeString(bankProtocolURL);
        dest.writeString(protocolUrl);
        dest.writeString(bankCardNum);
        dest.writeString(bankCardNumMask);
        dest.writeString(telephone);
        // Booleans are written as a byte, 1 for true and 0 for false, because the constructor
        // reads them back with readByte.
        dest.writeByte((byte) (isValidate ? 1 : 0));
        dest.writeString(validYear);
        dest.writeString(validMonth);
        dest.writeByte((byte) (checkProtocol ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild CardPinBean from a Parcel and to size arrays of it.
     */
    public static final Creator<CardPinBean> CREATOR = new Creator<CardPinBean>() {
        @Override
        public CardPinBean createFromParcel(Parcel source) {
            return new CardPinBean(source);
        }

        @Override
        public CardPinBean[] newArray(int size) {
            return new CardPinBean[size];
        }
    };
}

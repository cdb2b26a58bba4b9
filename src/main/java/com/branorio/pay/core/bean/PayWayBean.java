/*
 * Describes one pay-way entry, such as bank card, digital certificate, small-amount password-free,
 * fingerprint, password, face pay or bracelet. It carries a title, description and check type,
 * plus flags for whether the entry is open, shown, usable and switchable. The TYPE_ constants are
 * the type strings. PayResultBean parcels a list of these through CREATOR, so the Parcel
 * constructor must read fields in writeToParcel order.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

public class PayWayBean implements Parcelable, Bean {

    public static final String TYPE_BANKCARD = "bankCard";
    /**
     * 数字证书
     */
    public static final String TYPE_DIGITAL_CERT = "digitalCert";

    /**
     * 小额免密
     */
    public static final String TYPE_SMALL_FREE = "smallfree";
    public static final String TYPE_FINGERPRINT = "fingerprint";

    /**
     * 再次校验密码
     */
    public static final String TYPE_CHECK_PASSWORD = "checkPwdAgain";
    public static final String TYPE_PASSWORD = "password";

    /**
     * 默认支付工具
     */
    public static final String TYPE_DEFAULT_CHANNEL = "defaultPayChannel";
    /**
     * 人脸支付
     */
    public static final String TYPE_FACE_PAY = "facepay";

    public static final String TYPE_HELP = "payHelp";
    public static final String TYPE_PAY_ORDER = "payorder";

    /**
     * 手环
     */
    public static final String TYPE_BRACELET = "bracelet";

    @JPName("payWayType")
    public String type;

    @JPName("desc")
    public String title;

    @JPName("payWayDesc")
    public String description;

    @JPName("checkType")
    public String checkType;

    /**
     * These four booleans travel as consecutive bytes in the order isOpen, isShow, isEnabled,
     * canSwitch; swapping a pair in only one parcel method silently exchanges their values.
     */
    @JPName("isOpen")
    public boolean isOpen;
    @JPName("isShow")
    public boolean isShow;
    @JPName("canUse")
    public boolean isEnabled;
    @JPName("canSwitch")
    public boolean canSwitch;
    @JPName("remark")
    public String remark;
    @JPName("bizTokenKey")
    public String bizTokenKey;
    /**
     * Parceled after bizTokenKey, apart from the other booleans.
     */
    @JPName("switchShouldCheck")
    public boolean switchShouldCheck;
    @JPName("protocolUrl")
    public String protocolUrl;//开关协议url
    @JPName("accountParam")
    public String accountParam;
    @JPName("webUrl")
    public String webUrl;

    public PayWayBean() {
    }

    /**
     * Reads fields back in writeToParcel order; each boolean is one byte, where non-zero means
     * true.
     */
    protected PayWayBean(Parcel in) {
        type = in.readString();
        title = in.readString();
        description = in.readString();
        checkType = in.readString();
        isOpen = in.readByte() != 0;
        isShow = in.readByte() != 0;
        isEnabled = in.readByte() != 0;
        canSwitch = in.readByte() != 0;
        remark = in.readString();
        bizTokenKey = in.readString();
        switchShouldCheck = in.readByte() != 0;
        protocolUrl = in.readString();
        webUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(checkType);
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeByte((byte) (isShow ? 1 : 0));
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeByte((byte) (canSwitch ? 1 : 0));
        dest.writeString(remark);
        dest.writeString(bizTokenKey);
        dest.writeByte((byte) (switchShouldCheck ? 1 : 0));
        dest.writeString(protocolUrl);
        dest.writeString(webUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by PayResultBean with createTypedArrayList to rebuild its payWays list, as well as for
     * ordinary unparceling.
     */
    public static final Creator<PayWayBean> CREATOR = new Creator<PayWayBean>() {
        @Override
        public PayWayBean createFromParcel(Parcel in) {
            return new PayWayBean(in);
        }

        @Override
        public PayWayBean[] newArray(int size) {
            return new PayWayBean[size];
        }
    };


}

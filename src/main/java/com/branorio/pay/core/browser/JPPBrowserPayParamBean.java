/*
 * Payment parameters for an H5 pay request, carried as a Parcelable. Every field is a nullable
 * string with no validation. The Parcel layout differs from the declaration order, so the read and
 * write sides must be kept in step.
 */
package com.branorio.pay.core.browser;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

/**
 * h5支付所需参数
 */
public class JPPBrowserPayParamBean implements Parcelable, Bean {

    public String payParam;
    public String appId;
    public String mode;
    public String topChannelId;
    public String tdSignedData;
    public String androidFingerCanUse;
    public String fidoSignedData;
    public String payWayType;

    public String type;
    public String bizParam;
    public String encryptCardNo;
    public String businessType;
    public String settleToken;

    /**
     * 一键绑卡token
     */
    public String oneKeyBindCardToken;

    public JPPBrowserPayParamBean() {
    }

    protected JPPBrowserPayParamBean(Parcel in) {
        payParam = in.readString();
        appId = in.readString();
        topChannelId = in.readString();
        tdSignedData = in.readString();
        androidFingerCanUse = in.readString();
        fidoSignedData = in.readString();
        payWayType = in.readString();
        type = in.readString();
        bizParam = in.readString();
        encryptCardNo = in.readString();
        businessType = in.readString();
        // mode is read after businessType, not in its declared place after appId, and it must stay
        // in step with the write order.
        mode = in.readString();
        settleToken = in.readString();
        oneKeyBindCardToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must equal the Parcel constructor's read order one for one: payParam,
        // appId, topChannelId, tdSignedData, androidFingerCanUse, fidoSignedData, payWayType,
        // type, bizParam, encryptCardNo, businessType, mode, settleToken, oneKeyBindCardToken.
        dest.writeString(payParam);
        dest.writeString(appId);
        dest.writeString(topChannelId);
        dest.writeString(tdSignedData);
        dest.writeString(androidFingerCanUse);
        dest.writeString(fidoSignedData);
        dest.writeString(payWayType);
        dest.writeString(type);
        dest.writeString(bizParam);
        dest.writeString(encryptCardNo);
        dest.writeString(businessType);
        dest.writeString(mode);
        dest.writeString(settleToken);
        dest.writeString(oneKeyBindCardToken);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JPPBrowserPayParamBean> CREATOR = new Creator<JPPBrowserPayParamBean>() {
        @Override
        public JPPBrowserPayParamBean createFromParcel(Parcel in) {
            return new JPPBrowserPayParamBean(in);
        }

        @Override
        public JPPBrowserPayParamBean[] newArray(int size) {
            return new JPPBrowserPayParamBean[size];
        }
    };
}

/*
 * Carries the result returned when the SDK closes: a status text, an error code and an extra
 * message, and can be sent through an Android Parcel. setStatusAndCode works out status from the
 * code; extraMsg is set directly.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.v2.lib.Bean;

/**
 * <p>Description: 关闭SDK时返回的结果状态与错误码
 */
public class JPPCloseSdkBean implements Parcelable, Bean {

    public static final String PAY_SUCCESS_CODE_WEB = "000000";
    public static final String PAY_CANCLE_CODE = "JDP000001";

    public String status;
    public String errorCode;
    public String extraMsg;

    public JPPCloseSdkBean() {
    }

    public JPPCloseSdkBean(String status) {
        this.status = status;
    }

    /**
     * An empty or null code is treated as the cancel code. "000000" gives JDP_PAY_SUCCESS,
     * "JDP000001" gives JDP_PAY_CANCEL and any other code gives JDP_PAY_FAIL. Example: null ends
     * with status JDP_PAY_CANCEL and errorCode JDP000001.
     */
    public void setStatusAndCode(String errorCode){
        if(TextUtils.isEmpty(errorCode)){
            errorCode = PAY_CANCLE_CODE;
        }
        if(PAY_SUCCESS_CODE_WEB.equals(errorCode)){
            status = "JDP_PAY_SUCCESS";
        }else if(PAY_CANCLE_CODE.equals(errorCode)){
            status = "JDP_PAY_CANCEL";
        }else{
            status = "JDP_PAY_FAIL";
        }
        // The parameter has the same name as the field, so this. is needed to store the possibly
        // substituted code.
        this.errorCode = errorCode;
    }

    protected JPPCloseSdkBean(Parcel in) {
        status = in.readString();
        errorCode = in.readString();
        extraMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(errorCode);
        dest.writeString(extraMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<JPPCloseSdkBean> CREATOR = new Creator<JPPCloseSdkBean>() {
        @Override
        public JPPCloseSdkBean createFromParcel(Parcel in) {
            return new JPPCloseSdkBean(in);
        }

        @Override
        public JPPCloseSdkBean[] newArray(int size) {
            return new JPPCloseSdkBean[size];
        }
    };
}

/*
 * Carries the outcome of a payment: a status string, error code and message, optional extra
 * display data, the pay-way list, success-page settings and a front verification request. A result
 * is either filled from the annotated keys or built by constructors that set the status and error
 * details, and createCancelResult gives a ready cancel outcome. ExtraBean and FrontVerify are
 * nested Parcelables written inside the result. The whole tree crosses component boundaries
 * through one writeToParcel call and is rebuilt by the matching constructor in the same field
 * order.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

public class PayResultBean implements Parcelable, PayResultConstants, Bean {

    @JPName("extraData")
    public ExtraBean extraData;
    /**
     * Defaults to the cancel status, so a bean made by the no-arg constructor and never filled
     * reports cancel.
     */
    @JPName("payStatus")
    public String payStatus = "JDP_PAY_CANCEL";
    @JPName("queryStatus")
    public String queryStatus;
    @JPName("realNameStatus")
    public String realnameStatus;
    @JPName("authName")
    public String authName;
    @JPName("extraMsg")
    public String msg;
    @JPName("errorCode")
    public String errorCode;
    @JPName("errorMessage")
    public String errorMessage;
    @JPName("payWayInfoList")
    public List<PayWayBean> payWays;
    @JPName("payType")
    public String payType;
    @JPName("successPageUrl")
    public String successPageUrl;
    /**
     * bool类型
     * true=需要显示成功页
     * false=直接结束支付
     **/
    @JPName("needSuccessPage")
    public boolean isNeedSuccessPage;
    @JPName("verifyResult")
    public FrontVerify verifyResult;
    /**
     * true 需要刷新收银台
     */
    @JPName("needRefreshCounter")
    public boolean isNeedUpdateOuterCashier;

    public PayResultBean() {
    }

    /**
     * Takes the status from the caller and errorMessage from bean.message. A null or empty
     * bean.errorCode is replaced by the fixed code -1001, so errorCode is never empty here. A null
     * bean throws NullPointerException.
     */
    public PayResultBean(String payStatus, JPPRespBean<?, ?> bean) {
        this.payStatus = payStatus;
        this.errorCode = TextUtils.isEmpty(bean.errorCode) ? "-1001" : bean.errorCode;
        this.errorMessage = bean.message;
    }

    /**
     * Stores the values as given, without the -1001 fallback, so a null code stays null.
     */
    public PayResultBean(String payStatus, String errCode, String errMsg) {
        this.payStatus = payStatus;
        this.errorCode = errCode;
        this.errorMessage = errMsg;
    }

    /**
     * Status-only result; errorCode and errorMessage are null.
     */
    public PayResultBean(String payStatus) {
        this(payStatus, null, null);
    }

    /**
     * Same status value as the field default, but built through the status-only constructor.
     */
    public static PayResultBean createCancelResult() {
        return new PayResultBean("JDP_PAY_CANCEL");
    }

    /**
     * Reads in writeToParcel order. payWays pairs createTypedArrayList with writeTypedList, so a
     * null list comes back null rather than empty.
     */
    protected PayResultBean(Parcel in) {
        extraData = in.readParcelable(ExtraBean.class.getClassLoader());
        payStatus = in.readString();
        queryStatus = in.readString();
        realnameStatus = in.readString();
        authName = in.readString();
        msg = in.readString();
        errorCode = in.readString();
        errorMessage = in.readString();
        payWays = in.createTypedArrayList(PayWayBean.CREATOR);
        payType = in.readString();
        successPageUrl = in.readString();
        isNeedSuccessPage = in.readByte() != 0;
        verifyResult = in.readParcelable(FrontVerify.class.getClassLoader());
        isNeedUpdateOuterCashier = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested bean's class name, so readParcelable can find its
        // creator with the given class loader.
        dest.writeParcelable(extraData, flags);
        dest.writeString(payStatus);
        dest.writeString(queryStatus);
        dest.writeString(realnameStatus);
        dest.writeString(authName);
        dest.writeString(msg);
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
        dest.writeTypedList(payWays);
        dest.writeString(payType);
        dest.writeString(successPageUrl);
        dest.writeByte((byte) (isNeedSuccessPage ? 1 : 0));
        dest.writeParcelable(verifyResult, flags);
        dest.writeByte((byte) (isNeedUpdateOuterCashier ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Display strings tied to the result: channel id, card label, bank code, limits and phone
     * ending; the limits are kept as text, so nothing here parses numbers.
     */
    public static class ExtraBean implements Parcelable, Bean {

        @JPName("title")
        public String title;

        @JPName("subTitle")
        public String subtitle;

        @JPName("channelID")
        public String channelID;

        @JPName("logo")
        public String logo;

        @JPName("cardLabel")
        public String cardLabel;

        @JPName("bankCodeEn")
        public String bankCodeEn;

        @JPName("singleLimit")
        public String singleLimit;

        @JPName("dayLimit")
        public String dayLimit;

        @JPName("phoneEnd")
        public String phoneEnd;

        public ExtraBean() {
        }

        protected ExtraBean(Parcel in) {
            title = in.readString();
            subtitle = in.readString();
            channelID = in.readString();
            logo = in.readString();
            cardLabel = in.readString();
            bankCodeEn = in.readString();
            singleLimit = in.readString();
            dayLimit = in.readString();
            phoneEnd = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeString(channelID);
            dest.writeString(logo);
            dest.writeString(cardLabel);
            dest.writeString(bankCodeEn);
            dest.writeString(singleLimit);
            dest.writeString(dayLimit);
            dest.writeString(phoneEnd);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ExtraBean> CREATOR = new Creator<ExtraBean>() {
            @Override
            public ExtraBean createFromParcel(Parcel in) {
                return new ExtraBean(in);
            }

            @Override
            public ExtraBean[] newArray(int size) {
                return new ExtraBean[size];
            }
        };
    }

    /**
     * Pairs a verification type with its data string, taken from the verifyType and tdVerifyData
     * keys; the result holds a single one in verifyResult.
     */
    public static class FrontVerify implements Parcelable, Bean {

        @JPName("verifyType")
        public String verifyType;
        @JPName("tdVerifyData")
        public String verifyData;

        public FrontVerify() {
        }

        protected FrontVerify(Parcel in) {
            verifyType = in.readString();
            verifyData = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(verifyType);
            dest.writeString(verifyData);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FrontVerify> CREATOR = new Creator<FrontVerify>() {
            @Override
            public FrontVerify createFromParcel(Parcel in) {
                return new FrontVerify(in);
            }

            @Override
            public FrontVerify[] newArray(int size) {
                return new FrontVerify[size];
            }
        };
    }

    /**
     * Unparcels through the protected constructor; newArray only allocates an empty array.
     */
    public static final Creator<PayResultBean> CREATOR = new Creator<PayResultBean>() {
        @Override
        public PayResultBean createFromParcel(Parcel in) {
            return new PayResultBean(in);
        }

        @Override
        public PayResultBean[] newArray(int size) {
            return new PayResultBean[size];
        }
    };

}

/*
 * Parcelable result of placing a payment order. It carries two order IDs, a payment URL, an SDK
 * parameter string, an action parameter and a flag for verifying an authorized user. The Parcel
 * constructor and writeToParcel read and write these fields in the same fixed order, so both must
 * change together.
 */
package com.brivira.pro.business.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsPayResultInfo implements Parcelable {

    private String orderId;
    private String jdOrderId;
    private String payUrl;
    private String sdkParam;
    private String controllActionParam;
    private boolean isVerifyAuthUser;

    /**
     * Fields are read in exactly the order writeToParcel writes them. A field added in one place
     * but not the other at the same position shifts every later value.
     */
    protected GoodsPayResultInfo(Parcel in) {
        orderId = in.readString();
        jdOrderId = in.readString();
        payUrl = in.readString();
        sdkParam = in.readString();
        controllActionParam = in.readString();
        // The boolean form must match writeBoolean on the write side; the other models here use a
        // byte instead.
        isVerifyAuthUser = in.readBoolean();

    }

    /**
     * The Parcelable framework uses this to rebuild instances; newArray returns an array of the
     * given size with every slot null.
     */
    public static final Creator<GoodsPayResultInfo> CREATOR = new Creator<GoodsPayResultInfo>() {
        @Override
        public GoodsPayResultInfo createFromParcel(Parcel in) {
            return new GoodsPayResultInfo(in);
        }

        @Override
        public GoodsPayResultInfo[] newArray(int size) {
            return new GoodsPayResultInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(jdOrderId);
        dest.writeString(payUrl);
        dest.writeString(sdkParam);
        dest.writeString(controllActionParam);
        dest.writeBoolean(isVerifyAuthUser);
    }

    public boolean isVerifyAuthUser() {
        return isVerifyAuthUser;
    }

    public void setVerifyAuthUser(boolean verifyAuthUser) {
        isVerifyAuthUser = verifyAuthUser;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getJdOrderId() {
        return jdOrderId;
    }

    public void setJdOrderId(String jdOrderId) {
        this.jdOrderId = jdOrderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getSdkParam() {
        return sdkParam;
    }

    public void setSdkParam(String sdkParam) {
        this.sdkParam = sdkParam;
    }

    public String getControllActionParam() {
        return controllActionParam;
    }

    public void setControllActionParam(String controllActionParam) {
        this.controllActionParam = controllActionParam;
    }
}

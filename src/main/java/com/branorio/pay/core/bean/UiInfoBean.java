/*
 * Holds display texts and flags for payment UI pages: titles, amount, tips, channel and plan
 * descriptions, real-name and success-page flags, H5 page type and data, goods, setup info and a
 * feedback address. Each field is tagged by JPName with a key name. The bean moves between
 * components as a Parcelable, where writeToParcel and the Parcel constructor must agree on which
 * fields travel and in what order.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

/**
 * This applies to the whole class, so unused-member warnings are hidden for every field and
 * constant here.
 */
@SuppressWarnings({"unused"})
public class UiInfoBean implements Parcelable, Bean {

    // These are tag strings for kinds of H5 page data; nothing in this class compares webDataType
    // with them.
    public static final String WEB_DATA_APPURL = "APPURL";
    public static final String WEB_DATA_URL = "URL";
    public static final String WEB_DATA_DATA = "DATA";


    /**
     * 标题
     */
    @JPName("title")
    public String title;
    /**
     * 支付结果标题
     */
    @JPName("payResultTitle")
    public String authStatusDesc;
    /**
     * 实名
     */
    @JPName("authDesc")
    public String authDesc;
    /**
     * 优惠信息
     */
    @JPName("discountDesc")
    public String discountDesc;
    /**
     * 订单详情金额
     */
    @JPName("amount")
    public String amount;
    /**
     * 通用提示
     */
    @JPName("commonTip")
    public String tip;
    /**
     * 输入框提示
     */
    @JPName("inputBoxDesc")
    public String inputHint;
    /**
     * 订单支付描述
     */
    @JPName("orderPayDesc")
    public String orderPayDesc;
    /**
     * 支付渠道
     */
    @JPName("payChannelDes")
    public String payChannelDesc;
    /**
     * 计划描述信息
     */
    @JPName("planDesc")
    public String planDesc;
    /**
     * 当实名信息受保护时，保护后的实名信息
     */
    @JPName("authName")
    public String encryptedRealName;
    /**
     * 是否需要设置
     */
    @JPName("needSet")
    public boolean isGuide;
    /**
     * 是否显示实名认证结果页
     */
    @JPName("needAuthPage")
    public boolean isShowRealnameSuccess;
    /**
     * 实名是否成功
     */
    @JPName("authResult")
    public boolean isRealnameSuccess;
    /**
     * 是否展示成功页
     */
    @JPName("needSucPage")
    public boolean isShowSuccess;
    /**
     * 成功页是否为H5页面
     */
    @JPName("isH5SucPage")
    public boolean isH5Success;

    /**
     * H5页面类型
     */
    @JPName("h5DataType")
    public String webDataType;

    /**
     * H5页面类型对应的页面数据
     */
    @JPName("h5PageData")
    public String webData;

    /**
     * 商品列表
     */
    @JPName("goodsInfo")
    public List<GoodsBean> goods;

    /**
     * 开通方式
     */
    @JPName("paySetInfo")
    public PaySettingTypeBean setInfo;

    /**
     * 用户反馈地址
     */
    @JPName("feedbackUrl")
    public String feedbackUrl;

    public UiInfoBean() {
    }

    // Reads eight strings, then five flag bytes, then webDataType and webData, the same sequence
    // writeToParcel writes. A new field must take the same position on both sides.
    protected UiInfoBean(Parcel in) {
        title = in.readString();
        amount = in.readString();
        tip = in.readString();
        inputHint = in.readString();
        orderPayDesc = in.readString();
        payChannelDesc = in.readString();
        planDesc = in.readString();
        encryptedRealName = in.readString();
        isGuide = in.readByte() != 0;
        // isRealnameSuccess is read before isShowRealnameSuccess, here and in writeToParcel, which
        // differs from the order of the field declarations. Both sides must keep this order or the
        // two flags trade values.
        isRealnameSuccess = in.readByte() != 0;
        isShowRealnameSuccess = in.readByte() != 0;
        isShowSuccess = in.readByte() != 0;
        isH5Success = in.readByte() != 0;
        webDataType = in.readString();
        webData = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(amount);
        dest.writeString(tip);
        dest.writeString(inputHint);
        dest.writeString(orderPayDesc);
        dest.writeString(payChannelDesc);
        dest.writeString(planDesc);
        dest.writeString(encryptedRealName);
        // Each flag is written as one byte: 1 for true, 0 for false.
        dest.writeByte(isGuide ? (byte) 1 : (byte) 0);
        dest.writeByte(isRealnameSuccess ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowRealnameSuccess ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowSuccess ? (byte) 1 : (byte) 0);
        dest.writeByte(isH5Success ? (byte) 1 : (byte) 0);
        // webDataType and webData are written last, after the flag bytes, matching the final two
        // reads in the Parcel constructor.
        dest.writeString(webDataType);
        dest.writeString(webData);
    }

    public static final Creator<UiInfoBean> CREATOR = new Creator<UiInfoBean>() {
        @Override
        public UiInfoBean createFromParcel(Parcel in) {
            return new UiInfoBean(in);
        }

        @Override
        public UiInfoBean[] newArray(int size) {
            return new UiInfoBean[size];
        }
    };
}

/*
 * Holds one order's list-level data and serves both as a Parcelable and as a MultiItemEntity for
 * the BaseRecyclerViewAdapterHelper adapters, which read getItemType to choose a row layout. The
 * Parcel constructor reads, in the same order, the eight fields that writeToParcel writes. Several
 * fields differ in type from OrderDetailsModel: paymentFee is a double, paymentTime a long and
 * paymentType an int here, and cancelReasonCode is an Object.
 */
package com.brivira.pro.business.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class OrderModel implements Parcelable, MultiItemEntity {

    private long uid;
    private String orderId;
    private String jdOrderId;
    private int orderType;
    private long createdTime;
    private int status;
    private double paymentFee;
    private String amount;
    private String walletPay;
    private long paymentTime;
    private int paymentType;

    private int periods;// 购买期数
    private Object cancelReasonCode;
    private int statusType;
    private int afsFlag;//售后申请标志位
    private List<OrderLogisticsBean> orderLogisticsResults;
    private List<OrderGoodsVOSBean> orderGoodsVOS;
    /**
     * Layout key for the multi-type adapter. It is not among the parceled fields, so an instance
     * rebuilt from a Parcel reports 0 until setItemType runs.
     */
    private int itemType;
    /**
     * seconds is an int that writeToParcel writes last and the Parcel constructor reads last.
     */
    private int seconds;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public long getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(long paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getWalletPay() {
        return walletPay;
    }

    public void setWalletPay(String walletPay) {
        this.walletPay = walletPay;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Leaves every field at its default, with null references and 0 for numbers, including
     * itemType.
     */
    public OrderModel() {
    }

    public int getStatusType() {
        return statusType;
    }

    /** The refund state of a cancelled order (2: refund on its way back), kept in statusType. */
    public int getRefundStatus() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public int getAfsFlag() {
        return afsFlag;
    }

    public void setAfsFlag(int afsFlag) {
        this.afsFlag = afsFlag;
    }

    /**
     * Reads uid, orderId, jdOrderId, orderType, createdTime, status, paymentFee and seconds in
     * exactly writeToParcel's order. paymentFee is read as a double, so the writer must use
     * writeDouble at that same position.
     */
    protected OrderModel(Parcel in) {
        uid = in.readLong();
        orderId = in.readString();
        jdOrderId = in.readString();
        orderType = in.readInt();
        createdTime = in.readLong();
        status = in.readInt();
        paymentFee = in.readDouble();
        seconds = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling an order.
     */
    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel in) {
            return new OrderModel(in);
        }

        @Override
        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getPaymentFee() {
        return paymentFee;
    }

    public void setPaymentFee(double paymentFee) {
        this.paymentFee = paymentFee;
    }


    public List<OrderLogisticsBean> getOrderLogisticsResults() {
        return orderLogisticsResults;
    }

    public void setOrderLogisticsResults(List<OrderLogisticsBean> orderLogisticsResults) {
        this.orderLogisticsResults = orderLogisticsResults;
    }

    /**
     * Required by MultiItemEntity: a multi-type adapter reads this to pick the view type. It
     * returns whatever setItemType stored, or 0 if that was never called.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public Object getCancelReasonCode() {
        return cancelReasonCode;
    }

    public void setCancelReasonCode(Object cancelReasonCode) {
        this.cancelReasonCode = cancelReasonCode;
    }

    public List<OrderGoodsVOSBean> getOrderGoodsVOS() {
        return orderGoodsVOS;
    }

    public void setOrderGoodsVOS(List<OrderGoodsVOSBean> orderGoodsVOS) {
        this.orderGoodsVOS = orderGoodsVOS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eight fields in the Parcel constructor's order. Adding a field needs a matching
     * read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(orderId);
        dest.writeString(jdOrderId);
        dest.writeInt(orderType);
        dest.writeLong(createdTime);
        dest.writeInt(status);
        dest.writeDouble(paymentFee);
        dest.writeInt(seconds);
    }
}

/*
 * Holds one order's detailed data and lets it pass between Android components as a Parcelable:
 * ids, status and cancel codes, timestamps, money values kept as strings, a receiver address, and
 * lists of logistics records and goods lines. Nested lists travel through their own Parcelable
 * code: they are written with writeTypedList and rebuilt with createTypedArrayList using
 * OrderLogisticsBean.CREATOR and OrderGoodsVOSBean.CREATOR. A Parcel holds no field names, only
 * positions, so the Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.brivira.pro.business.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderDetailsModel implements Parcelable {

    private long uid;
    private String orderId;
    private String jdOrderId;
    /**
     * status and statusType are separate ints and both are parceled. This class attaches no
     * meaning to their values.
     */
    private int status;
    private int cancelReasonCode;
    private String cancelReasonMsg;
    /**
     * createdTime is a long while paymentTime is a String. The two timestamps are parceled with
     * different calls and cannot be compared without converting one of them.
     */
    private long createdTime;
    /**
     * completeTime, deliveryTime and discount are typed Object, so they accept any value. Callers
     * must check the runtime type before using them.
     */
    private Object completeTime;
    private String paymentTime;
    private Object deliveryTime;
    /**
     * paymentFee, amount and walletPay are kept as strings, so this class does no arithmetic or
     * rounding on money. They are written and read as text.
     */
    private String paymentFee;
    private int periods;
    private String paymentType;
    private Object discount;
    private OrderAddressVOBean orderAddressVO;
    private String logisticsName;
    private int statusType;
    private String amount;
    private String walletPay;
    private String remark;
    private List<OrderLogisticsBean> orderLogisticsResults;
    private List<OrderGoodsVOSBean> orderGoodsVOS;

    /**
     * Reads fields in the same sequence writeToParcel writes them. uid comes first as a long; if a
     * string were written before it, the long read would consume the wrong bytes and every later
     * field would shift.
     */
    protected OrderDetailsModel(Parcel in) {
        uid = in.readLong();
        orderId = in.readString();
        jdOrderId = in.readString();
        status = in.readInt();
        cancelReasonCode = in.readInt();
        cancelReasonMsg = in.readString();
        createdTime = in.readLong();
        paymentTime = in.readString();
        paymentFee = in.readString();
        periods = in.readInt();
        paymentType = in.readString();
        // createTypedArrayList returns null when the writer stored a null list and an empty list
        // when it stored an empty one, so both cases survive a round trip unchanged.
        orderLogisticsResults = in.createTypedArrayList(OrderLogisticsBean.CREATOR);
        logisticsName = in.readString();
        // Goods lines are rebuilt with OrderGoodsVOSBean.CREATOR, which reads each element in that
        // class's own field order.
        orderGoodsVOS = in.createTypedArrayList(OrderGoodsVOSBean.CREATOR);
        statusType = in.readInt();
        amount = in.readString();
        walletPay = in.readString();
        remark = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling an order.
     */
    public static final Creator<OrderDetailsModel> CREATOR = new Creator<OrderDetailsModel>() {
        @Override
        public OrderDetailsModel createFromParcel(Parcel in) {
            return new OrderDetailsModel(in);
        }

        @Override
        public OrderDetailsModel[] newArray(int size) {
            return new OrderDetailsModel[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads. Each list goes out as a length followed by
     * its elements, so logisticsName and statusType are read back correctly only if every
     * element's own write and read match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(orderId);
        dest.writeString(jdOrderId);
        dest.writeInt(status);
        dest.writeInt(cancelReasonCode);
        dest.writeString(cancelReasonMsg);
        dest.writeLong(createdTime);
        dest.writeString(paymentTime);
        dest.writeString(paymentFee);
        dest.writeInt(periods);
        dest.writeString(paymentType);
        dest.writeTypedList(orderLogisticsResults);
        dest.writeString(logisticsName);
        dest.writeTypedList(orderGoodsVOS);
        dest.writeInt(statusType);
        dest.writeString(amount);
        dest.writeString(walletPay);
        dest.writeString(remark);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCancelReasonCode() {
        return cancelReasonCode;
    }

    public void setCancelReasonCode(int cancelReasonCode) {
        this.cancelReasonCode = cancelReasonCode;
    }

    public String getCancelReasonMsg() {
        return cancelReasonMsg;
    }

    public void setCancelReasonMsg(String cancelReasonMsg) {
        this.cancelReasonMsg = cancelReasonMsg;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public Object getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(Object completeTime) {
        this.completeTime = completeTime;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public Object getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Object deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getPaymentFee() {
        return paymentFee;
    }

    public void setPaymentFee(String paymentFee) {
        this.paymentFee = paymentFee;
    }

    public int getPeriods() {
        return periods;
    }

    public void setPeriods(int periods) {
        this.periods = periods;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public Object getDiscount() {
        return discount;
    }

    public void setDiscount(Object discount) {
        this.discount = discount;
    }

    public OrderAddressVOBean getOrderAddressVO() {
        return orderAddressVO;
    }

    public void setOrderAddressVO(OrderAddressVOBean orderAddressVO) {
        this.orderAddressVO = orderAddressVO;
    }


    public List<OrderLogisticsBean> getOrderLogisticsResults() {
        return orderLogisticsResults;
    }

    public void setOrderLogisticsResults(List<OrderLogisticsBean> orderLogisticsResults) {
        this.orderLogisticsResults = orderLogisticsResults;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public List<OrderGoodsVOSBean> getOrderGoodsVOS() {
        return orderGoodsVOS;
    }

    public void setOrderGoodsVOS(List<OrderGoodsVOSBean> orderGoodsVOS) {
        this.orderGoodsVOS = orderGoodsVOS;
    }

    /**
     * Receiver address for an order. Its Parcel code covers uid through areaCode in declaration
     * order, while receiverEmail and zipCode are typed Object and accept any value.
     */
    public static class OrderAddressVOBean implements Parcelable {

        private long uid;
        private String orderId;
        private String receiverName;
        private String fullAddress;
        private String receiverMobile;
        private String areaCode;
        private Object receiverEmail;
        private Object zipCode;

        /**
         * Reads the six scalar fields in the same order writeToParcel below writes them.
         */
        protected OrderAddressVOBean(Parcel in) {
            uid = in.readLong();
            orderId = in.readString();
            receiverName = in.readString();
            fullAddress = in.readString();
            receiverMobile = in.readString();
            areaCode = in.readString();
        }

        public static final Creator<OrderAddressVOBean> CREATOR = new Creator<OrderAddressVOBean>() {
            @Override
            public OrderAddressVOBean createFromParcel(Parcel in) {
                return new OrderAddressVOBean(in);
            }

            @Override
            public OrderAddressVOBean[] newArray(int size) {
                return new OrderAddressVOBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(uid);
            dest.writeString(orderId);
            dest.writeString(receiverName);
            dest.writeString(fullAddress);
            dest.writeString(receiverMobile);
            dest.writeString(areaCode);
        }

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

        public String getReceiverName() {
            return receiverName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }

        public String getReceiverMobile() {
            return receiverMobile;
        }

        public void setReceiverMobile(String receiverMobile) {
            this.receiverMobile = receiverMobile;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        public Object getReceiverEmail() {
            return receiverEmail;
        }

        public void setReceiverEmail(Object receiverEmail) {
            this.receiverEmail = receiverEmail;
        }

        public Object getZipCode() {
            return zipCode;
        }

        public void setZipCode(Object zipCode) {
            this.zipCode = zipCode;
        }
    }
}

/*
 * Holds one goods line of an order and parcels it so that a list of lines can travel inside
 * OrderDetailsModel. A line has ids, a name, an image reference, a unit price, a count and three
 * money strings. The Parcel constructor reads the fields in the same order writeToParcel writes
 * them.
 */
package com.brivira.pro.business.order.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderGoodsVOSBean implements Parcelable {

    private long uid;
    private String orderId;
    private String skuId;
    private String goodsName;
    private String smallImage;
    /**
     * goodsPrice is a double while the subsidy and total amounts are Strings. This class derives
     * no total from goodsPrice times goodsCount and does no arithmetic between these fields.
     */
    private double goodsPrice;
    private int goodsCount;
    /**
     * discount is typed Object and accepts any value, so callers check its runtime type.
     */
    private Object discount;
    private String subsidyMoney;
    private String subsidyTotalMoney;
    private String goodsTotalMoney;

    /**
     * Reads uid, the two ids, name, image, price, count and the three money strings in
     * writeToParcel's order. In a typed list the elements sit back to back, so a mismatch here
     * corrupts every following element and field of the enclosing model.
     */
    protected OrderGoodsVOSBean(Parcel in) {
        uid = in.readLong();
        orderId = in.readString();
        skuId = in.readString();
        goodsName = in.readString();
        smallImage = in.readString();
        goodsPrice = in.readDouble();
        goodsCount = in.readInt();
        subsidyMoney = in.readString();
        subsidyTotalMoney = in.readString();
        goodsTotalMoney = in.readString();
    }

    /**
     * OrderDetailsModel passes this CREATOR to createTypedArrayList to rebuild its goods list.
     */
    public static final Creator<OrderGoodsVOSBean> CREATOR = new Creator<OrderGoodsVOSBean>() {
        @Override
        public OrderGoodsVOSBean createFromParcel(Parcel in) {
            return new OrderGoodsVOSBean(in);
        }

        @Override
        public OrderGoodsVOSBean[] newArray(int size) {
            return new OrderGoodsVOSBean[size];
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
        dest.writeString(skuId);
        dest.writeString(goodsName);
        dest.writeString(smallImage);
        dest.writeDouble(goodsPrice);
        dest.writeInt(goodsCount);
        dest.writeString(subsidyMoney);
        dest.writeString(subsidyTotalMoney);
        dest.writeString(goodsTotalMoney);
    }

    public String getSubsidyTotalMoney() {
        return subsidyTotalMoney;
    }

    public void setSubsidyTotalMoney(String subsidyTotalMoney) {
        this.subsidyTotalMoney = subsidyTotalMoney;
    }

    public String getGoodsTotalMoney() {
        return goodsTotalMoney;
    }

    public void setGoodsTotalMoney(String goodsTotalMoney) {
        this.goodsTotalMoney = goodsTotalMoney;
    }

    public String getSubsidyMoney() {
        return subsidyMoney;
    }

    public void setSubsidyMoney(String subsidyMoney) {
        this.subsidyMoney = subsidyMoney;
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

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public Object getDiscount() {
        return discount;
    }

    public void setDiscount(Object discount) {
        this.discount = discount;
    }
}

/*
 * Holds the order details for a payment and moves them through an Android Parcel: number,
 * description, amount, pin, promotion text, goods list, forex text and bind-card result text.
 * writeToParcel and the Parcel constructor use the same field order, with the goods list between
 * promotion and forex. A change on one side must be made on the other.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

/**
 * <p>Description: 订单信息
 */
public class OrderBean implements Parcelable, Bean {

    @JPName("orderNum")
    public String id;
    @JPName("orderPayDesc")
    public String desc;
    @JPName("amount")
    public String amount;
    @JPName("pin")
    public String pin;
    @JPName("orderPromotionDesc")
    public String promotion;
    @JPName("goodsInfo")
    public List<GoodsBean> goods;
    @JPName("orderForexDesc")
    public String forex;
    @JPName("oneKeyBindCardSuccessDesc")
    public String bindCardResult;

    public OrderBean() {
    }

    protected OrderBean(Parcel in) {
        id = in.readString();
        desc = in.readString();
        amount = in.readString();
        pin = in.readString();
        promotion = in.readString();
        // Each goods entry is rebuilt through GoodsBean.CREATOR, so it is read in GoodsBean's own
        // field order.
        goods = in.createTypedArrayList(GoodsBean.CREATOR);
        forex = in.readString();
        bindCardResult = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(desc);
        dest.writeString(amount);
        dest.writeString(pin);
        dest.writeString(promotion);
        dest.writeTypedList(goods);
        dest.writeString(forex);
        dest.writeString(bindCardResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            return new OrderBean(in);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
}

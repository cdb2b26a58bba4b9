/*
 * Holds eight String values and one int describing a payment, and moves them between Android
 * components as a Parcelable. writeToParcel writes the nine fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. The getters and
 * setters each read or replace one field, with no validation or conversion.
 */
package com.brivira.pro.business.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentInfo implements Parcelable {
    //返利优惠
    private String rebate;
    private String walletPay;
    //余额支付
    private String balanceAmount;
    /**
     * Amounts and periods are kept as text, so no parsing or rounding happens in this class, and
     * any arithmetic needs a conversion first.
     */
    private String paymentFee;
    private String periods;
    private String paymentType;

    private int takePrizeType;
    private String bankName;
    private String bankId;

    /**
     * Must read in exactly writeToParcel's order, because a Parcel stores no field names; adding,
     * removing or moving a field means changing both methods together, or every later value is
     * misread. takePrizeType is the only readInt, in the seventh slot.
     */
    protected PaymentInfo(Parcel in) {
        rebate = in.readString();
        walletPay = in.readString();
        balanceAmount = in.readString();
        paymentFee = in.readString();
        periods = in.readString();
        paymentType = in.readString();
        takePrizeType = in.readInt();
        bankName = in.readString();
        bankId = in.readString();
    }

    /**
     * The framework finds this public static field by name when rebuilding the object; it
     * delegates to the protected constructor.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getWalletPay() {
        return walletPay;
    }

    public void setWalletPay(String walletPay) {
        this.walletPay = walletPay;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getPaymentFee() {
        return paymentFee;
    }

    public void setPaymentFee(String paymentFee) {
        this.paymentFee = paymentFee;
    }

    public String getPeriods() {
        return periods;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public int getTakePrizeType() {
        return takePrizeType;
    }

    public void setTakePrizeType(int takePrizeType) {
        this.takePrizeType = takePrizeType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null Strings are allowed here: writeString writes null and readString returns null, so
        // unset fields come back as null after the round trip.
        dest.writeString(rebate);
        dest.writeString(walletPay);
        dest.writeString(balanceAmount);
        dest.writeString(paymentFee);
        dest.writeString(periods);
        dest.writeString(paymentType);
        dest.writeInt(takePrizeType);
        dest.writeString(bankName);
        dest.writeString(bankId);
    }
}

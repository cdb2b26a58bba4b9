/*
 * Describes one payment channel offered at checkout: its identity, availability, display texts,
 * amounts, and nested card, coupon, discount and installment data, plus constants that classify a
 * channel by id, business method and verification type. The helper predicates compare id or
 * bizMethod against those constants. updateExtraInfo copies the chosen installment and coupon
 * options into a Pay.ExtraInfoBean supplied by the caller. Instances are equal by id alone, and
 * they travel between Android components as a Parcelable whose read constructor must consume
 * values in exactly the order writeToParcel emits them.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.pay.core.pay.Pay;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.Objects;

public class PayChannelBean implements Parcelable, Bean {

    /**
     * Compared for exact equality against bizMethod in isBaitiaoActivation; the leading slash is
     * part of the value.
     */
    public static final String BIZ_METHOD_BT_QUICK_QUERY = "/btQuickQuery";

    /**
     * Channel ids; of these only ID_ADD is tested in this class, by isAddCard, so the foreign
     * new-card id does not count as adding a card here.
     */
    public static final String ID_ADD = "JDP_ADD_NEWCARD";
    public static final String ID_ADD_FOR_INTERNATIONAL = "JDP_ADD_FOREIGN_NEWCARD";
    public static final String ID_BT = "JDP_BAITIAO";
    public static final String ID_BT_QUICK = "JDP_BAITIAOQUICK";
    public static final String ID_BT_EXTERNAL = "JDP_BAITIAO_ONE";
    public static final String ID_QBB = "JDP_QBB";
    public static final String ID_XJK = "JDP_XJK";
    public static final String ID_XJK_XF = "JDP_XJK_XF";

    public static final String VERIFY_NO = "no";

    @JPName("id")
    public String id;

    @JPName("token")
    public String token;

    /**
     * Filled from the key canUse rather than the field name; defaults to false when that key is
     * absent.
     */
    @JPName("canUse")
    public boolean isEnabled;

    @JPName("bizMethod")
    public String bizMethod;
    /**
     * 是否需要立牌所用的图形验证签名
     */
    @JPName("isValidateSign")
    public boolean isVerifyQrSign;
    @JPName("channelSign")
    public String sign;
    /**
     * 是否受限于立牌的支付渠道
     */
    @JPName("isQrCodeLimit")
    public boolean isQrLimit;

    @JPName("logo")
    public String logoUrl;

    @JPName("desc")
    public String desc;

    @JPName("bankCardInfo")
    public BankCardBean card;

    @JPName("remark")
    public String limitDesc;

    @JPName("promotionDesc")
    public String promotionDesc;

    @JPName("realAmount")
    public String payAmount;

    @JPName("needConfirm")
    public boolean isShowCashier;

    @JPName("couponInfo")
    public CouponBean coupon;

    @JPName("discountOffInfo")
    public CommonCouponBean commonCoupon;

    @JPName("needCheckPwd")
    public boolean isVerifyPwd;

    @JPName("payEnum")
    public String payEnum;

    @JPName("ownerLabel")
    public String ownerLabel;

    @JPName("ownerMask")
    public String ownerMask;

    @JPName("marketingResourceDesc")
    public String bindCardDiscountDesc;

    @JPName("discountLabel")
    public String discountLabel;

    @JPName("discountDesc")
    public String discountDesc1;

    @JPName("topDiscountDesc")
    public String discountDesc2;

    @JPName("shouldPayDesc")
    public String rawAmountDesc;

    @JPName("moreDiscountRemark")
    public String moreDiscount1;

    @JPName("moreDiscountDesc")
    public String moreDiscount2;

    /**
     * The flag isDirectPay checks first; while it is true the channel is never direct, whatever
     * its id.
     */
    @JPName("needCombin")
    public boolean isCombinationEnabled;

    @JPName("needCombinDesc")
    public String combinationDesc;

    /**
     * 推荐支付方式标志
     */
    @JPName("commendPayWay")
    public String commendPayWay;

    /**
     * Read by updateExtraInfo; when it is null, no installment choice is copied.
     */
    @JPName("planInfo")
    public InstallmentBean installment;

    /**
     * 是否需要前置加签
     */
    @JPName("needTdSigned")
    public boolean isNeedTdSigned;

    /**
     * True only when bizMethod is exactly BIZ_METHOD_BT_QUICK_QUERY; calling equals on the
     * constant means a null bizMethod yields false instead of throwing.
     */
    public boolean isBaitiaoActivation() {
        return BIZ_METHOD_BT_QUICK_QUERY.equals(bizMethod);
    }

    /**
     * 是否是添加新卡
     *
     * @return true为添加新卡
     */
    public boolean isAddCard() {
        // Calling equals on the constant returns false for a null id.
        return ID_ADD.equals(id);
    }

    public boolean isDirectPay() {
        // For example, isCombinationEnabled false with id ID_BT gives true, while the same flag
        // with id ID_ADD gives false.
        return !this.isCombinationEnabled && !isAddCard();
    }

    /**
     * 把选中的分期和优惠券信息写入bean
     */
    public void updateExtraInfo(Pay.ExtraInfoBean bean) {
        // Installment first: a selected option's id and token overwrite the bean's installment
        // fields; with no installment or no selection, those fields keep whatever the caller set.
        if (null != this.installment) {
            final InstallmentBean.OptionBean selected = this.installment.findSelectedOption();
            if (null != selected) {
                bean.installmentId = selected.id;
                bean.installmentToken = selected.token;
            }
        }
        // A selected coupon fills couponId and couponToken, which then skips the commonCoupon
        // branch below unless the selected id is empty.
        if (null != this.coupon) {
            final CouponBean.OptionBean selected = this.coupon.findSelectedOption();
            if (null != selected) {
                bean.couponId = selected.id;
                bean.couponToken = selected.token;
            }
        }
        // commonCoupon is a fallback, read only while couponId is null or empty, including any
        // value the caller left in bean; for example, if coupon has no selection and commonCoupon
        // selects option X, X's id and token are written.
        if (TextUtils.isEmpty(bean.couponId) && null != this.commonCoupon) {
            final CommonCouponOptionBean selected = this.commonCoupon.findSelectedOption();
            if (null != selected) {
                bean.couponId = selected.id;
                bean.couponToken = selected.token;
            }
        }
    }

    public PayChannelBean() {
    }


    @Override
    public boolean equals(Object o) {
        // Equality rests on id alone, so two channels with the same id but different tokens or
        // amounts are equal; the exact class check keeps subclasses from matching.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PayChannelBean that = (PayChannelBean) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // A non-empty id hashes through Objects.hash(id), which is 31 plus id.hashCode(), so equal
        // ids hash alike; a null or empty id falls back to identity hashing.
        if (!TextUtils.isEmpty(id)) {
            return Objects.hash(id);
        }
        return super.hashCode();
    }

    public static final String VERIFY_SMALL_FREE = "smallfree";
    public static final String VERIFY_FACE = "jdFacePay";
    public static final String VERIFY_FACE_BT = "btQuickFace";
    public static final String VERIFY_FINGERPRINT = "fingerprint";
    public static final String VERIFY_PASSWORD = "mobilePwd";
    public static final String VERIFY_LONG_PASSWORD = "pcPwd";
    public static final String VERIFY_CODE = "activeCode";
    /**
     * Rebuilds the bean from a parcel in the order writeToParcel wrote it; each boolean comes back
     * from one byte, where any non-zero value is true, and nested beans are read with their own
     * class loaders. Adding a field means adding a read here and a write there at matching
     * positions.
     */
    protected PayChannelBean(Parcel in) {
        id = in.readString();
        token = in.readString();
        isEnabled = in.readByte() != 0;
        logoUrl = in.readString();
        desc = in.readString();
        limitDesc = in.readString();
        promotionDesc = in.readString();
        payAmount = in.readString();
        isShowCashier = in.readByte() != 0;
        isVerifyPwd = in.readByte() != 0;
        payEnum = in.readString();
        ownerLabel = in.readString();
        ownerMask = in.readString();
        discountLabel = in.readString();
        discountDesc1 = in.readString();
        discountDesc2 = in.readString();
        rawAmountDesc = in.readString();
        isCombinationEnabled = in.readByte() != 0;
        combinationDesc = in.readString();
        commendPayWay = in.readString();
        commonCoupon = in.readParcelable(CommonCouponBean.class.getClassLoader());
        card = in.readParcelable(BankCardBean.class.getClassLoader());
        isNeedTdSigned = in.readByte() != 0;
        bizMethod = in.readString();
        sign = in.readString();
        isQrLimit = in.readByte() != 0;
        isVerifyQrSign = in.readByte() != 0;
        // expandUrl is declared at the end of the class but travels here, before installment, so
        // parcel positions follow writeToParcel and not declaration order.
        expandUrl = in.readString();
        installment = in.readParcelable(InstallmentBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a fixed sequence that the Parcel constructor replays: booleans become a 1 or 0
        // byte, and nested beans go through writeParcelable, where null is recorded and read back
        // as null.
        dest.writeString(id);
        dest.writeString(token);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeString(logoUrl);
        dest.writeString(desc);
        dest.writeString(limitDesc);
        dest.writeString(promotionDesc);
        dest.writeString(payAmount);
        dest.writeByte((byte) (isShowCashier ? 1 : 0));
        dest.writeByte((byte) (isVerifyPwd ? 1 : 0));
        dest.writeString(payEnum);
        dest.writeString(ownerLabel);
        dest.writeString(ownerMask);
        dest.writeString(discountLabel);
        dest.writeString(discountDesc1);
        dest.writeString(discountDesc2);
        dest.writeString(rawAmountDesc);
        dest.writeByte((byte) (isCombinationEnabled ? 1 : 0));
        dest.writeString(combinationDesc);
        dest.writeString(commendPayWay);
        dest.writeParcelable(commonCoupon, flags);
        dest.writeParcelable(card, flags);
        dest.writeByte((byte) (isNeedTdSigned ? 1 : 0));
        dest.writeString(bizMethod);
        dest.writeString(sign);
        dest.writeByte((byte) (isQrLimit ? 1 : 0));
        dest.writeByte((byte) (isVerifyQrSign ? 1 : 0));
        dest.writeString(expandUrl);
        dest.writeParcelable(installment, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static field Android uses to unparcel this type; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<PayChannelBean> CREATOR = new Creator<PayChannelBean>() {
        @Override
        public PayChannelBean createFromParcel(Parcel in) {
            return new PayChannelBean(in);
        }

        @Override
        public PayChannelBean[] newArray(int size) {
            return new PayChannelBean[size];
        }
    };

    @JPName("expandUrl")
    public String expandUrl;
}

/*
 * Parcelable response data for the quick-pay flow. It holds the selectable cards, the default card
 * id, a token, a protocol link, the recommended pay way, masked identity data, several flags,
 * account and URL beans, and face-verification fields. getSelectedCard resolves selectedCardId
 * against cards. isAddCard builds on getSelectedCard, and isVerifyFaceAndSms looks only at
 * commendPayWay and faceToken. The Parcel constructor and writeToParcel use the same field order,
 * which differs from the declaration order, so both must change together.
 */
package com.branorio.pay.core.baitiao;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.pay.core.bean.AccountBean;
import com.branorio.pay.core.bean.UrisBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

public class BTInfoBean implements Parcelable, Bean {

    /**
     * 可选银行卡
     */
    @JPName("bankCardList")
    public List<BTBankCardBean> cards;

    /**
     * 当前选中银行卡id
     */
    @JPName("defaultBankCardId")
    public String selectedCardId;

    /**
     * token
     */
    @JPName("token")
    public String token;

    /**
     * 协议
     */
    @JPName("protocolURL")
    public String protocolUrl;

    /**
     * 支付方式
     */
    @JPName("commendPayWay")
    public String commendPayWay;

    /**
     * 掩码名字
     */
    @JPName("nameMask")
    public String nameMask;

    /**
     * 掩码证件号码
     */
    @JPName("certNumMask")
    public String identityMask;

    /**
     * 掩码手机号
     */
    @JPName("phoneMask")
    public String phoneMask;

    /**
     * 验密开关
     */
    @JPName("needCheckPwd")
    public boolean isVerifyPwd;

    /**
     * 是否勾选协议
     */
    @JPName("checkProtocol")
    public boolean isProtocolChecked;

    /**
     * 是否需要二次收地址
     */
    @JPName("needAddress")
    public boolean isAddressConfirm;

    @JPName("faceToken")
    public String faceToken;

    /**
     * 账户信息
     */
    @JPName("accountInfo")
    public AccountBean account;

    /**
     * 跨域等外部链接
     */
    @JPName("url")
    public UrisBean uris;

    @JPName("btFaceTitle")
    public String faceTitle;

    @JPName("btFaceCommonTip")
    public String faceTip;

    @JPName("faceBusinessId")
    public String faceBusinessId;

    @JPName("faceRequestId")
    public String faceRequestId;

    /**
     * Linear search that returns the first card whose id equals selectedCardId. For example, with
     * selectedCardId "7" and cards with ids "3" and "7", it returns the second card. It returns
     * null when the id is empty, the list is null or nothing matches. A card with a null id never
     * matches.
     */
    public BTBankCardBean getSelectedCard() {
        if (TextUtils.isEmpty(selectedCardId) || cards == null) {
            return null;
        }
        for (BTBankCardBean card : cards) {
            if (selectedCardId.equals(card.id)) {
                return card;
            }
        }
        return null;
    }

    /**
     * 是否是新增银行卡
     *
     * @return 具体见返回描述
     */
    public boolean isAddCard() {
        BTBankCardBean card = getSelectedCard();
        // True only when a selected card exists and its isNeedConfirm is false. When no card is
        // selected the result is false.
        return card != null && !card.isNeedConfirm;
    }

    /**
     * 是否需要验证人脸和验证码
     *
     * @return 具体见返回描述
     */
    public boolean isVerifyFaceAndSms() {
        // True when commendPayWay is exactly "btQuickFace" and faceToken is null or empty. Once a
        // faceToken is present the result becomes false.
        return "btQuickFace".equals(commendPayWay) && TextUtils.isEmpty(faceToken);
    }

    public BTInfoBean() {
    }

    /**
     * The read order must mirror writeToParcel field for field: three masks, card id, protocol,
     * pay way, account, token, three flags, cards, uris, then the face fields.
     */
    protected BTInfoBean(Parcel in) {
        this.nameMask = in.readString();
        this.identityMask = in.readString();
        this.phoneMask = in.readString();
        this.selectedCardId = in.readString();
        this.protocolUrl = in.readString();
        this.commendPayWay = in.readString();
        // The nested beans are read with their own class loaders. Because writeParcelable accepts
        // null, account and uris may come back null.
        account = (AccountBean) in.readParcelable(AccountBean.class.getClassLoader());
        this.token = in.readString();
        this.isVerifyPwd = in.readByte() != 0;
        this.isProtocolChecked = in.readByte() != 0;
        this.isAddressConfirm = in.readByte() != 0;
        // Rebuilds each element through BTBankCardBean.CREATOR. A list written as null comes back
        // as null, not as an empty list.
        this.cards = in.createTypedArrayList(BTBankCardBean.CREATOR);
        uris = (UrisBean) in.readParcelable(UrisBean.class.getClassLoader());
        faceToken = in.readString();
        this.faceTitle = in.readString();
        this.faceTip = in.readString();
        this.faceBusinessId = in.readString();
        this.faceRequestId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nameMask);
        dest.writeString(this.identityMask);
        dest.writeString(this.phoneMask);
        dest.writeString(this.selectedCardId);
        dest.writeString(this.protocolUrl);
        dest.writeString(this.commendPayWay);
        // Writes the nested beans with the same flags that were passed in, matching the
        // readParcelable calls in the constructor.
        dest.writeParcelable(this.account, flags);
        dest.writeString(this.token);
        dest.writeByte(this.isVerifyPwd ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isProtocolChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAddressConfirm ? (byte) 1 : (byte) 0);
        // writeTypedList writes a null marker for a null list, so null survives the round trip.
        dest.writeTypedList(this.cards);
        dest.writeParcelable(this.uris, flags);
        dest.writeString(this.faceToken);
        dest.writeString(this.faceTitle);
        dest.writeString(this.faceTip);
        dest.writeString(this.faceBusinessId);
        dest.writeString(this.faceRequestId);
    }

    /**
     * Used by Parcel to rebuild instances through the protected constructor.
     */
    public static final Creator<BTInfoBean> CREATOR = new Creator<BTInfoBean>() {
        @Override
        public BTInfoBean createFromParcel(Parcel source) {
            return new BTInfoBean(source);
        }

        @Override
        public BTInfoBean[] newArray(int size) {
            return new BTInfoBean[size];
        }
    };
}

/*
 * Holds the data for a bank card details form: card info, certificate info, an optional holder
 * name and card number, plus a title and button text. Both constructors record the phone number
 * and certificate number as first received, so isMobileChanged and isCertNumChanged can tell
 * whether the user edited them. checkModelData is a static guard that shows a toast and logs when
 * required card or certificate data is missing.
 */
package com.talrinor.payment.quanotor.counter.ui.cardInfo;

import android.text.TextUtils;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CertInfo;
import com.talrinor.payment.quanotor.util.QuanoTorLog;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;

public class CardInfoModel {
    private BankCardInfo bankCardInfo;
    private CertInfo certInfo;

    private String name;
    private String cardNum;
    private String btnText;

    private String title;

    // 原始手机号，用于对比输入手机号是否被修改
    private String originMobile;
    // 原始证件号，用于对比输入证件号是否被修改
    private String originCertNum;

    /**
     * The first constructor takes payInfo from its caller. The second creates an empty CPPayInfo
     * instead.
     */
    private CPPayInfo payInfo;


    public CardInfoModel(BankCardInfo bankCardInfo, CertInfo certInfo,String title, String btnText, CPPayInfo payInfo){
        this.payInfo = payInfo;
        this.bankCardInfo = bankCardInfo;
        this.certInfo = certInfo;
        this.name = null;
        this.cardNum = null;
        this.title = title;
        this.btnText = btnText;
        // bankCardInfo and certInfo must be non-null, since both are dereferenced at once.
        this.originMobile = bankCardInfo.telephone;
        // A masked certificate number becomes the baseline as it is. Otherwise a non-empty number
        // is decrypted and written back into the CertInfo passed in, so the caller's object
        // changes, and the plain text becomes the baseline. An empty number leaves originCertNum
        // null.
        if (certInfo.isCertNumMask) {
            this.originCertNum = certInfo.certNumMask;
        } else if (!TextUtils.isEmpty(certInfo.certNum)) {
            certInfo.certNum = AESEncryptUtil.decrypt(certInfo.certNum, "AES_KEY_16_BYTES");
            this.originCertNum = certInfo.certNum;
        }
    }

    /**
     * Works like the first constructor, but it also takes a name and card number and builds its
     * own CPPayInfo.
     */
    public CardInfoModel(BankCardInfo bankCardInfo, CertInfo certInfo,String name, String cardNum, String title, String btnText){
        this.payInfo = new CPPayInfo();
        this.bankCardInfo = bankCardInfo;
        this.certInfo = certInfo;
        this.name = name;
        this.cardNum = cardNum;
        this.title = title;
        this.btnText = btnText;
        this.originMobile = bankCardInfo.telephone;
        if (certInfo.isCertNumMask) {
            this.originCertNum = certInfo.certNumMask;
        } else if (!TextUtils.isEmpty(certInfo.certNum)) {
            certInfo.certNum = AESEncryptUtil.decrypt(certInfo.certNum, "AES_KEY_16_BYTES");
            this.originCertNum = certInfo.certNum;
        }

    }

    /**
     * Returns false for a null model, or when the card info lacks cert info, a cert type list or a
     * default cert type. The certificate info checked is the one inside bankCardInfo, not the
     * model's own certInfo field.
     */
    public static boolean checkModelData(CardInfoModel model) {
        if (model == null) {
            ToastUtil.showText("数据错误");
            BuryManager.getJPBury().e("CardInfoModel_checkModelData_ERROR", "CardInfoModel checkModelData 72  model=" + model + " 数据错误");
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "CardInfoModel is null");
            return false;
        }

        BankCardInfo bankCardInfo = model.getBankCardInfo();
        if (bankCardInfo == null || bankCardInfo.certInfo == null || ListUtil.isEmpty(bankCardInfo.certInfo.certTypeList)
                || TextUtils.isEmpty(bankCardInfo.certInfo.defaultCertType)) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "CardInfoModel is null");
            ToastUtil.showText("数据错误");
            BuryManager.getJPBury().e("CardInfoModel_checkModelData_ERROR", "CardInfoModel checkModelData 87  model=" + model + " 数据错误");
            return false;
        }

        return true;
    }

    public BankCardInfo getBankCardInfo() {
        return bankCardInfo;
    }

    public void setBankCardInfo(BankCardInfo bankCardInfo) {
        this.bankCardInfo = bankCardInfo;
    }

    public CertInfo getCertInfo() {
        return certInfo;
    }

    public void setCertInfo(CertInfo certInfo) {
        this.certInfo = certInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginCertNum() {
        return originCertNum;
    }

    public String getOriginMobile() {
        return originMobile;
    }

    /**
     * An empty input always counts as changed. When originCertNum is null, any non-empty input
     * also counts as changed, because equals against null is false.
     */
    public boolean isCertNumChanged(String certNum) {
        if (TextUtils.isEmpty(certNum)) {
            return true;
        }
        return !certNum.equals(this.originCertNum);
    }

    /**
     * The same rule applies to the phone number: empty counts as changed, and otherwise any
     * difference from the telephone captured at construction counts.
     */
    public boolean isMobileChanged(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return true;
        }
        return !mobile.equals(this.originMobile);
    }

    public CPPayInfo getPayInfo() {
        return payInfo;
    }
}

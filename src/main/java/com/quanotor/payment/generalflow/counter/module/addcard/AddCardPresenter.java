package com.quanotor.payment.generalflow.counter.module.addcard;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetSimpleCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.counter.bankcard.cardinfo.BaseCardInfoPresenter;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.PayChannelInfo;
import com.quanotor.payment.generalflow.counter.protocol.VerifyCardNoParam;
import com.quanotor.payment.generalflow.counter.ui.pay.PayUiData;
import com.quanotor.payment.generalflow.net.PayRequestManager;
import com.quanotor.payment.generalflow.util.BankCardUtils2;

/**
 * A new card: a typed number is checked with verifyCardNo, which tells the bank and the card type
 * (and so whether the date and CVV rows show); next binds the card and goes on to its SMS step.
 */
public class AddCardPresenter extends BaseCardInfoPresenter {

    private final PayChannelInfo channel = new PayChannelInfo();
    private String checkedNumber;
    /** The number asked last: the answer for a number typed over (a valid shorter one) comes late and is passed over. */
    private String askedNumber;
    /** 下一步 was tapped before the number's check came back: it goes on with the answer. */
    private boolean nextAfterCheck;

    public AddCardPresenter(AddCardFragment fragment, PayUiData uiData, AddCardModel model) {
        super(fragment, uiData, model.getUpdateParam());
    }

    @Override
    protected PayChannelInfo getPayChannelInfo() {
        return channel;
    }

    /** A new card is sent without a token, again after back from its SMS step (the token that step had is not the card's). */
    @Override
    protected String getToken(PayChannelInfo channel) {
        return null;
    }

    @Override
    public void onCardNumChanged(final String bankCardNumber) {
        if (TextUtils.equals(bankCardNumber, checkedNumber)) {
            return;
        }
        askedNumber = bankCardNumber;
        VerifyCardNoParam verifyParam = new VerifyCardNoParam();
        CPOrderPayParam order = uiData.getOrderPayParam();
        if (order != null) {
            verifyParam.appId = order.appId;
            verifyParam.payParam = order.payParam;
        }
        verifyParam.cardNo = bankCardNumber;
        verifyParam.encrypt();
        PayRequestManager.getInstance().verifyCardNo(verifyParam, new NetSimpleCallback<BankCardInfo2, ControlInfo>() {
            @Override
            public void onSuccess(BankCardInfo2 info) {
                if (info == null || !TextUtils.equals(bankCardNumber, askedNumber)) {
                    return;
                }
                checkedNumber = bankCardNumber;
                BankCardInfo2 card = param.getBankCardInfo();
                card.bankName = info.bankName;
                card.bankCardType = info.bankCardType;
                card.isCVV = info.isCVV;
                card.isValidate = info.isValidate;
                card.bankCardNum = bankCardNumber;
                param.setBankCardNum(bankCardNumber);
                view.showCardInfo(card);
                if (nextAfterCheck) {
                    nextAfterCheck = false;
                    onNextClicked();
                }
            }

            @Override
            public void onFailure(int resultCode, String message) {
                nextAfterCheck = false;
                ToastUtil.showText(message);
            }

            @Override
            public void onFailure(String message, Object ctrl) {
                nextAfterCheck = false;
                view.showControlDialog(message, (ControlInfo) ctrl);
            }
        });
    }

    @Override
    public void onNextClicked() {
        if (!BankCardUtils2.isValidCardNumber(cardNum)) {
            ToastUtil.showText(text(R.string.tip_format_error_bankcard));
            return;
        }
        if (!TextUtils.equals(cardNum, checkedNumber)) {
            nextAfterCheck = true;
            onCardNumChanged(cardNum);
            return;
        }
        super.onNextClicked();
    }
}

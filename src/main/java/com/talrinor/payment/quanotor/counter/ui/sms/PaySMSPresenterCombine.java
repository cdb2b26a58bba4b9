/*
 * Presenter for the SMS step of a combined-payment card. Its only override fills resend-SMS
 * requests with the combine channel's enum, id, token, bizMethod and sign, and takes the combine
 * id from the top channel's pid. It always returns null business data.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

/**
 * 使用组合支付卡时的presenter
 */
public class PaySMSPresenterCombine extends PaySMSPresenter {
    public PaySMSPresenterCombine(PaySMSContract.View view, PayData payData, SMSModel smsModel) {
        super(view, payData, smsModel);
    }

    @Override
    public PayBizData fillReSmsParamAndGetBizData(CPPayParam req) {
        // Without combine channel info req is left unchanged, and null is returned either way.
        if (mSmsModel.getCombineChannelInfo() != null) {
            CPPayChannel combineCardChannelInfo = mSmsModel.getCombineChannelInfo().getCPPayChannel();
            req.payEnum = combineCardChannelInfo.payEnum;
            req.payChannelId = combineCardChannelInfo.id;
            req.token = combineCardChannelInfo.token;
            req.bizMethod = combineCardChannelInfo.bizMethod;
            req.channelSign = combineCardChannelInfo.channelSign;
            req.extraInfo.combinId = mSmsModel.getTopChannel().pid;
        }
        return null;
    }
}

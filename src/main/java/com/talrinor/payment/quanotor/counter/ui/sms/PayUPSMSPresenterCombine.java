/*
 * Changes the presenter only in how a resend request is built: the payment channel fields are
 * copied from the combined channel stored in the SMS model. Everything else is inherited from
 * PayUPSMSPresenter.
 */
package com.talrinor.payment.quanotor.counter.ui.sms;

import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

public class PayUPSMSPresenterCombine extends PayUPSMSPresenter {


    public PayUPSMSPresenterCombine(PayUPSMSMContract.View mView, PayData payData, SMSModel smsModel) {
        super(mView, payData, smsModel);
    }

    @Override
    public CPPayParam getRepeatSendSmsParam(CPPayParam payParam) {
        // Without a combined channel the param is returned as it came in. In both cases the same
        // object is changed in place and returned.
        if (mSmsModel.getCombineChannelInfo()!= null) {
            CPPayChannel cpPayChannel = mSmsModel.getCombineChannelInfo().getCPPayChannel();
            payParam.payEnum = cpPayChannel.payEnum;
            payParam.payChannelId = cpPayChannel.id;
            payParam.token = cpPayChannel.token;
            payParam.bizMethod = cpPayChannel.bizMethod;
            payParam.channelSign = cpPayChannel.channelSign;
            // The combined id comes from the top channel's pid, so getTopChannel and extraInfo
            // must both be non-null at this point.
            payParam.extraInfo.combinId = mSmsModel.getTopChannel().pid;
        }
        return payParam;
    }

}

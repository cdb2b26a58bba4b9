/*
 * Handles a channel list shown before any payment: choosing a channel does not pay, it ends the
 * counter with a success result. That result carries the channel's logo, texts, id and, when
 * present, card limits and phone ending. Back ends the counter as cancelled. Both paths cast the
 * activity to CounterActivity and call payStatusFinish, so the host must be that type. No setting
 * entry is shown.
 */
package com.talrinor.payment.quanotor.counter.ui.channel;

import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayResultInfo;
import com.talrinor.payment.quanotor.counter.entity.ReturnExtraData;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

public class ChannelPresenterFront extends ChannelPresenter {

    public ChannelPresenterFront(ChannelContract.View view, PayData data, ChannelModel model) {
        // The back flag passed here never takes effect, because onBackPressed is overridden.
        super(view, data, model, false);
    }

    @Override
    public void start() {
        if (mView != null) {
            // The front flag is set before super.start() fills the title and list.
            mView.setIsFront(true);
        }
        super.start();
    }

    @Override
    public void selectItem(CPPayChannel info) {
        ReturnExtraData rtn = new ReturnExtraData();
        rtn.logo = info.logo;
        rtn.title = info.desc;
        rtn.subTitle = info.remark;
        rtn.channelID = info.id;
        // Card limits, phone ending and bank code are copied only when card info exists; otherwise
        // they keep their defaults.
        if (info.bankCardInfo != null) {
            rtn.singleLimit = info.bankCardInfo.singleLimit;
            rtn.dayLimit = info.bankCardInfo.dayLimit;
            rtn.phoneEnd = info.bankCardInfo.phoneEnd;
            rtn.bankCodeEn = info.bankCardInfo.bankCodeEn;
        }
        mPayData.setPayStatusSuccess();

        CPPayResultInfo resultInfo = new CPPayResultInfo();
        // The success status goes out together with the chosen channel data, so the caller gets
        // the selection as a finished result.
        resultInfo.payStatus = "JDP_PAY_SUCCESS";
        resultInfo.extraData = rtn;
        ((CounterActivity)mActivity).payStatusFinish(resultInfo, null);
    }

    @Override
    public boolean onBackPressed() {
        mPayData.setPayStatusCancel();
        ((CounterActivity)mActivity).payStatusFinish(null, null);
        return true;
    }

    @Override
    public void setting() {
    }
}

/*
 * Drives a guide page that offers to make the order's default pay channel the user's pay tool.
 * start fills the view with the setting and the config's bottom text. onSet sends the default
 * channel id and the session key to the server, shows progress during the call, and on success
 * ends the flow through onNotSet. onNotSet hands the kept pay result back to the counter activity,
 * which finishes the pay. The view, setting and order data are fixed at construction.
 */
package com.talrinor.payment.quanotor.counter.ui.guidepayset;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.entity.PayToolParam;
import com.talrinor.payment.quanotor.counter.entity.PayToolResultData;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;

/** Offers to make the channel just paid with the default pay tool: "set" reports it to the server. */
public class GuidePayToolPresenter implements GuidePaySetContract.Presenter {
    private final GuidePaySetContract.View mView;
    private final PaySetInfo mPaySetInfo;
    private final PayData mPayData;

    /**
     * Registers itself on the view right away. payData must not be null, since start and onSet
     * read it without a check.
     */
    public GuidePayToolPresenter(GuidePaySetContract.View view, PaySetInfo paySetInfo, PayData payData) {
        mView = view;
        mPaySetInfo = paySetInfo;
        mPayData = payData;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.showGuide(mPaySetInfo, mPayData.getPayConfig() == null ? null : mPayData.getPayConfig().getNewBottomDesc());
    }

    @Override
    public void onSet() {
        PayToolParam param = new PayToolParam();
        // Both values fall back to null when the config or the order param is missing, and the
        // request is still sent.
        param.payChannelId = mPayData.getPayConfig() == null ? null : mPayData.getPayConfig().getDefaultPayChannel();
        param.sessionKey = mPayData.getOrderPayParam() == null ? null : mPayData.getOrderPayParam().getSessionKey();
        NetService.getInstance().reportPayToll(param, new NetCtrlCallback<PayToolResultData, ControlInfo>() {
            @Override
            public boolean onStart() {
                // Whatever the view answers is returned to the network layer as this callback's
                // start result.
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(PayToolResultData data, String message, ControlInfo ctrl) {
                // A successful report ends the guide exactly as declining it would.
                onNotSet();
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message, ControlInfo ctrl) {
                // The error is shown only while the view is still attached, so an answer that
                // arrives after the page is gone changes nothing.
                if (mView.isViewAdded()) {
                    mView.showErrorMessage(message);
                }
            }
        });
    }

    @Override
    public void onNotSet() {
        // Only a CounterActivity can finish the pay, so in any other context nothing happens; the
        // result info is null when no pay response was kept.
        if (mView.getActivityContext() instanceof CounterActivity) {
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(
                    mPayData.mPayResponse == null ? null : mPayData.mPayResponse.resultInfo, null);
        }
    }
}

/*
 * Drives a guide page that offers a credit upgrade after a pay. start shows the setting and the
 * bottom text held by the mode. onSet builds the request from the order's appId and payParam plus
 * the setting's account param, and sends it with progress shown. On success it finishes the pay
 * through onNotSet, which returns the kept pay result to the counter activity. The order data and
 * the mode are fixed at construction.
 */
package com.talrinor.payment.quanotor.counter.ui.guidepayset;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.GuidePaySetResultData;
import com.talrinor.payment.quanotor.counter.protocol.GuidePaySetParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;

/** Offers to upgrade the user's credit after a pay: "set" sends the acceptance to the server. */
public class GuideUpgradeOrdinaryBTPresenter implements GuidePaySetContract.Presenter {
    private final GuidePaySetContract.View mView;
    private final PayData mPayData;
    private final GuidePaySetMode mMode;

    /**
     * Registers itself on the view here. payData and mode must not be null, because start and
     * onSet use them unchecked.
     */
    public GuideUpgradeOrdinaryBTPresenter(GuidePaySetContract.View view, PayData payData, GuidePaySetMode mode) {
        mView = view;
        mPayData = payData;
        mMode = mode;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.showGuide(mMode.getPaySetInfo(), mMode.getBottomDesc());
    }

    @Override
    public void onSet() {
        GuidePaySetParam param = new GuidePaySetParam();
        // Without an order param, appId and payParam keep their defaults and the request still
        // goes out.
        if (mPayData.getOrderPayParam() != null) {
            param.appId = mPayData.getOrderPayParam().appId;
            param.payParam = mPayData.getOrderPayParam().payParam;
        }
        // Null when the mode carries no setting.
        param.accountParam = mMode.getPaySetInfo() == null ? null : mMode.getPaySetInfo().getAccountParam();
        NetService.getInstance().reportBTUpgrade(param, new NetCtrlCallback<GuidePaySetResultData, ControlInfo>() {
            @Override
            public boolean onStart() {
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(GuidePaySetResultData data, String message, ControlInfo ctrl) {
                // Accepting ends the guide the same way as declining: the pay result goes back to
                // the activity.
                onNotSet();
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message, ControlInfo ctrl) {
                // Skipped when the view is no longer attached, so a late failure doesn't touch a
                // removed page.
                if (mView.isViewAdded()) {
                    mView.showErrorMessage(message);
                }
            }
        });
    }

    @Override
    public void onNotSet() {
        // Does nothing outside a CounterActivity; a missing pay response passes null as the result
        // info.
        if (mView.getActivityContext() instanceof CounterActivity) {
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(
                    mPayData.mPayResponse == null ? null : mPayData.mPayResponse.resultInfo, null);
        }
    }
}

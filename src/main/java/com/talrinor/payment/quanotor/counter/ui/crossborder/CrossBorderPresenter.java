/*
 * Drives the cross-border real-name step of a pay. The constructor registers the presenter with
 * its view, and start sets up the page in order: title, views, protocol check, then the keyboard
 * for the name. onRealName sends the name and certificate number with the order's appId and
 * payParam. On success it hands the pay config to the CounterActivity's pageDispatch; on failure
 * the message becomes the page's error tip. finishCrossBoard marks the pay cancelled and finishes
 * it in the CounterActivity.
 */
package com.talrinor.payment.quanotor.counter.ui.crossborder;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCallback;
import com.talrinor.payment.quanotor.counter.entity.CPCrossBorderRealNameResultData;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.protocol.CPCrossBorderRealNameParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.net.NetService;

/** A cross-border order needs the payer's real name first; then the pay pages follow. */
public class CrossBorderPresenter implements CrossBorderContract.Presenter {
    private final CrossBorderContract.View mView;
    private final CrossBorderModel mModel;

    public CrossBorderPresenter(CrossBorderContract.View view, CrossBorderModel model) {
        mView = view;
        mModel = model;
        // Registering here means the view has its presenter before any start call.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initTitleBar();
        mView.initView();
        mView.initCheckProtocol(mModel.isNeedCheckProtocol());
        mView.showSoftKeyBoardForNameInput();
    }

    @Override
    public void finishCrossBoard() {
        // Outside a CounterActivity nothing happens, not even the cancel mark.
        if (mView.getActivityContext() instanceof CounterActivity) {
            // The status is set before payStatusFinish, so the finish sees a cancelled pay.
            mModel.getPayData().setPayStatusCancel();
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
        }
    }

    @Override
    public void onProtocolClick() {
        if (!TextUtils.isEmpty(mModel.getProtocolUrl())) {
            mView.onProtocolClick(mModel.getProtocolUrl());
        }
    }

    @Override
    public void onRealName(String name, String certNum) {
        // If either field is empty the method returns without a request or any tip.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(certNum)) {
            return;
        }
        CPCrossBorderRealNameParam param = new CPCrossBorderRealNameParam();
        // Without an order pay param, appId and payParam stay unset and the request is still sent.
        if (mModel.getPayData().getOrderPayParam() != null) {
            param.appId = mModel.getPayData().getOrderPayParam().appId;
            param.payParam = mModel.getPayData().getOrderPayParam().payParam;
        }
        PayBizData bizData = new PayBizData();
        // The name goes in the card-holder field and the certificate number in the card-number
        // field of the biz data.
        bizData.setCardHolder(name);
        bizData.setCardNo(certNum);
        NetService.getInstance().crossBorderRealName(param, bizData, new NetCallback<CPCrossBorderRealNameResultData>() {
            @Override
            public boolean onStart() {
                return mView.showUINetProgress(null);
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(CPCrossBorderRealNameResultData data, String message) {
                // A result that arrives after the view is gone, or outside a CounterActivity, is
                // dropped.
                if (!mView.isViewAdded() || !(mView.getActivityContext() instanceof CounterActivity)) {
                    return;
                }
                ((CounterActivity) mView.getActivityContext()).pageDispatch(mModel.getPayConfig(), true);
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String message) {
                if (mView.isViewAdded()) {
                    mView.setErrorTip(message);
                }
            }

            @Override
            public void onVerifyFailure(String errorCode, String message) {
                // Verify failures reuse the failure path with result code 1, so they also just
                // show the message as the error tip.
                onFailure(1, errorCode, message);
            }
        });
    }
}

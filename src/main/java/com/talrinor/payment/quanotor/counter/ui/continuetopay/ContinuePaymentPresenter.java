/*
 * Starts from the response's commended channel and shows the response in a CombinationAdapter in
 * continue mode; a tap on a usable channel replaces the pick and the pay button text. Paying
 * builds the pay info from the channel's default one, with the combine parameters and business
 * type, and records the channel as the pay config's default. A channel that needs a check opens
 * the password page. Any other is paid by the counter processor: success plays an animation that
 * ends in finishPay, and errors restore the button text. onPayClick returns early until start or a
 * tap has set mChannel.
 */
package com.talrinor.payment.quanotor.counter.ui.continuetopay;

import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.CombineChannelInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.combinepaymentmethods.CombinationAdapter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordModel;
import com.talrinor.payment.quanotor.counter.ui.paycheckpassword.PayCheckPasswordPresenter;
import com.talrinor.payment.quanotor.util.payloading.interf.IJdPayCircleListener;

import java.io.Serializable;

/**
 * After the first part of a combined payment was paid: the user chooses the channel that pays the
 * rest (the server's commended one first) and pays it.
 */
public class ContinuePaymentPresenter implements ContinuePaymentContract.Presenter {
    private final PayData mPayData;
    private final CPPayCombinationResponse mResponse;
    private final ContinuePaymentContract.View mView;
    private CombineChannelInfo mChannel;
    private CombinationAdapter mAdapter;

    public ContinuePaymentPresenter(PayData payData, CPPayCombinationResponse response, ContinuePaymentContract.View view) {
        mPayData = payData;
        mResponse = response;
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initTitleBar();
        mView.initView();
        // With no response, only the title bar and view are set up and mChannel stays null, so
        // onPayClick returns early.
        if (mResponse == null) {
            return;
        }
        mChannel = mResponse.getCommendChannel();
        mView.updateTopChannelInfo(mResponse.topChannel);
        mView.setContinuePayDesc(mResponse.getCombineTips());
        // The adapter needs an activity context; without one no list is shown, and a later pick
        // cannot redraw it.
        if (mView.getActivityContext() != null) {
            mAdapter = new CombinationAdapter(mView.getActivityContext(), mResponse, CombinationAdapter.SOURCE_TYPE_CONTINUE);
            mView.initPayChannelList(mAdapter);
        }
        // A null commended channel leaves the button text unset.
        if (mChannel != null) {
            mView.setPayButtonText(mChannel.payBtnText);
        }
        mView.setPayButtonOnClickListener();
    }

    @Override
    public void onPayChannelItemClick(CombineChannelInfo channel) {
        // A null or unusable channel leaves the selection and the button text as they were.
        if (channel == null || !channel.canUse) {
            return;
        }
        mChannel = channel;
        // The pick is kept both here and in the response's commendChannel before the list is
        // redrawn.
        mResponse.commendChannel = channel.pid;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mView.setPayButtonText(channel.payBtnText);
    }

    private CPPayInfo payInfo() {
        // with the channel's plan (the installment page sets it) and coupon; the channel paid becomes the counter's
        // current one, as a pick on the channel list does (the pay guides read it)
        CPPayInfo payInfo = mChannel.getCPPayChannel().getDefaultPayInfo();
        // The response applies the combine parameters, and the pay info it returns is the one used
        // from here on.
        payInfo = mResponse.setCombinePayParam(payInfo);
        // Without a pay config, no business type is added and the channel is not recorded as the
        // default.
        if (mPayData.getPayConfig() != null) {
            payInfo.setBusinessTypeToPayParam(mPayData.getPayConfig().getBusinessType());
            mPayData.getPayConfig().setDefaultPayChannel(mChannel.pid);
        }
        return payInfo;
    }

    @Override
    public void onPayClick() {
        // Any missing piece ends the click silently, with no message.
        if (mChannel == null || mPayData == null || mPayData.counterProcessor == null || mView.getActivityContext() == null) {
            return;
        }
        CPPayChannel channel = mChannel.getCPPayChannel();
        // Built before the branch, so the chosen channel becomes the config's default even when
        // the password page is opened instead.
        final CPPayInfo payInfo = payInfo();
        if (channel.needCheck()) {
            PayCheckPasswordModel model = new PayCheckPasswordModel();
            model.setCombineChannelInfo(mChannel);
            model.setTopChannel(mResponse.topChannel);
            // If the model's init fails, no page opens and the click ends without feedback.
            if (model.init(mPayData, payInfo)) {
                PayCheckPasswordFragment fragment = new PayCheckPasswordFragment();
                new PayCheckPasswordPresenter(fragment, model, mPayData);
                mView.getActivityContext().startFragment(fragment);
            }
            return;
        }
        mPayData.counterProcessor.pay(mView.getActivityContext(), payInfo, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                mView.startLoadingAnimation();
                return true;
            }

            @Override
            public void onSuccess(Object data, Serializable message) {
                // Data that is not a CPPayResponse, or a page that is gone, ends the success
                // handling without any finish call.
                if (!(data instanceof CPPayResponse) || !mView.isViewAdded()) {
                    return;
                }
                final CPPayResponse response = (CPPayResponse) data;
                // The listener is set before the animation starts, so the animation's end hands
                // the response to finishPay; the ok flag is not checked.
                mView.setCircleFinishListener(new IJdPayCircleListener() {
                    @Override
                    public void isFinished(boolean ok) {
                        if (mView.getActivityContext() instanceof CounterActivity) {
                            ((CounterActivity) mView.getActivityContext()).finishPay(response);
                        }
                    }
                });
                mView.startAnimationOk();
            }

            @Override
            public void onFailure(int resultCode, String errorType, String message) {
                // The button gets back the channel's pay text only while the page is added; the
                // toast shows either way.
                if (mView.isViewAdded()) {
                    mView.stopLoadingAnimation();
                    mView.setPayButtonText(mChannel.payBtnText);
                }
                ToastUtil.showText(message);
            }

            @Override
            public void onVerifyFailure(String message, String errorType, Object control) {
                if (!mView.isViewAdded()) {
                    return;
                }
                mView.stopLoadingAnimation();
                mView.setPayButtonText(mChannel.payBtnText);
                // The control is passed on only when it is a ControlInfo; otherwise the dialog
                // gets null.
                mView.showErrorDialog(message, control instanceof ControlInfo ? (ControlInfo) control : null);
            }
        });
    }

    @Override
    public void onAbandonPayDialogCancelListenerClick() {
        if (mView.getActivityContext() instanceof CounterActivity) {
            // Cancelling the abandon dialog marks the pay as partly successful before finishing,
            // and does so only when the host is CounterActivity.
            mPayData.setPayStatusPartialSuccess();
            ((CounterActivity) mView.getActivityContext()).payStatusFinish(null, null);
        }
    }

    @Override
    public void controlBtnClick(ControlInfo control, CheckErrorInfo info) {
        if (control != null) {
            // payInfo is rebuilt for the control, so the combine parameters and the default
            // channel are set again.
            control.onButtonClick(mView.getFragmentContext(), info, mPayData, payInfo());
        }
    }
}

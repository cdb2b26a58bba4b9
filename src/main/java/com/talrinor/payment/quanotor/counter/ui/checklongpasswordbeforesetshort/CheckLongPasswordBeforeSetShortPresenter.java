/*
 * Checks the typed long password with the server through NetService.checkLongPaypwd, passing the
 * model's business token key and the order pay parameters. On success it creates the
 * set-short-password fragment and its presenter with the model's pay setting, then starts it in
 * the host activity. On failure it clears the input and shows the server's message. forgetPassword
 * opens the model's modify-password URL in the counter activity.
 */
package com.talrinor.payment.quanotor.counter.ui.checklongpasswordbeforesetshort;

import android.text.TextUtils;

import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordFragment;
import com.talrinor.payment.quanotor.counter.ui.setmobilepaypasswords.SetMobilePayPasswordPresenter;
import com.talrinor.payment.quanotor.net.NetService;

/** The long pay password is checked with the server; then the short one can be set. */
public class CheckLongPasswordBeforeSetShortPresenter implements CheckLongPasswordBeforeSetShortContract.Presenter {
    private final CheckLongPasswordBeforeSetShortContract.View mView;
    private final CheckLongPasswordBeforeSetShortModel mModel;
    private final PayData mPayData;

    public CheckLongPasswordBeforeSetShortPresenter(CheckLongPasswordBeforeSetShortContract.View view,
                                                    CheckLongPasswordBeforeSetShortModel model, PayData payData) {
        mView = view;
        mModel = model;
        mPayData = payData;
        // The view is told last, after all fields are assigned, so it never holds a presenter with
        // unset fields.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void checkLongPassword(String password) {
        // An empty password sends no request and shows no error.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        NetService.getInstance().checkLongPaypwd(password, mModel.getBizTokenKey(), mPayData.getOrderPayParam(),
                new NetCtrlCallback<Void, ControlInfo>() {
                    @Override
                    public boolean onStart() {
                        return mView.showUINetProgress(null);
                    }

                    @Override
                    public void onFinish() {
                        mView.dismissUINetProgress();
                    }

                    @Override
                    public void onSuccess(Void data, String message, ControlInfo ctrl) {
                        // The answer can arrive after the page is gone; without an added view and
                        // an activity, nothing is opened.
                        if (!mView.isViewAdded() || mView.getActivityContext() == null) {
                            return;
                        }
                        SetMobilePayPasswordFragment fragment = SetMobilePayPasswordFragment.newInstance(
                                mPayData.getControlViewUtil().isUseFullView());
                        new SetMobilePayPasswordPresenter(fragment, mModel.getPaySetInfo(), mPayData);
                        mView.getActivityContext().startFragment(fragment);
                    }

                    @Override
                    public void onFailure(int resultCode, String errorCode, String message, ControlInfo ctrl) {
                        // The input is cleared and the message shown only while the page is added;
                        // otherwise the failure is dropped.
                        if (mView.isViewAdded()) {
                            mView.clearPassword();
                            mView.showError(message);
                        }
                    }

                    @Override
                    public void onVerifyFailure(String errorCode, String message, ControlInfo ctrl) {
                        // A verify failure is handled as an ordinary failure with result code 1,
                        // so the user sees the same cleared input and message.
                        onFailure(1, errorCode, message, ctrl);
                    }
                });
    }

    @Override
    public void forgetPassword() {
        // Both checks must pass: a null or empty URL, or a host other than CounterActivity, makes
        // the link do nothing. getModifyPcPwdUrl yields null when the pay config or its URL holder
        // is missing.
        if (!TextUtils.isEmpty(mModel.getModifyPcPwdUrl()) && mView.getActivityContext() instanceof CounterActivity) {
            ((CounterActivity) mView.getActivityContext()).openUrl(mModel.getModifyPcPwdUrl(), false);
        }
    }
}

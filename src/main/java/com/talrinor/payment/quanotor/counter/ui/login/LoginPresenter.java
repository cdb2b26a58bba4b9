/*
 * Runs a login screen where the user enters a phone number and an SMS code before paying. start()
 * fills the view from LoginModel and caches the activity in mActivity; sentSMS() and login() then
 * use it inside their network callbacks, so start() must run first. Both requests share the
 * repeatParam held in PayData: sentSMS reads it, and a failed login overwrites it. A successful
 * login writes payParam and appId into the counter processor, sets the guide flag, and hands
 * control to CounterActivity to prepare payment.
 */
package com.talrinor.payment.quanotor.counter.ui.login;

import android.text.TextUtils;

import com.jd.lib.quanotor.R;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.JDPLoginReturnModel;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.protocol.JDPLoginParamModel;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.net.NetService;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Set in start(), not in the constructor, and cast to CounterActivity by onBackPressed and the
     * login callbacks, so it is null until start() has run.
     */
    protected CPActivity mActivity;
    protected final LoginContract.View mView;
    protected final PayData mPayData;
    protected final LoginModel mModel;


    public LoginPresenter(LoginContract.View view, PayData data, LoginModel model) {
        this.mView = view;
        this.mPayData = data;
        this.mModel = model;

        // The view is handed this presenter only after every final field is assigned, so any call
        // the view makes back into it sees complete state.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mActivity = mView.getActivityContext();
        mView.initTitleBar(mModel.getHelpUrl());
        mView.initKeyBoard();
        mView.initPhoneEdit(mModel.getPinPhone(), mModel.isEditPhone());
        mView.initSMSInput();
        mView.setSendBtn(true, mActivity.getString(R.string.jdpay_open_send_code));
        mView.setSureBtn();//这里判断如果是编辑框立即获取焦点，如果是手机号则下一步
        mView.requestFocus(mModel.getPinPhone(), mModel.isEditPhone());
    }

    /***
     * 在登录页按返回的时候，手动finish 收银台
     */
    @Override
    public boolean onBackPressed() {
        // The cancel status goes into the shared pay data before the counter is told to finish,
        // and nothing is passed as the finish result.
        mPayData.mPayStatus = "JDP_PAY_CANCEL";
        CounterActivity activity = (CounterActivity) mActivity;
        activity.payStatusFinish(null, null);
        return false;
    }

    @Override
    public void sentSMS(String phone) {
        // Only a null phone is rejected here; an empty string still goes out in the request.
        if (phone == null) {
            mView.showErrorDialog(mView.getActivityContext().getString(R.string.jdpay_phone_num), null);
            return;
        }

        // A non-empty cached value from the visit-control result wins, and the model's value is
        // only a fallback. For example, if the cached repeatParam is "", getRepeatParam() is used.
        String repeatParam = null;
        if (mPayData != null && mPayData.jdpVisitControlResultData != null && !TextUtils.isEmpty(mPayData.jdpVisitControlResultData.repeatParam)) {
            repeatParam = mPayData.jdpVisitControlResultData.repeatParam;
        }
        if (TextUtils.isEmpty(repeatParam)) {
            repeatParam = mModel.getRepeatParam();
        }
        NetService.getInstance().repeatActiveCode(phone, repeatParam, new NetCtrlCallback<CPPayResponse, ControlInfo>() {

            @Override
            public boolean onStart() {
                // When the view is no longer added, onStart returns false without touching the UI.
                if (!mView.isViewAdded()) {
                    return false;
                }

                // The send button stays disabled with the sending label. Only onFailure turns it
                // back on with the resend label; onSuccess leaves it disabled.
                mView.setSendBtn(false, mActivity.getString(R.string.common_sms_sending));
                mView.showUINetProgress(null);// show
                return true;
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            @Override
            public void onSuccess(CPPayResponse response, String payInfo, ControlInfo controlInfo) {
                mView.startCounter();
            }

            @Override
            public void onSMS(CPPayResponse responseData, String verifyData, ControlInfo controlInfo) {
            }

            @Override
            public void onFailure(int errCode, final String title, String message, ControlInfo controlInfo) {
                mView.setSendBtn(true, mActivity.getString(R.string.common_sms_resend));
                mView.showErrorDialog(message, controlInfo);
            }

            @Override
            public void onInternalVerifyFailure(String data, String errMsg) {
                //如果是TD 检测不通过等情况
                ToastUtil.showText(errMsg);
                BuryManager.getJPBury().e("LoginPresenter_onInternalVerifyFailure_ERROR",
                    "LoginPresenter onInternalVerifyFailure 74  errorCode=" + data + " s=" + errMsg + " ");
            }

        });
    }

    @Override
    public void login(String phone, String code) {
        // Missing input or a missing open-pay parameter stops the request before any network call.
        if (phone == null || code == null || mPayData.counterProcessor == null
            || mPayData.counterProcessor.getJDPOpenPayParam() == null) {
            mView.showErrorDialog("数据错误", null);
            return;
        }
        JDPOpenPayParam openPayParam = mPayData.counterProcessor.getJDPOpenPayParam();

        JDPLoginParamModel paramModel = new JDPLoginParamModel();
        paramModel.merchant = openPayParam.merchant;
        paramModel.orderId = openPayParam.orderId;
        paramModel.extraInfo = openPayParam.extraInfo;
        paramModel.phoneNum = phone;
        paramModel.activeCode = code;

        NetService.getInstance().login(paramModel, new NetCtrlCallback<JDPLoginReturnModel, ControlInfo>() {

            @Override
            public void onSuccess(JDPLoginReturnModel response, String message, ControlInfo controlInfo) {
                if (response == null) {
                    return;
                }

                // On a refused login, the server's new repeatParam replaces the cached one, so the
                // next sentSMS call sends it. If jdpVisitControlResultData is null, the new value
                // is dropped and sentSMS falls back to the model's value.
                if (!response.isSuccess) {
                    ToastUtil.showText(response.commonTip);

                    //更新缓存的 repeatParam
                    if (mPayData.jdpVisitControlResultData != null) {
                        mPayData.jdpVisitControlResultData.repeatParam = response.repeatParam;
                    }
                } else {

                    // The server's payParam and appId overwrite the order pay parameters that the
                    // counter uses later.
                    mPayData.counterProcessor.getCPOrderPayParam().payParam = response.payParam;
                    mPayData.counterProcessor.getCPOrderPayParam().appId = response.appId;

                    //判断是否需要默认跳到指定的支付方式界面
                    if ("TOPAYINDEX".equals(response.nextStep)) {
                        // Only the exact string "TOPAYINDEX" turns off server guidance; any other
                        // nextStep, including null, turns it on.
                        mPayData.setGuideByServer(false);
                    } else {
                        //需要默认支付方式
                        mPayData.setGuideByServer(true);
                    }
                    // 如果没有支付配置，先走td 检验
                    if (response.payConfig == null) {
                        ((CounterActivity) mActivity).TDSIGN_RISK_TAG = "JDPAY_COUNTER_PREPAREPAY";
                        ((CounterActivity) mActivity).getJDTDSecurityStringByType("TDSDK_TYPE_PAYVERIFY_QUERY");
                    } else {
                        // With a payConfig, a progress view is shown and preparation starts
                        // directly. Without one, the risk tag is set first and a security string
                        // is requested instead.
                        mView.showUINetProgress(null);
                        ((CounterActivity) mActivity).initPreParePay(response.payConfig);
                    }
                }
            }

            @Override
            public void onSMS(JDPLoginReturnModel responseData, String verifyData, ControlInfo p) {
            }

            @Override
            public void onFailure(int errCode, final String title, String message, ControlInfo p) {
                // A plain failure shows the message with null control info, while onVerifyFailure
                // passes the server's control info to the dialog.
                mView.showErrorDialog(message, null);
            }

            @Override
            public void onVerifyFailure(String errorCode, String message, ControlInfo p) {
                // the server's refusal (an unknown phone): its message
                mView.showErrorDialog(message, p);
            }

            @Override
            public boolean onStart() {
                if (!mView.isViewAdded()) {
                    return false;
                }

                mView.hideCustomKeyboard();
                // The keyboard is hidden before the progress view, and onStart's result is
                // whatever showUINetProgress reports.
                return mView.showUINetProgress(null);//show
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
            }

            // Unlike the sentSMS version, which shows a toast and logs the error, this shows the
            // message in an error dialog.
            @Override
            public void onInternalVerifyFailure(String data, String errMsg) {
                //如果是TD 检测不通过等情况
                mView.showErrorDialog(errMsg, null);
            }

        });
    }
}

/*
 * Presenter for a payment step in which the user confirms a bank card number and/or phone number
 * before a combined pay request is sent. pay() may first fetch a risk code asynchronously, then
 * doAction fills the shared CPPayParam, adds the card and phone input, and calls combindPay. The
 * result callback reads the response's next step and opens the upstream or downstream SMS page,
 * falls back to the pay check, hands off to server-guided navigation, or finishes the payment. The
 * view and the shared PayData are read and changed throughout.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckcardandphone;

import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.ResultData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.StringUtils;

import java.io.Serializable;

/**
 * Links a view and a model through PayData; the model supplies the pay info and active info, and
 * the view supplies the typed input.
 */
public class PayCheckCardAndPhonePresenter implements PayCheckCardAndPhoneContract.Presenter {
    protected final PayData mPayData;
    protected final PayCheckCardAndPhoneContract.View mView;
    protected final PayCheckCardAndPhoneModel mModel;
    /**
     * One parameter object per presenter, refilled by doAction on each pay attempt rather than
     * created again.
     */
    private CPPayParam mPayParam;

    /**
     * The view is given this presenter last, after every field is set.
     */
    public PayCheckCardAndPhonePresenter(PayCheckCardAndPhoneContract.View view, PayData payData, PayCheckCardAndPhoneModel model) {
        this.mView = view;
        this.mPayData = payData;
        this.mModel = model;
        this.mPayParam = new CPPayParam();
        this.mView.setPresenter(this);
    }

    /**
     * Returns false when there is no host activity or this is the last fragment, so the caller
     * handles back itself. Otherwise it removes this fragment, pops the back stack at once, and
     * returns true to mark back as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (mView.getParentActivity() == null) {
            return false;
        } else if (mView.getParentActivity().isLastFragment()) {
            return false;
        } else {
            // commitAllowingStateLoss lets the removal go through even after the activity's state
            // has been saved.
            mView.getParentActivity().getSupportFragmentManager()
                    .beginTransaction().remove(mView.getFragment()).commitAllowingStateLoss();
            mView.getParentActivity().getSupportFragmentManager().popBackStackImmediate();
            return true;
        }
    }

    /**
     * The ControlInfo argument runs its own click handling, given this fragment, the error info,
     * the pay data and the pay info.
     */
    @Override
    public void onControlButtonClick(ControlInfo click, CheckErrorInfo controlInfo) {
        click.onButtonClick(mView.getFragment(), controlInfo, mPayData, mModel.getPayInfo());
    }

    /**
     * initView runs before initViewData so the views exist before the active info fills them.
     */
    @Override
    public void start() {
        mView.setBottomLogo(mModel.getBottomDesc());
        mView.initView();
        mView.initViewData(mModel.getActiveInfo());
    }

    @Override
    public void pay() {
        // Without a host activity, nothing can run the request or show the next page, so it only
        // logs and returns.
        if (mView.getParentActivity() == null) {
            BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEPRESENTER_ERROR", "PayCheckCardAndPhonePresenter pay() mView.getParentActivity() == null");
            return;
        }

        // Channels that need signing get a risk code first, which calls doAction when it arrives.
        // Other channels go straight to doAction with empty signed data.
        if (mModel.getPayInfo().getPayChannel().needTdSigned) {
            getJDTDSecurityStringByType();
        } else {
            doAction("");
        }
    }


    private void doAction(String jdTdSignedData) {
        mPayParam.tdSignedData = jdTdSignedData;
        mPayParam.clonePayParamByPayInfo(mModel.getPayInfo());
        CPOrderPayParam orderPayParam = mPayData.getOrderPayParam();
        // An empty order param stands in when PayData has none, so setOrderInfo always gets an
        // object.
        if (orderPayParam == null) {
            orderPayParam = new CPOrderPayParam();
        }
        mPayParam.setOrderInfo(orderPayParam);
        mPayParam.setPayChannelInfo(mModel.getPayInfo().getPayChannel());
        mPayParam.setBizMethod(mModel.getPayInfo().getPayChannel().bizMethod);

        // The card and phone input are read from the view before the activity check.
        PayBizData bizData = getBizData();
        if (mView.getParentActivity() == null) {
            BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEPRESENTER_ERROR", "PayCheckCardAndPhonePresenter doAction() mView.getParentActivity() == null");
            return;
        }
        String sdkToken = BiometricHelper.getToken();
        // The biometric token is only set when it is non-empty.
        if (!StringUtils.isEmpty(sdkToken)) {
            mPayParam.setSdkToken(sdkToken);
        }
        // onStart disables the confirm button and shows progress. onFinish hides the progress and
        // enables the button again.
        mPayData.counterProcessor.combindPay(mView.getParentActivity(), mPayParam, bizData, new CounterResultProcessor() {
            @Override
            public boolean onStart() {
                mView.setSureButtonEnable(false);
                mView.showUINetProgress(null);
                return true;
            }

            @Override
            public void onFinish() {
                mView.dismissUINetProgress();
                mView.setSureButtonEnable(true);
            }

            @Override
            public void onSuccess(Object obj, Serializable message) {
                // A null response is only logged. No page change follows.
                if (obj == null) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "combindPay");
                    BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEPRESENTER_ERROR", "PayCheckCardAndPhonePresenter doAction() onSuccess() data == nulll");
                    return;
                }
                // In server-guided mode, a response whose next step is SMS verification is kept in
                // PayData before the branching below.
                if (mPayData.isGuideByServer() && ResultData.smsVerify(((CPPayResponse) obj).getNextStep())) {
                    mPayData.mPayResponse = (CPPayResponse) obj;
                }
                // Branches on the next step. "ConfirmUpSMS" opens the upstream SMS page.
                // "InputRiskDownSMS" or "InputRiskDownVoice" opens the downstream SMS page with an
                // empty message. "JDP_CHECKPWD" saves the response and returns to the pay check
                // with true. Any other step guides or finishes.
                if ("ConfirmUpSMS".equals(((CPPayResponse) obj).getNextStep())) {
                    BuryManager.getJPBury().i("PAYCHECKCARDANDPHONEPRESENTER_INFO", "PayCheckCardAndPhonePresenter doAction() onSuccess() UNION_CONTROL_CONFIRMUPSMS 上行短信");
                    toUPSMS(obj);
                } else if ("InputRiskDownSMS".equals(((CPPayResponse) obj).getNextStep())
                        || "InputRiskDownVoice".equals(((CPPayResponse) obj).getNextStep())) {
                    BuryManager.getJPBury().i("PAYCHECKCARDANDPHONEPRESENTER_INFO", "PayCheckCardAndPhonePresenter doAction() onSuccess() UNION_CONTROL_RISKDOWNSMS||UNION_CONTROL_RISKDOWNVOICE 下行短信");
                    toSMS(obj, "");
                } else if ("JDP_CHECKPWD".equals(((CPPayResponse) obj).getNextStep())) {
                    BuryManager.getJPBury().i("PAYCHECKCARDANDPHONEPRESENTER_INFO", "PayCheckCardAndPhonePresenter doAction() onSuccess() JDP_CHECKPWD 免密降级");
                    mPayData.mPayResponse = (CPPayResponse) obj;
                    if (mView.getParentActivity() == null) {
                        BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEPRESENTER_ERROR", "PayCheckCardAndPhonePresenter doAction() onSuccess() JDP_CHECKPWD mView.getParentActivity() == null");
                        return;
                    }
                    ((CounterActivity) mView.getParentActivity()).toPayCheck(mModel.getPayInfo(), true);
                } else {
                    // canBack is false while the guide or finish call runs and true again
                    // afterwards. The early return below also sets it back to true, so it never
                    // stays false.
                    mPayData.canBack = false;
                    if (mPayData.isGuideByServer()) {
                        mPayData.mPayResponse = (CPPayResponse) obj;
                        guideByServer((CPPayResponse) obj);
                    } else {
                        if (mView.getParentActivity() == null) {
                            BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEPRESENTER_ERROR", "PayCheckCardAndPhonePresenter doAction() onSuccess() JDP_CHECKPWD mView.getParentActivity() == null");
                            mPayData.canBack = true;
                            return;
                        }
                        ((CounterActivity) mView.getParentActivity()).finishPay((CPPayResponse) obj);
                    }
                    mPayData.canBack = true;
                }
            }

            @Override
            public void onSMS(Object obj, Serializable message) {
                // The server message goes through to toSMS, which stores it in PayData when it is
                // non-null.
                toSMS(obj, message);
            }

            @Override
            public void onVerifyFailure(String message, String errorCode, Object obj) {
                BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEPRESENTER_INFO", "PayCheckCardAndPhonePresenter doAction() onVerifyFailure() message=" + message
                                + " errorCode=" + errorCode + " control=" + obj + " "
                );
                // Focus is requested before the dialog. A non-null obj is cast to ControlInfo, so
                // it must be one, or a ClassCastException follows.
                mView.requestFocus();
                if (obj != null) {
                    mView.showErrorDialog(message, (ControlInfo) obj);
                } else {
                    mView.showErrorDialog(message, null);
                }
            }

            @Override
            public void onFailure(int code, String message, String errorCode) {
                // The int code is not used. The dialog shows only the message, with no control.
                BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEPRESENTER_INFO", "PayCheckCardAndPhonePresenter doAction() onFailure() message=" + message
                                + " errorCode=" + errorCode + " "
                );
                mView.showErrorDialog(message, null);
                mView.requestFocus();
            }
        });
    }

    /**
     * Builds fresh biz data from the current view input, holding only the fields the active info
     * asks to check. For example, if only the phone check is needed, bankCardNum stays at its
     * BankCardInfo default. The SMS paths call it again, so they carry the input as it is at that
     * moment.
     */
    private PayBizData getBizData() {
        BankCardInfo bankCardInfo = new BankCardInfo();
        bankCardInfo.setActiveInfo(null);
        if (mModel.getActiveInfo().isNeedCheckPhoneNo()) {
            bankCardInfo.telephone = mView.getPhoneNumber();
        }
        if (mModel.getActiveInfo().isNeedCheckCardNo()) {
            bankCardInfo.bankCardNum = mView.getCardNumber();
        }
        PayBizData payBizData = new PayBizData();
        payBizData.setBankCard(bankCardInfo);
        return payBizData;
    }

    /**
     * Passes server-guided navigation all it needs: the activity, PayData, an empty error message,
     * the next step, the response, this fragment and a back-stack entry.
     */
    private void guideByServer(CPPayResponse payResponse) {
        ServerGuideInfo guideInfo = new ServerGuideInfo();
        guideInfo.setContext(mView.getParentActivity());
        guideInfo.setPayData(mPayData);
        guideInfo.setErrorMessage("");
        guideInfo.setNextStep(payResponse.getNextStep());
        guideInfo.setAddBackStack(true);
        guideInfo.setData(payResponse);
        guideInfo.setFragment(mView.getFragment());
        GuideByServerUtil.toGuideFragment(guideInfo, mModel.getPayInfo());
    }

    /**
     * 获取风控数据
     */
    public void getJDTDSecurityStringByType() {
        // The callback ignores the code and always calls doAction with the returned content, so
        // the payment goes on whatever the risk lookup returns.
        RiskCodeManager.getInstance(mView.getParentActivity()).getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
            @Override
            protected void onFinal(int code, String content) {
                doAction(content);

            }
        });
    }


    /*************短信*************/
    private void toSMS(Object obj, Serializable message) {

        // A response that is not a CPPayResponse is dropped without navigation or a log.
        if (obj instanceof CPPayResponse) {
            CPPayResponse payResponse = (CPPayResponse) obj;
            if (message != null) {
                mPayData.smsMessage = message.toString();
            }
            // Full view is switched off both in the shared control view util and in the new SMS
            // model.
            mPayData.getControlViewUtil().setUseFullView(false);
            PaySMSFragment paySMSFragment = PaySMSFragment.getInstance();
            SMSModel smsModel = SMSModel.getSMSModel(mPayData, mModel.getPayInfo(), payResponse);
            smsModel.setUseFullView(false);
            smsModel.setBizData(getBizData());
            // The SMS presenter is created here and not stored by this class.
            new PaySMSPresenter(paySMSFragment, mPayData, smsModel);
            // The SMS fragment is only shown when a host activity exists. Otherwise the failure is
            // logged.
            if (mView.getParentActivity() != null) {
                ((CounterActivity) mView.getParentActivity()).toSMS(paySMSFragment, true);
            } else {
                BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEPRESENTER_INFO", "PayCheckCardAndPhonePresenter toSMS() mView.getParentActivity() == null");
            }
        }
    }

    /**
     * 上行短信
     */
    private void toUPSMS(Object obj) {
        // Does the same as toSMS but opens the upstream SMS fragment and presenter. It does not
        // store a message or set full view on the SMS model.
        if (obj instanceof CPPayResponse) {
            CPPayResponse payResponse = (CPPayResponse) obj;
            mPayData.getControlViewUtil().setUseFullView(false);
            PayUPSMSFragment paySMSFragment = PayUPSMSFragment.getInstance();
            SMSModel smsModel = SMSModel.getSMSModel(mPayData, mModel.getPayInfo(), payResponse);
            smsModel.setBizData(getBizData());
            new PayUPSMSPresenter(paySMSFragment, mPayData, smsModel);
            // The upstream fragment goes through the activity's same toSMS entry with true, as the
            // downstream one does.
            if (mView.getParentActivity() != null) {
                ((CounterActivity) mView.getParentActivity()).toSMS(paySMSFragment, true);
            } else {
                BuryManager.getJPBury().e("PAYCHECKCARDANDPHONEPRESENTER_INFO", "PayCheckCardAndPhonePresenter toUPSMS() mView.getParentActivity() == null");
            }
        }
    }
}

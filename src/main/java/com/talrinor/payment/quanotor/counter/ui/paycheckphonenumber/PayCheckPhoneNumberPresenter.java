/*
 * Drives the phone-number check step and submits the combined payment. The constructor registers
 * this presenter with the view; start() builds the screen, and pay() either fetches a risk token
 * first or calls doAction directly with an empty one. doAction fills the single reused mPayParam
 * from the model's pay info, order parameters, entered phone number, optional certificate
 * signature and biometric token, then sends it through the counter processor. The result callbacks
 * route by the response's next step to protocol SMS, card SMS, SMS or voice code, face check,
 * password check, server guidance, or finishing the payment, and show errors through the view.
 */
package com.talrinor.payment.quanotor.counter.ui.paycheckphonenumber;

import com.branorio.json.JsonAdapter;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.biometric.RiskCodeCallback;
import com.talrinor.payment.quanotor.biometric.RiskCodeManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CounterResultProcessor;
import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayCertJson;
import com.talrinor.payment.quanotor.counter.entity.ResultData;
import com.talrinor.payment.quanotor.counter.entity.ServerGuideInfo;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideOpenFacePayFragment;
import com.talrinor.payment.quanotor.counter.ui.guidefacepay.GuideVerifyFacePayPresenter;
import com.talrinor.payment.quanotor.counter.ui.pay.CounterActivity;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PaySMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.PayUPSMSPresenter;
import com.talrinor.payment.quanotor.counter.ui.sms.SMSModel;
import com.talrinor.payment.quanotor.counter.ui.sms.protocolsms.PayProtocolSMSFragment;
import com.talrinor.payment.quanotor.counter.ui.sms.protocolsms.PayProtocolSMSMode;
import com.talrinor.payment.quanotor.counter.ui.sms.protocolsms.PayProtocolSMSPresenter;
import com.talrinor.payment.quanotor.util.GuideByServerUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.util.crypto.DesUtil;

import java.io.Serializable;

public class PayCheckPhoneNumberPresenter implements PayCheckPhoneNumberContract.Presenter {
    protected final PayCheckPhoneNumberContract.View mView;
    protected final PayData mPayData;
    protected final PayCheckPhoneNumberModel mModel;

    /**
     * One instance is kept for the presenter's lifetime; each doAction overwrites its fields
     * before sending.
     */
    private CPPayParam mPayParam;

    public PayCheckPhoneNumberPresenter(PayCheckPhoneNumberContract.View mView, PayData mPayData,
                                        PayCheckPhoneNumberModel mModel) {
        this.mView = mView;
        this.mPayData = mPayData;
        this.mModel = mModel;

        mPayParam = new CPPayParam();
        // Registering here is what lets the fragment's onResume reach start().
        mView.setPresenter(this);
    }

    @Override
    public boolean onBackPressed() {
        if (mView.getParentActivity() == null) {
            return false;
        }
        //最后一个页面点击事件
        if (mView.getParentActivity().isLastFragment()) {
            // Unlike the fragment's own back handling, the last page is reported as not handled
            // here instead of deferring to a base class.
            return false;
        }
        mView.getParentActivity().getSupportFragmentManager().beginTransaction().remove(mView.getFragment()).commitAllowingStateLoss();
        mView.getParentActivity().getSupportFragmentManager().popBackStackImmediate();
        return true;
    }

    @Override
    public void onControlButtonClick(ControlInfo controlInfo, CheckErrorInfo control) {
        // The ControlInfo performs the button's action with this fragment, the shared pay data and
        // the current pay info.
        controlInfo.onButtonClick(mView.getFragment(), control, mPayData, mModel.getPayInfo());
    }

    @Override
    public void start() {
        mView.initView();
        mView.initTitleBar();
        setBottomLogo();
    }

    private void setBottomLogo() {
        // hideBottomLogo runs first and setBottomLogo still runs; since the latter only changes
        // text, a hidden logo stays hidden.
        if (RunningContext.isHideBrand()) {
            mView.hideBottomLogo();
        }
        mView.setBottomLogo(mModel.getBottomDesc());
    }

    @Override
    public void pay() {
        if (mView.getParentActivity() == null) {
            return;
        }
        // With needTdSigned the flow turns asynchronous: the risk token is fetched and doAction
        // runs from its callback; otherwise it runs at once with an empty token.
        if (mModel.getPayInfo().getPayChannel().needTdSigned) {
            getJDTDSecurityStringByType();
        } else {
            doAction("");
        }
    }

    private void doAction(final String tdString) {
        mPayParam.tdSignedData = tdString;
        mPayParam.clonePayParamByPayInfo(mModel.getPayInfo());
        BankCardInfo bankCardInfo = mModel.getPayInfo().getPayChannel().bankCardInfo;
        // Without a bank card nothing is sent and no message is shown; the button state is not
        // changed.
        if (bankCardInfo == null) {
            return;
        }
        CPOrderPayParam param = mPayData.getOrderPayParam();
        // A missing order parameter is replaced by an empty one so setOrderInfo always gets an
        // object.
        if (param == null) {
            param = new CPOrderPayParam();
        }
        mPayParam.setOrderInfo(param);
        mPayParam.setPayChannelInfo(mModel.getPayInfo().getPayChannel());
        mPayParam.setBizMethod(mModel.getPayInfo().getPayChannel().bizMethod);
        // Writes the typed number into the bankCardInfo object held by the model's pay channel, so
        // the model keeps it after this call.
        bankCardInfo.telephone = mView.getPhoneNumber();

        if (mView.getParentActivity() == null) {
            return;
        }
        PayBizData bizData = new PayBizData();
        bizData.setBankCard(bankCardInfo);
        // When a certificate exists the pay-cert JSON is encrypted; a non-empty result becomes the
        // sign, and an empty one marks the certificate as absent in bizData instead.
        if (RunningContext.CERT_EXISTS) {
            PayCertJson payCertJson = PayCertJson.getPayCertJson(mPayParam);
            String pin = DesUtil.encryptCert(mView.getParentActivity(), RunningContext.SERVER_PIN,
                    JsonAdapter.stringSafety(payCertJson));
            if (!StringUtils.isEmpty(pin)) {
                mPayParam.setSign(pin);
            } else {
                bizData.setCertExists(false);
            }
        }
        String sdkToken = BiometricHelper.getToken();
        // The biometric token is attached only when non-empty.
        if (!StringUtils.isEmpty(sdkToken)) {
            mPayParam.setSdkToken(sdkToken);
        }
        mPayData.counterProcessor.combindPay(mView.getParentActivity(), mPayParam, bizData, new CounterResultProcessor() {

            @Override
            public boolean onStart() {
                // The button stays disabled and progress shown from onStart until onFinish
                // re-enables it, blocking a second submit.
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
            public void onSuccess(Object orgData, Serializable extra) {

                // A response of any other type is logged as an event and ends the flow with no UI
                // change.
                if (!(orgData instanceof CPPayResponse)) {
                    BuryWrapper.onEvent("EXCEPTION_SERVER_RETURN_NULL", "combindPay");
                    return;
                }
                final CPPayResponse response = (CPPayResponse) orgData;
                // A protocol-SMS response wins over any next step and opens the protocol SMS page
                // with false as toSMS's second argument.
                if (response.isSYL()) {
                    PayProtocolSMSFragment view4 = new PayProtocolSMSFragment();
                    PayProtocolSMSMode model4 = new PayProtocolSMSMode(mPayData, mModel.getPayInfo(), response);
                    new PayProtocolSMSPresenter(view4, mPayData, model4);
                    ((CounterActivity) mView.getParentActivity()).toSMS(view4, false);
                    return;
                }
                if (mPayData.isGuideByServer()) {
                    // In server-guided mode a response needing SMS verification is stored before
                    // routing.
                    if (ResultData.smsVerify(response.getNextStep())) {
                        mPayData.mPayResponse = response;
                    }
                }
                // The next-step string picks the page; for example both "InputRiskDownSMS" and
                // "InputRiskDownVoice" go to the same SMS page with an empty extra.
                if ("ConfirmUpSMS".equals(response.getNextStep())) {
                    // 已发卡短信
                    toUPSMS(orgData);
                } else if ("InputRiskDownSMS".equals(response.getNextStep())
                        || "InputRiskDownVoice".equals(response.getNextStep())) {
                    // 短信或语音验证码
                    toSMS(orgData, "");
                } else if ("FaceDetect".equals(response.getNextStep())) {
                    //人脸验证
                    mPayData.mPayResponse = response;
                    GuideOpenFacePayFragment view = GuideOpenFacePayFragment.getInstance(false);
                    new GuideVerifyFacePayPresenter(view, mModel.getPayInfo(), mPayData);
                    // The face step is opened with the pay-guide flag turned off.
                    mPayData.getControlViewUtil().setComePayGuide(false);
                    ((CounterActivity) mView.getParentActivity()).toVerifyFace(view, true);
                } else if ("JDP_CHECKPWD".equals(response.getNextStep())) {
                    //密码验证
                    mPayData.mPayResponse = response;
                    if (mView.getParentActivity() == null) {
                        return;
                    }
                    ((CounterActivity) mView.getParentActivity()).toPayCheck(mModel.getPayInfo(), true);
                } else {
                    // Back is blocked while guiding or finishing and turned back on afterwards,
                    // including on the early return.
                    mPayData.canBack = false;
                    if (mPayData.isGuideByServer()) {
                        mPayData.mPayResponse = response;
                        guideByServer(response);
                    } else {
                        // 处理其他情况
                        // PS: 如果不需要引导直接进行支付成功..
                        if (mView.getParentActivity() == null) {
                            mPayData.canBack = true;
                            return;
                        }
                        ((CounterActivity) mView.getParentActivity()).finishPay(response);
                    }
                    mPayData.canBack = true;
                }
            }

            @Override
            public void onSMS(Object orgData, Serializable extra) {
                // A protocol-SMS response opens that page; any other CPPayResponse goes to the SMS
                // page with extra as its message.
                if (orgData instanceof CPPayResponse) {
                    CPPayResponse response = (CPPayResponse) orgData;
                    if (response.isSYL()) {
                        PayProtocolSMSFragment view4 = new PayProtocolSMSFragment();
                        PayProtocolSMSMode model4 = new PayProtocolSMSMode(mPayData, mModel.getPayInfo(), response);
                        new PayProtocolSMSPresenter(view4, mPayData, model4);
                        ((CounterActivity) mView.getParentActivity()).toSMS(view4, false);
                    } else {
                        // 短验
                        toSMS(orgData, extra);
                    }
                }
            }

            @Override
            public void onVerifyFailure(String msg, String resultCode, Object orgData) {
                // 显示错误信息
                if (orgData != null) {
                    // A non-null orgData is cast to ControlInfo and would throw ClassCastException
                    // if it were another type.
                    mView.showErrorDialog(msg, (ControlInfo) orgData);
                } else {
                    mView.showErrorDialog(msg, null);
                }
            }


            @Override
            public void onFailure(int errorType, String msg, String rpCode) {
                // With no control the view only toasts msg, and shows nothing if msg is empty.
                mView.showErrorDialog(msg, null);
            }

        });
    }

    private void guideByServer(CPPayResponse response) {
        ServerGuideInfo guide = new ServerGuideInfo();
        guide.setContext(mView.getParentActivity());
        guide.setPayData(mPayData);
        guide.setErrorMessage("");
        guide.setNextStep(response.getNextStep());
        // The guided page is added to the back stack, with this fragment and the response passed
        // along.
        guide.setAddBackStack(true);
        guide.setData(response);
        guide.setFragment(mView.getFragment());
        GuideByServerUtil.toGuideFragment(guide, mModel.getPayInfo());

    }

    public void getJDTDSecurityStringByType() {
        RiskCodeManager.getInstance(mView.getParentActivity())
                .getRiskCode("TDSDK_TYPE_NOTHING_PAYWAY", new RiskCodeCallback() {
                    @Override
                    protected void onFinal(int result, String token) {
                        // The result code is not checked, so doAction runs with whatever token
                        // arrives.
                        doAction(token);
                    }
                });
    }

    private void toSMS(Object orgData, Serializable extra) {
        if (orgData instanceof CPPayResponse) {
            CPPayResponse response = (CPPayResponse) orgData;
            // A non-null extra replaces smsMessage, including the empty string passed from
            // onSuccess.
            if (extra != null) {
                mPayData.smsMessage = extra.toString();
            }
            // Full view is switched off on both the shared control util and the new SMS model.
            mPayData.getControlViewUtil().setUseFullView(false);
            PaySMSFragment view = PaySMSFragment.getInstance();
            SMSModel model = SMSModel.getSMSModel(mPayData, mModel.getPayInfo(),
                    response);
            model.setUseFullView(false);
            new PaySMSPresenter(view, mPayData, model);
            // With no activity the SMS presenter is still created but its page is never shown.
            if (mView.getParentActivity() != null) {
                ((CounterActivity) mView.getParentActivity()).toSMS(view, true);
            }
        }
    }

    private void toUPSMS(Object orgData) {
        if (orgData instanceof CPPayResponse) {
            CPPayResponse response = (CPPayResponse) orgData;
            // Mirrors toSMS but leaves smsMessage and the model's full-view flag alone.
            mPayData.getControlViewUtil().setUseFullView(false);
            PayUPSMSFragment view = PayUPSMSFragment.getInstance();
            SMSModel model = SMSModel.getSMSModel(mPayData, mModel.getPayInfo(), response);
            new PayUPSMSPresenter(view, mPayData, model);
            if (mView.getParentActivity() != null) {
                ((CounterActivity) mView.getParentActivity()).toSMS(view, true);
            }
        }
    }
}

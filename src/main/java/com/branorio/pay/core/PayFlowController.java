package com.branorio.pay.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.core.baitiao.BTEncryptInfo;
import com.branorio.pay.core.baitiao.BTInfoBean;
import com.branorio.pay.core.baitiao.BTQuery;
import com.branorio.pay.core.bean.CombinationChannelBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PasswordPageBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.PayResultBean;
import com.branorio.pay.core.bean.PayResultConstants;
import com.branorio.pay.core.bean.PrepareBean;
import com.branorio.pay.core.bean.SMSInfoBean;
import com.branorio.pay.core.bean.UiInfoBean;
import com.branorio.pay.core.bindcard.JPPBindCardPayBean;
import com.branorio.pay.core.bindcard.JPPSilentBindCardInfoBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.browser.JPPBrowserPayResultBean;
import com.branorio.pay.core.combination.CombinationInfoBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.verify.JPPUnReceiveCheckPhonePayBean;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.verify.fingerprint.FingerprintVerifyReqBean;
import com.branorio.pay.verify.fingerprint.FingerprintVerifyResultBean;
import com.branorio.pay.verify.fingerprint.JPPMFingerprint;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.executor.StepExecutor;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPUtils;

/**
 * The pay flow behind a pay page host (INTERACTOR): the steps from the boot bean to the prepare
 * request, the cashier, the pay request and the answer to it, and what the pages submit on the
 * way (password, SMS code, face token, card, combination, ...). Each submit fills the pay request
 * and runs the Pay step (id 64) again; the answer step then shows the next check or ends the flow
 * with the pay result.
 *
 * Step ids: 32 PreparePay, 33 the prepare answer (cashier), 64 Pay, 65 the pay answer.
 */
public abstract class PayFlowController<BOOT extends JPPBootBean, INTERACTOR extends AbstractPayFlow> extends Flow {

    public static final int STEP_PREPARE = 32;
    public static final int STEP_PREPARE_RESULT = 33;
    public static final int STEP_PAY = 64;
    public static final int STEP_PAY_RESULT = 65;

    /** Result code the host's caller reads the result with. */
    public static final int RESULT_CODE = 1024;

    protected final BOOT bootBean;
    protected final INTERACTOR interactor;

    protected JPPBindCardPayBean bindCardPayBean;
    protected Pay.BankCardBean bankCard;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private PrepareBean prepareBean;
    private BTInfoBean btInfo;
    private String downgradePayWay;
    private String selectedCardId;
    private CombinationInfoBean combination;
    private Pay.RespBean upSmsAnswer;

    /** The success page showing: none, animation, real-name result, pay result, guide. */
    private static final int SUCCESS_ANIMATION = 1;
    private static final int SUCCESS_REAL_NAME = 2;
    private static final int SUCCESS_RESULT = 3;
    private static final int SUCCESS_GUIDE = 4;
    private int successPage;
    private boolean finished;

    public PayFlowController(BOOT bootBean, INTERACTOR interactor) {
        this.bootBean = bootBean;
        this.interactor = interactor;
    }

    /**
     * Builds the steps (once) before the flow starts.
     */
    protected abstract void initialize();

    @Override
    public void start(FlowCallback callback) {
        if (!initialized) {
            initialized = true;
            initialize();
        }
        super.start(callback);
    }

    //region steps the subclasses chain

    public Flow addStep(Step<?, ?> step, StepExecutor executor) {
        return thenWith(step, executor);
    }

    /**
     * First step: the host shows its loading while the prepare request runs.
     */
    protected Step createInteractorStep() {
        return new SimpleStep() {
            @Override
            public void onExecute(Flow flow, Step prev) {
                interactor.showLoading();
                flow.proceed();
            }
        };
    }

    /**
     * The prepare answer: an error ends the flow with its message; else the pay way is dispatched
     * (dispatchPayWay) or the cashier is shown. The flow waits there for the cashier's submit.
     */
    protected Step createPrepareTask() {
        return new SimpleStep() {
            @Override
            @SuppressWarnings("unchecked")
            public void onExecute(Flow flow, Step prev) {
                interactor.hideLoading();
                Step prepare = getStep(STEP_PREPARE);
                JPPRespBean<PrepareBean, ControlBean> resp = prepare == null ? null
                        : (JPPRespBean<PrepareBean, ControlBean>) prepare.getOutput();
                if (resp == null) {
                    throw new JPException(getString(R.string.jpp_err));
                }
                if (ControlBean.isAvailable(resp.ctrl)) {
                    interactor.showControl(resp.ctrl);
                    return;
                }
                if (!resp.isSuccessful() || resp.data == null) {
                    throw new JPPExitExcepton(RESULT_CODE, new PayResultBean("JDP_PAY_FAIL", resp));
                }
                prepareBean = resp.data;
                // a cross-border order asks the buyer's real name first; its page comes back here
                if (prepareBean.realname != null && prepareBean.realname.isCrossBorder) {
                    interactor.showCrossBorderRealName(prepareBean);
                    return;
                }
                if (!dispatchPayWay(prepareBean)) {
                    interactor.showCashier(prepareBean, false);
                }
            }

            @Override
            public int getId() {
                return STEP_PREPARE_RESULT;
            }
        };
    }

    /**
     * The last step: reached after a paid answer; the success animation shows, and its end leads
     * through the success pages the answer asks for (submitExtraData).
     */
    protected Step createSuccessStep() {
        return new SimpleStep() {
            @Override
            public void onExecute(Flow flow, Step prev) {
                interactor.onPaySuccess(flow);
                successPage = SUCCESS_ANIMATION;
                interactor.showPaySuccessAnimation();
            }
        };
    }

    /**
     * Where the flow goes for a pay way other than the cashier. False shows the cashier.
     */
    protected boolean dispatchPayWay(PrepareBean prepareBean) throws JPException {
        return false;
    }

    /**
     * A pay answer that is neither a check nor the end: a card the server asks to bind again
     * (reBindCardType) gets the silent bind page (card number and mobile); else the cashier again.
     */
    public void handlePayResponse(Flow flow, Pay.RespBean payResp) {
        PayLogger.info("Next step:" + (payResp == null ? null : payResp.nextStep));
        if (payResp != null && !TextUtils.isEmpty(payResp.reBindCardType) && prepareBean != null) {
            interactor.showSilentBindCard(prepareBean.getSelectedPayChannel(), payResp.ui != null ? payResp.ui.tip : null);
            return;
        }
        if (prepareBean != null) {
            interactor.showCashier(prepareBean, false);
        }
    }

    /**
     * The answer to the Pay step (id 65): the control dialog, an error, the next check the server
     * asks for, or the end with the pay result.
     */
    public class PayResponseTask extends SimpleStep {

        public PayResponseTask() {
        }

        /**
         * True when the subclass handled the answer itself.
         */
        protected boolean isSpecialFlow(JPPRespBean<Pay.RespBean, ControlBean> respBean) {
            return false;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onExecute(Flow flow, Step prev) {
            interactor.hideLoading();
            interactor.hideFragmentLoading();
            JPPRespBean<Pay.RespBean, ControlBean> resp = getPay().getOutput();
            if (resp == null) {
                throw new JPException(getString(R.string.jpp_err));
            }
            if (ControlBean.isAvailable(resp.ctrl)) {
                interactor.showControl(resp.ctrl);
                return;
            }
            if (!resp.isSuccessful()) {
                // a refused check: the password page clears its digits for the next try
                JPEventManager.post(new JPEvent(65540, Pay.class.getName()));
                throw new JPException(!TextUtils.isEmpty(resp.message) ? resp.message : getString(R.string.jpp_err));
            }
            if (isSpecialFlow(resp)) {
                return;
            }
            Pay.RespBean data = resp.data;
            if (data == null) {
                throw new JPException(getString(R.string.jpp_err));
            }
            PrepareBean prepare = getPrepareBean();
            boolean secure = prepare == null || prepare.isSecurityKeyboard;
            String next = data.nextStep == null ? "" : data.nextStep;
            switch (next) {
                case Pay.NEXT_STEP_PASSWORD: {
                    PasswordPageBean page = new PasswordPageBean(secure);
                    if (isLongPwdSet()) {
                        if (prepare != null && prepare.uris != null) {
                            page.forgetUrl = prepare.uris.modifyPcPwdUrl;
                        }
                        interactor.showLongPassword(page, getPayTip());
                    } else {
                        if (prepare != null && prepare.uris != null) {
                            page.forgetUrl = prepare.uris.modifyPwdUrl;
                        }
                        interactor.showPassword(page, getPayTip());
                    }
                    break;
                }
                case Pay.NEXT_STEP_INPUT_SMS:
                case Pay.NEXT_STEP_SMS:
                case Pay.NEXT_STEP_VOICE:
                    interactor.showSms(AbstractPayFlow.REQ_PAY_START, toSmsInfo(data.ui), null);
                    break;
                case Pay.NEXT_STEP_INPUT_BIG_SMS:
                    interactor.showFullSms(AbstractPayFlow.REQ_PAY_START, toSmsInfo(data.ui), null);
                    break;
                case Pay.NEXT_STEP_SMS_UP:
                    // its confirm goes to the method this answer names, however often it is sent
                    upSmsAnswer = data;
                    interactor.showUpSms(prepare != null && prepare.order != null ? prepare.order.id : null, data.ui);
                    break;
                case Pay.NEXT_STEP_FACE:
                    interactor.verifyFace(AbstractPayFlow.REQ_FACE_VERIFY, data.faceBusinessId, data.faceVerifyToken, null, null);
                    break;
                case Pay.NEXT_STEP_FINISH:
                    // a combined pay of which one part went through: its page says how to go on
                    if (data.partSuccess != null && data.result != null && PayResultConstants.PARTIAL_SUCCESS.equals(data.result.payStatus)) {
                        interactor.showCombinationPartSuccess(data.partSuccess, data.ui != null ? data.ui.title : null);
                        break;
                    }
                    if (data.isComplete || (data.result != null && "JDP_PAY_SUCCESS".equals(data.result.payStatus))) {
                        flow.proceed();
                    } else {
                        finishPay(data.result != null ? data.result.payStatus : "JDP_PAY_FAIL", data);
                    }
                    break;
                default:
                    handlePayResponse(flow, data);
                    break;
            }
        }

        @Override
        public int getId() {
            return STEP_PAY_RESULT;
        }

        /**
         * The SMS page's texts from the answer's display data.
         */
        protected SMSInfoBean toSmsInfo(UiInfoBean ui) {
            SMSInfoBean info = new SMSInfoBean();
            info.title = getString(R.string.jpp_sms_title);
            PrepareBean prepare = getPrepareBean();
            if (prepare != null) {
                info.brand = prepare.brand;
                PayChannelBean channel = prepare.getSelectedPayChannel();
                if (channel != null) {
                    info.infoTitle = channel.payAmount;
                }
            }
            if (ui != null) {
                info.tips = ui.tip;
                info.hint = ui.inputHint;
                info.infoTips = ui.title;
                info.infoExplain = ui.planDesc;
            }
            return info;
        }
    }

    //endregion

    //region state

    public BOOT getBootBean() {
        return bootBean;
    }

    public PrepareBean getPrepareBean() {
        return prepareBean;
    }

    public BTInfoBean getBtInfo() {
        return btInfo;
    }

    protected String getBizId() {
        return "";
    }

    public Context getAppContext() {
        return interactor.getActivity().getApplicationContext();
    }

    public String getString(int resId) {
        return interactor.getActivity().getString(resId);
    }

    public Pay getPay() {
        return (Pay) getStep(STEP_PAY);
    }

    public Step getPayByStep(int id) {
        return getStep(id);
    }

    @SuppressWarnings("unchecked")
    public Pay.RespBean getPayResponse() {
        Pay pay = getPay();
        JPPRespBean<Pay.RespBean, ControlBean> resp = pay == null ? null : pay.getOutput();
        return resp == null ? null : resp.data;
    }

    /**
     * The amount line shown over the password and SMS pages: a combined pay's is the part its
     * other channel pays.
     */
    public String getPayTip() {
        if (prepareBean == null) {
            return null;
        }
        CombinationChannelBean rest = combination != null ? combination.findSlaveOption() : null;
        if (rest != null && !TextUtils.isEmpty(rest.amount)) {
            return rest.amount;
        }
        PayChannelBean channel = prepareBean.getSelectedPayChannel();
        if (channel != null && !TextUtils.isEmpty(channel.payAmount)) {
            return channel.payAmount;
        }
        return prepareBean.order != null ? prepareBean.order.amount : null;
    }

    public boolean isLongPwdSet() {
        if (!TextUtils.isEmpty(downgradePayWay)) {
            return "pcPwd".equals(downgradePayWay);
        }
        return prepareBean != null && prepareBean.account != null
                && prepareBean.account.hasLongPwd && !prepareBean.account.hasShortPwd;
    }

    public void setDowngradePayWay(String payWay) {
        this.downgradePayWay = payWay;
    }

    public void setSelectedCardId(String cardId) {
        this.selectedCardId = cardId;
        if (btInfo != null) {
            btInfo.selectedCardId = cardId;
        }
    }

    public void setBindCardPayBean(JPPBindCardPayBean bean) {
        this.bindCardPayBean = bean;
    }

    /**
     * Forgets what the pages chose in this round (card, downgrade, BT card), before the cashier
     * is built again.
     */
    public void clearState() {
        downgradePayWay = null;
        selectedCardId = null;
        bindCardPayBean = null;
        bankCard = null;
        btInfo = null;
        combination = null;
        upSmsAnswer = null;
    }

    //endregion

    //region navigation

    public void goToStep(int id) {
        goTo(id);
    }

    /**
     * Runs the step of this id again with new data (the H5 page's prepare input).
     */
    public void formatString(int stepId, Object data) {
        goToWith(stepId, data);
    }

    public void preparePay() {
        clearState();
        goTo(STEP_PREPARE);
    }

    public void selectPayChannel(PayChannelBean channel) {
        if (prepareBean == null || channel == null) {
            return;
        }
        prepareBean.setSelectedPayChannel(channel);
        interactor.showCashier(prepareBean, channel.isBaitiaoActivation());
    }

    //endregion

    //region submits

    /**
     * The pay request for the selected channel, its coupon and installment, and the card chosen.
     */
    public Pay.ReqBean buildPayRequest() {
        Pay pay = getPay();
        Pay.ReqBean req = new Pay.ReqBean(bootBean);
        // the secret key of this pay session is kept between the submits
        if (pay != null && pay.getInput() != null) {
            req.secretKey = pay.getInput().secretKey;
        }
        if (TextUtils.isEmpty(req.secretKey)) {
            req.secretKey = JPUtils.createRandom(16);
        }
        req.external = getBizId();
        if (prepareBean != null) {
            req.businessType = prepareBean.businessType;
            PayChannelBean channel = prepareBean.getSelectedPayChannel();
            if (channel != null) {
                req.payChannelId = channel.id;
                req.payChannelToken = channel.token;
                req.payChannelSign = channel.sign;
                req.payEnum = channel.payEnum;
                req.bizMethod = channel.bizMethod;
                Pay.ExtraInfoBean extra = new Pay.ExtraInfoBean();
                extra.businessType = prepareBean.businessType;
                channel.updateExtraInfo(extra);
                req.extra = extra;
            }
        }
        // a combined pay: its main channel with the other channel for the rest, and the choices (plan, coupon) of the part that has them
        if (combination != null && combination.masterChannel != null) {
            CombinationChannelBean master = combination.masterChannel;
            req.payChannelId = master.id;
            req.payChannelToken = master.token;
            req.payChannelSign = master.sign;
            req.payEnum = master.payEnum;
            req.bizMethod = master.bizMethod;
            req.extra = new Pay.ExtraInfoBean();
            req.extra.businessType = req.businessType;
            req.extra.combinId = combination.slaveChannelId;
            req.extra.readCombinationChannel(master);
            if (combination.findSlaveOption() != null) {
                req.extra.readCombinationChannel(combination.findSlaveOption());
            }
        }
        if (!TextUtils.isEmpty(downgradePayWay)) {
            req.payWayType = downgradePayWay;
        }
        if (bankCard != null) {
            req.card = bankCard;
        }
        return req;
    }

    protected void submitPay(Pay.ReqBean req) {
        interactor.showFragmentLoading();
        goToWith(STEP_PAY, req);
    }

    /**
     * The cashier's pay button: the selected channel, or its own page for a new card.
     */
    public void continueCheckout() {
        // the cashier's own pay: a combined page left before it paid hands on no combination
        combination = null;
        PayChannelBean channel = prepareBean == null ? null : prepareBean.getSelectedPayChannel();
        if (channel == null) {
            showError(new JPException(getString(R.string.jpp_err)));
            return;
        }
        if (channel.isBaitiaoActivation()) {
            queryBaitiao(prepareBean);
            return;
        }
        if (channel.isAddCard()) {
            interactor.showBankNumberVerify(channel, prepareBean.uris != null ? prepareBean.uris.protocolUrl : null, null);
            return;
        }
        // a channel the cashier offers with fingerprint: this device's fingerprint check first
        if ("fingerprint".equals(channel.commendPayWay) && TextUtils.isEmpty(downgradePayWay)) {
            verifyFingerprint();
            return;
        }
        submitPay(buildPayRequest());
    }

    /**
     * The fingerprint module's check of this session on the device; its result pays or falls back
     * to the password (handleFingerprintResult).
     */
    protected void verifyFingerprint() {
        if (interactor.getFingerprint() == null) {
            interactor.initFingerprint();
        }
        JPPMFingerprint fingerprint = interactor.getFingerprint();
        if (fingerprint == null) {
            handleFingerprintResult(new FingerprintVerifyResultBean(JPPMFingerprint.CODE_NO_MODULE));
            return;
        }
        final Step<FingerprintVerifyReqBean, FingerprintVerifyResultBean> verify =
                fingerprint.createVerifyBusiness(AbstractPayFlow.REQ_PAY_START, interactor.getActivity());
        verify.setInput(new FingerprintVerifyReqBean(fingerprint.getDeviceId(), bootBean.session));
        new Flow().thenWith(verify, PayCore.getUserCaseManager())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step prev) {
                        handleFingerprintResult(verify.getOutput());
                        flow.proceed();
                    }
                }, PayCore.getUserCaseManager())
                .start(errorCallback());
    }

    public void submitBasicPay() {
        submitPay(buildPayRequest());
    }

    public void submitOriginalPricePay() {
        Pay.ReqBean req = buildPayRequest();
        req.isOriginalPricePay = true;
        submitPay(req);
    }

    public void submitShortPwd(String password) {
        Pay.ReqBean req = buildPayRequest();
        req.shortPwd = password;
        submitPay(req);
    }

    public void submitLongPwd(String password) {
        Pay.ReqBean req = buildPayRequest();
        req.longPwd = password;
        submitPay(req);
    }

    public void submitSmsCode(String code) {
        Pay.ReqBean req = buildPayRequest();
        req.smsCode = code;
        Pay.RespBean last = getPayResponse();
        if (last != null) {
            req.signResult = last.signResult;
        }
        submitPay(req);
    }

    /**
     * The user sent the upstream SMS: the server's next method checks it.
     */
    public void submitSmsConfirm() {
        Pay.ReqBean req = buildPayRequest();
        Pay.RespBean last = upSmsAnswer != null ? upSmsAnswer : getPayResponse();
        if (last != null) {
            req.nextMethod = last.nextMethod;
            req.signResult = last.signResult;
        }
        submitPay(req);
    }

    public void submitFaceToken(String token) {
        Pay.ReqBean req = buildPayRequest();
        req.payWayType = "face";
        req.signResult = token;
        submitPay(req);
    }

    public void submitBtFaceToken(String token) {
        if (btInfo != null) {
            btInfo.faceToken = token;
        }
        onBtQuickAdd(btInfo, null, false);
    }

    public void submitBtFaceTokenWithCard(String token) {
        if (btInfo != null) {
            btInfo.faceToken = token;
        }
        onBtQuickAdd(btInfo, bindCardPayBean != null ? bindCardPayBean.card : bankCard, true);
    }

    /**
     * The credit confirm page's name, identity number and mobile.
     */
    public void submitIdentification(String name, String identity, String mobile) {
        Pay.BankCardBean card = bankCard != null ? bankCard : new Pay.BankCardBean();
        card.telephone = mobile;
        // the credit path sends the card, not the pay request: the identity goes with the card
        card.identification = new Pay.IdentificationBean();
        card.identification.type = Pay.IdentificationBean.TYPE_ID;
        card.identification.number = identity;
        card.identification.name = name;
        bankCard = card;
        Pay.ReqBean req = buildPayRequest();
        req.realname = name;
        req.cardHolder = name;
        req.identity = identity;
        if (btInfo != null) {
            onBankCardSelected(card);
        } else {
            submitPay(req);
        }
    }

    /**
     * The combined pay page's choice: the pay requests of this round (and the checks they ask for)
     * go with it.
     */
    public void submitCombination(CombinationInfoBean combination) {
        this.combination = combination;
        submitPay(buildPayRequest());
    }

    public void submitBindCard(JPPBindCardPayBean input) {
        setBindCardPayBean(input);
        if (input != null) {
            bankCard = input.card;
            if (input.channel != null && prepareBean != null) {
                prepareBean.setSelectedPayChannel(input.channel);
            }
        }
        Pay.ReqBean req = buildPayRequest();
        if (input != null && input.card != null) {
            req.card = input.card;
            req.cardNo = input.card.number;
            if (!TextUtils.isEmpty(input.token)) {
                req.payChannelToken = input.token;
            }
        }
        submitPay(req);
    }

    public void submitSilentBindCard(JPPSilentBindCardInfoBean bean) {
        Pay.ReqBean req = buildPayRequest();
        if (bean != null) {
            req.cardNo = bean.card;
            if (req.card == null) {
                req.card = new Pay.BankCardBean();
            }
            req.card.number = bean.card;
            req.card.telephone = bean.phone;
        }
        submitPay(req);
    }

    public void submitUnReceivePhone(JPPUnReceiveCheckPhonePayBean bean) {
        Pay.ReqBean req = buildPayRequest();
        if (bean != null) {
            if (req.card == null) {
                req.card = new Pay.BankCardBean();
            }
            req.card.telephone = bean.telephone;
        }
        submitPay(req);
    }

    /**
     * The H5 page's result: its token pays, a failure code ends the flow.
     */
    public void submitBrowserResult(JPPBrowserPayResultBean result) {
        if (result == null || !"0".equals(result.code) && TextUtils.isEmpty(result.token)) {
            finishPay(new PayResultBean("JDP_PAY_FAIL", result == null ? null : result.code, result == null ? null : result.message));
            return;
        }
        Pay.ReqBean req = buildPayRequest();
        if (!TextUtils.isEmpty(result.token)) {
            req.signResult = result.token;
        }
        submitPay(req);
    }

    /**
     * The success pages' done (event 258): the next page the pay answer asks for, in the order
     * animation, real-name result (needAuthPage), pay result (needSucPage), default pay-way guide
     * (needSet with its setting); after the last one the flow ends with the answer's result. The
     * guide ends the flow itself once its choice is reported.
     */
    public void submitExtraData(Pay.RespBean data) {
        UiInfoBean ui = data == null ? null : data.ui;
        if (ui != null) {
            if (successPage < SUCCESS_REAL_NAME && ui.isShowRealnameSuccess) {
                successPage = SUCCESS_REAL_NAME;
                interactor.showRealNameSuccess(ui);
                return;
            }
            if (successPage < SUCCESS_RESULT && ui.isShowSuccess) {
                successPage = SUCCESS_RESULT;
                interactor.showPaySuccessResult(ui);
                return;
            }
            if (successPage < SUCCESS_GUIDE && ui.isGuide && ui.setInfo != null) {
                successPage = SUCCESS_GUIDE;
                interactor.showGuideDefaultPay(ui.setInfo);
                return;
            }
        }
        finishPay(data != null && data.result != null ? data.result.payStatus : "JDP_PAY_SUCCESS", data);
    }

    public void handleFingerprintResult(FingerprintVerifyResultBean result) {
        if (result != null && result.code == JPPMFingerprint.CODE_SUCCESS && !TextUtils.isEmpty(result.result)) {
            Pay.ReqBean req = buildPayRequest();
            req.payWayType = "fingerprint";
            req.signResult = result.result;
            submitPay(req);
        } else {
            // the fingerprint failed: the password instead
            setDowngradePayWay(isLongPwdSet() ? "pcPwd" : "mobilePwd");
            PrepareBean prepare = getPrepareBean();
            PasswordPageBean page = new PasswordPageBean(prepare == null || prepare.isSecurityKeyboard);
            if (isLongPwdSet()) {
                interactor.showLongPassword(page, getPayTip());
            } else {
                interactor.showPassword(page, getPayTip());
            }
        }
    }

    /**
     * Sends the SMS code again (subclasses: dispose).
     */
    public void resendSms() {
        dispose();
    }

    /**
     * What the subclass does to send the verification again.
     */
    public void dispose() {
        Pay.ReqBean req = buildPayRequest();
        req.smsCode = null;
        goToWith(STEP_PAY, req);
    }

    public void refreshCardInfo() {
        preparePay();
    }

    //endregion

    //region credit (baitiao)

    protected void onBankCardSelected(Pay.BankCardBean card) {
        this.bankCard = card;
        submitPay(buildPayRequest());
    }

    protected void onBtQuickAdd(BTInfoBean info, Pay.BankCardBean card, boolean isAddCard) {
        Pay.ReqBean req = buildPayRequest();
        req.isBT = true;
        req.card = card;
        if (info != null) {
            req.payChannelToken = info.token;
        }
        submitPay(req);
    }

    protected BTQuery.ReqBean buildBtQueryRequest(PrepareBean prepareBean) {
        BTQuery.ReqBean req = new BTQuery.ReqBean(bootBean);
        PayChannelBean channel = prepareBean == null ? null : prepareBean.getSelectedPayChannel();
        if (channel != null) {
            req.payChannelId = channel.id;
            req.payChannelToken = channel.token;
            req.payChannelSign = channel.sign;
            req.payEnum = channel.payEnum;
            Pay.ExtraInfoBean extra = new Pay.ExtraInfoBean();
            extra.businessType = prepareBean.businessType;
            channel.updateExtraInfo(extra);
            req.extra = extra;
        }
        return req;
    }

    protected BTEncryptInfo.ReqBean buildBtEncryptRequest(PrepareBean prepareBean, BTInfoBean btInfo, Pay.BankCardBean card) {
        BTEncryptInfo.ReqBean req = new BTEncryptInfo.ReqBean(bootBean);
        PayChannelBean channel = prepareBean == null ? null : prepareBean.getSelectedPayChannel();
        if (channel != null) {
            req.payChannelId = channel.id;
            req.payChannelSign = channel.sign;
            req.payEnum = channel.payEnum;
        }
        if (btInfo != null) {
            req.token = btInfo.token;
        }
        req.card = card;
        return req;
    }

    /**
     * Asks the credit data of the selected channel, then shows the credit confirm page.
     */
    public void queryBaitiao(PrepareBean prepareBean) {
        final BTQuery query = new BTQuery(PayCore.getHttpService());
        query.setInput(buildBtQueryRequest(prepareBean));
        interactor.showLoading();
        new Flow().thenWith(query, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step prev) {
                        interactor.hideLoading();
                        JPPRespBean<BTInfoBean, ControlBean> resp = query.getOutput();
                        if (resp == null || !resp.isSuccessful() || resp.data == null) {
                            throw new JPException(resp != null && !TextUtils.isEmpty(resp.message) ? resp.message : getString(R.string.jpp_err));
                        }
                        btInfo = resp.data;
                        if (!TextUtils.isEmpty(selectedCardId)) {
                            btInfo.selectedCardId = selectedCardId;
                        }
                        interactor.showBaitiaoConfirm(btInfo);
                        flow.proceed();
                    }
                }, PayCore.getUserCaseManager())
                .start(errorCallback());
    }

    /**
     * Asks the encrypted credit data (face and SMS check), then sends the credit SMS.
     */
    protected void requestBtEncrypt(PrepareBean prepareBean, final BTInfoBean info) {
        final BTEncryptInfo encrypt = new BTEncryptInfo(PayCore.getHttpService());
        encrypt.setInput(buildBtEncryptRequest(prepareBean, info, bankCard));
        new Flow().thenWith(encrypt, PayCore.getUserCaseExecutor())
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step prev) {
                        JPPRespBean<BTInfoBean, ControlBean> resp = encrypt.getOutput();
                        if (resp == null || !resp.isSuccessful()) {
                            throw new JPException(resp != null && !TextUtils.isEmpty(resp.message) ? resp.message : getString(R.string.jpp_err));
                        }
                        if (resp.data != null) {
                            btInfo = resp.data;
                        }
                        // the face page with the credit's title and tip; its result comes back by the request code
                        interactor.showFaceVerify(btInfo.isAddCard() ? AbstractPayFlow.REQ_CHANNEL_SELECT_NEW : AbstractPayFlow.REQ_CHANNEL_ALT,
                                btInfo.faceBusinessId, btInfo.faceToken, null, null, btInfo.faceTitle, btInfo.faceTip,
                                prepareBean == null ? null : prepareBean.brand);
                        flow.proceed();
                    }
                }, PayCore.getUserCaseManager())
                .start(errorCallback());
    }

    private FlowCallback errorCallback() {
        return new FlowCallback() {
            @Override
            public void onNext(Flow flow) {
            }

            @Override
            public void onError(Throwable throwable) {
                showError(throwable);
            }
        };
    }

    //endregion

    //region the end

    public void cancel() {
        finishWithStatus("JDP_PAY_CANCEL");
    }

    public void finishWithStatus(String status) {
        finishPay(new PayResultBean(status));
    }

    public void finishPay(String status, Pay.RespBean resp) {
        PayResultBean result = resp != null && resp.result != null ? resp.result : new PayResultBean();
        result.payStatus = TextUtils.isEmpty(status) ? result.payStatus : status;
        finishPay(result);
    }

    /**
     * Ends the flow once: the host closes with the result (on the main thread).
     */
    public void finishPay(final PayResultBean result) {
        if (finished) {
            return;
        }
        finished = true;
        PayLogger.info("Finish:" + (result == null ? null : result.payStatus));
        Runnable close = new Runnable() {
            @Override
            public void run() {
                interactor.hideLoading();
                interactor.closeWithResult(RESULT_CODE, result);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            close.run();
        } else {
            main.post(close);
        }
    }

    /**
     * An error of a step: an exit error ends the flow with its result, any other only hides the
     * loading (the host shows its message) and the page stays.
     */
    public void showError(final Throwable throwable) {
        PayLogger.logThrowable(throwable);
        Throwable cause = throwable;
        while (cause != null && !(cause instanceof JPPExitExcepton) && cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        if (cause instanceof JPPExitExcepton) {
            JPPExitExcepton exit = (JPPExitExcepton) cause;
            finishPay(exit.data != null ? exit.data : new PayResultBean("JDP_PAY_FAIL"));
            return;
        }
        Runnable hide = new Runnable() {
            @Override
            public void run() {
                interactor.hideLoading();
                interactor.hideFragmentLoading();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hide.run();
        } else {
            main.post(hide);
        }
    }

    //endregion
}

/*
 * Abstract controller for the external pay path. initialize chains the steps in order: the
 * interactor step, the subclass's nextNode, the subclass's prepare use case, PrepareStep,
 * PreparePay, the prepare task, Pay, PayResultHandler and the success step. Each step's output
 * becomes the next step's input. Requests built here are tagged with EXTERNAL_PATH. The
 * ExternalPrepareBean held by PrepareStep (id 35) later fills appId and payParam on requests that
 * leave them blank. Bank-card selection branches on the BT info's recommended pay way, and dispose
 * sends a repeat-SMS request built from the last pay response.
 */
package com.branorio.pay.core.external;

import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.util.PayErrorMessages;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.AbstractPayFlow;
import com.branorio.pay.core.JPPExitExcepton;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.PayFlowController;
import com.branorio.pay.core.baitiao.BTBankCardBean;
import com.branorio.pay.core.baitiao.BTEncryptInfo;
import com.branorio.pay.core.baitiao.BTInfoBean;
import com.branorio.pay.core.baitiao.BTQuery;
import com.branorio.pay.core.bean.BasePayReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PasswordPageBean;
import com.branorio.pay.core.bean.PayResultBean;
import com.branorio.pay.core.bean.PrepareBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.PreparePay;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.lib.util.JPObjects;

public abstract class ExternalPayBase<BOOT extends JPPBootBean, INTERACTOR extends AbstractPayFlow>
        extends PayFlowController<BOOT, INTERACTOR> {

    /**
     * When the prepare response's nextStep equals this value, PrepareStep returns without running
     * the next step.
     */
    public static final String TO_LOGIN_PAGE_STEP = "TOLOGINPAGE";
    /**
     * PayResultHandler treats this nextStep the same as "PayInfo" and shows the cashier.
     */
    public static final String TO_SELECT_CHANNEL_STEP = "TOSELECTPAYCHANNEL";
    public static final String TO_PAY_INDEX_STEP = "TOPAYINDEX";
    /**
     * Written into the external field of BT query, BT encrypt, pay and prepare-pay requests, and
     * also returned as the biz id.
     */
    public static final String EXTERNAL_PATH = "external/";

    /**
     * Created lazily by the first sendRepeatSms call and reused afterwards, so its input stays
     * bound to the pay response seen on that first call.
     */
    protected RepeatSms repeatSms;

    public ExternalPayBase(BOOT bootBean, INTERACTOR interactor) {
        super(bootBean, interactor);
    }

    @Override
    protected void initialize() {
        // Steps added with thenWith are given the use-case manager or the executor to run on.
        // createPrepareUseCase and createSuccessStep are added with plain then.
        thenWith(createInteractorStep(), PayCore.getUserCaseManager())
                .thenWith(nextNode(), PayCore.getUserCaseExecutor())
                .then(createPrepareUseCase())
                .thenWith(createPrepareResultUseCase(), PayCore.getUserCaseManager())
                .thenWith(new PreparePay(PayCore.getHttpService()), PayCore.getUserCaseExecutor())
                .thenWith(createPrepareTask(), PayCore.getUserCaseManager())
                .thenWith(new Pay(PayCore.getHttpService()), PayCore.getUserCaseExecutor())
                .thenWith(new PayResultHandler(), PayCore.getUserCaseManager())
                .then(createSuccessStep());
    }

    /**
     * Returns a new PrepareStep on each call. initialize calls it once, so the flow holds a single
     * instance, which getExternalPrepare finds by id 35.
     */
    protected <D extends ExternalPrepareBean> Step<JPPRespBean<D, ControlBean>, ExternalPrepareBean> createPrepareResultUseCase() {
        return new PrepareStep<>();
    }

    @Override
    protected BTQuery.ReqBean buildBtQueryRequest(PrepareBean prepareBean) {
        final BTQuery.ReqBean req = super.buildBtQueryRequest(prepareBean);
        req.external = EXTERNAL_PATH;
        return req;
    }

    @Override
    protected BTEncryptInfo.ReqBean buildBtEncryptRequest(PrepareBean prepareBean, BTInfoBean btInfo, Pay.BankCardBean card) {
        final BTEncryptInfo.ReqBean req = super.buildBtEncryptRequest(prepareBean, btInfo, card);
        req.external = EXTERNAL_PATH;
        return req;
    }

    @Override
    protected String getBizId() {
        return EXTERNAL_PATH;
    }

    @Override
    public Pay.ReqBean buildPayRequest() {
        final Pay.ReqBean bean = super.buildPayRequest();
        // super.buildPayRequest may return null; in that case no tag or prepare values are applied
        // and null is returned.
        if (bean != null) {
            bean.external = EXTERNAL_PATH;
            applyExternalPrepare(bean);
        }
        return bean;
    }

    /**
     * Returns null when no step has id 35, or before PrepareStep has stored a bean, because a null
     * output fails the instanceof check.
     */
    protected ExternalPrepareBean getExternalPrepare(){
        // 35 is the id of PrepareStep
        Step step = getStep(35);
        if(step != null && step.getOutput() instanceof ExternalPrepareBean){
            return (ExternalPrepareBean) step.getOutput();
        }
        return null;
    }

    /**
     * Only blank request fields are filled, so values already on the request win. For example,
     * req.appId "" with external.appId "A" becomes "A", while req.payParam "P" stays "P" whatever
     * external holds.
     */
    protected void applyExternalPrepare(BasePayReqBean req){
        final ExternalPrepareBean external = getExternalPrepare();
        if( external != null ){
            if( TextUtils.isEmpty(req.appId) && !TextUtils.isEmpty(external.appId) ){
                req.appId = external.appId;
            }
            if( TextUtils.isEmpty(req.payParam) && !TextUtils.isEmpty(external.payParam)){
                req.payParam = external.payParam;
            }
        }
    }

    @Override
    public void dispose() {
        sendRepeatSms();
    }

    protected void sendRepeatSms() {
        // The first call needs a pay response. Without one it shows the params error and sends
        // nothing. Later calls skip this block and reuse the existing repeatSms with its original
        // input.
        if (repeatSms == null) {
            final Pay.RespBean respBean = getPayResponse();
            if (respBean == null) {
                final JPException exception = new JPException(getString(R.string.jpp_params_err));
                JPLog.e(exception);
                showError(exception);
                return;
            }
            repeatSms = new RepeatSms(PayCore.getHttpService());
            repeatSms.setInput(new RepeatSms.ReqBean(bootBean, respBean.smsRepeat));
        }
        // Runs in a fresh Flow on the executor, separate from the main flow. Errors are only
        // logged.
        new Flow().thenWith(repeatSms, PayCore.getUserCaseExecutor()).execute(new FlowCallback() {

            @Override
            public void onNext(Flow flow) {
                final RepeatSms.RespBean repeatResp = repeatSms.getOutput();
                // Only a non-empty signResult is copied, onto the request returned by
                // buildPayRequest.
                if (repeatResp != null && !TextUtils.isEmpty(repeatResp.signResult)) {
                    final Pay.ReqBean payReq = buildPayRequest();
                    payReq.signResult = repeatResp.signResult;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                JPLog.e(throwable);
            }
        });
    }

    /**
     * Runs right after the interactor step; its output is the input of the step from
     * createPrepareUseCase.
     */
    protected abstract SimpleStep nextNode();

    protected abstract Step createPrepareUseCase();

    /**
     * btInfo and its commendPayWay must be non-null, since a switch on a null string throws. An
     * unknown pay way is only logged and no page is shown.
     */
    @Override
    protected void onBankCardSelected(Pay.BankCardBean card) {
        PayLogger.trace("");
        final PrepareBean prepareBean = getPrepareBean();
        final BTInfoBean btInfo = getBtInfo();
        switch (btInfo.commendPayWay) {
            case "activeCode":
                onBtQuickAdd(btInfo, card, btInfo.isAddCard());
                break;
            case "mobilePwd": {
                // mobilePwd shows the short password page with modifyPwdUrl as the forget link,
                // and pcPwd shows the long page with modifyPcPwdUrl. The link is left unset when
                // uris is null.
                final PasswordPageBean pageBean = new PasswordPageBean(prepareBean.isSecurityKeyboard);
                if (prepareBean.uris != null) {
                    pageBean.forgetUrl = prepareBean.uris.modifyPwdUrl;
                }
                interactor.showPassword(pageBean, getPayTip());
            }
            break;
            case "pcPwd": {
                final PasswordPageBean pageBean = new PasswordPageBean(prepareBean.isSecurityKeyboard);
                if (prepareBean.uris != null) {
                    pageBean.forgetUrl = prepareBean.uris.modifyPcPwdUrl;
                }
                interactor.showLongPassword(pageBean, getPayTip());
            }
            break;
            case "btQuickFace":
                // Face plus SMS verification goes through the encrypt request; any other
                // btQuickFace case jumps to step 49 with the BT info.
                if (btInfo.isVerifyFaceAndSms()) {
                    requestBtEncrypt(prepareBean, btInfo);
                } else {
                    goToWith(49, btInfo);
                }
                break;
            default:
                PayLogger.error("Unknown pay way(" + btInfo.commendPayWay + ")");
        }
    }

    @Override
    protected void onBtQuickAdd(BTInfoBean btInfo, Pay.BankCardBean bankCard, boolean fromSelected) {
        final Pay.ReqBean payReq = buildPayRequest();
        // Clears any SMS code on the request before it is filled with BT data and handed to step
        // 64.
        payReq.smsCode = null;
        fillBtPayReq(payReq, btInfo, bankCard);
        goToWith(64, payReq);
    }

    protected void fillBtPayReq(Pay.ReqBean payReq, BTInfoBean btInfo, Pay.BankCardBean bankCard) {
        payReq.isBT = true;
        payReq.bizMethod = null;
        payReq.payChannelToken = btInfo.token;
        payReq.card = bankCard;
        final BTBankCardBean btCard = btInfo.getSelectedCard();
        // Without a selected BT card, cardToken keeps whatever buildPayRequest set.
        if (btCard != null) {
            payReq.cardToken = btCard.token;
        }
        // code is "1" only when face and SMS are both verified; otherwise it is cleared.
        payReq.code = btInfo.isVerifyFaceAndSms() ? "1" : null;
    }

    protected class PrepareStep<D extends ExternalPrepareBean> implements Step {
        private JPPRespBean<D, ControlBean> prepareResp;
        private ExternalPrepareBean externalPrepare;

        @Override
        public Object getInput() {
            return getPrepareResp();
        }

        @Override
        public Object getOutput() {
            return getExternalPrepare();
        }

        @Override
        public void setInput(Object data) {
            this.setPrepareResp((JPPRespBean) data);
        }

        public JPPRespBean<D, ControlBean> getPrepareResp() {
            return prepareResp;
        }

        public void setPrepareResp(JPPRespBean<D, ControlBean> prepareResp) {
            this.prepareResp = prepareResp;
        }

        public ExternalPrepareBean getExternalPrepare() {
            return externalPrepare;
        }

        @Override
        public void onExecute(Flow flow, Step prepareResultStep) {
            interactor.hideLoading();
            // The prepare response is read from the previous step's output, not from the value
            // given to setInput.
            prepareResp = (JPPRespBean<D, ControlBean>) prepareResultStep.getOutput();
            // A failed response or one with no data ends the flow with a JPPExitExcepton that
            // carries the timeout message and a JDP_PAY_FAIL result with the server's error code
            // and message.
            if (!prepareResp.isSuccessful() || prepareResp.data == null) {
                PayLogger.error("PreparePay error:" + prepareResp.message);
                throw new JPPExitExcepton(PayErrorMessages.getTimeout(bootBean), new PayResultBean("JDP_PAY_FAIL", prepareResp.errorCode, prepareResp.message));
            }
            final ExternalPrepareBean external = JPObjects.cloneObject(prepareResp.data);
            // Stored before the nextStep check, so the bean is available through
            // getExternalPrepare even when the flow stops at the login step.
            this.externalPrepare = external;
            PayLogger.info("ExternalPrepare nextstep:" + external.nextStep);
            if (TO_LOGIN_PAGE_STEP.equals(external.nextStep)) {
                // Returning without flow.runNext stops this path here, so PreparePay never runs.
                return;
            }

            // Both values are assigned unconditionally, even when null, before PreparePay.ReqBean
            // is built from the boot bean.
            bootBean.appId = external.appId;
            bootBean.payParam = external.payParam;

            final PreparePay.ReqBean req = new PreparePay.ReqBean(bootBean);
            req.isFingerprintAvailable = interactor.getFingerprint() != null;
            req.external = getBizId();

            // externalPrepare is already set, so getExternalPrepare finds this same step and fills
            // any field the request left blank.
            applyExternalPrepare(req);

            flow.runNext(req);
        }

        @Override
        public int getId() {
            // Must match the id looked up in getExternalPrepare; changing one without the other
            // makes that lookup return null.
            return 35;
        }
    }

    /**
     * Handles three nextStep cases itself, returning true: InputSMS shows the SMS page,
     * InputBigSMS the full SMS page, and PayInfo or TOSELECTPAYCHANNEL the cashier with a clone of
     * the prepare bean. Null data and every other nextStep are left to super.isSpecialFlow.
     */
    protected class PayResultHandler extends PayFlowController<BOOT, INTERACTOR>.PayResponseTask {

        protected PayResultHandler() {
            super();
        }

        @Override
        protected boolean isSpecialFlow(JPPRespBean<Pay.RespBean, ControlBean> respBean) {
            final Pay.RespBean data = respBean.data;
            if (data != null) {
                final PrepareBean prepareBean = getPrepareBean();
                if ("InputSMS".equals(respBean.data.nextStep)) {
                    interactor.showSms(65537, toSmsInfo(data.ui), data.reBindCardType);
                    return true;
                }
                if ("InputBigSMS".equals(respBean.data.nextStep)) {
                    interactor.showFullSms(65537, toSmsInfo(data.ui), data.reBindCardType);
                    return true;
                }
                if ("PayInfo".equals(respBean.data.nextStep) || TO_SELECT_CHANNEL_STEP.equals(data.nextStep)) {
                    final PrepareBean desktopPrepareBean = getPrepareBean();
                    interactor.showCashier(JPObjects.cloneObject(desktopPrepareBean), true);
                    return true;
                }
            }
            return super.isSpecialFlow(respBean);
        }
    }
}

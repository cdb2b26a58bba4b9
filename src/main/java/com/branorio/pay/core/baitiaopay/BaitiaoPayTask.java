/*
 * Runs Baitiao quick pay as a chain of steps on this flow: initialize links an interactor step, a
 * step that resets fingerprint state and builds the prepare request, the PreparePay and Pay calls
 * each followed by branch handling, and a success step. The prepare bean's activation flag
 * decides, in submitBindCard and dispose, between the inherited handling and onBtQuickAdd.
 * onBtQuickAdd sends the activation SMS in its own Flow, keeps the returned token in the BT info
 * and preloads the Pay input before showing the SMS page.
 */
package com.branorio.pay.core.baitiaopay;

import android.text.TextUtils;

import com.selroza.risk.biometric.core.BiometricManager;
import com.branorio.pay.R;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.PayFlowController;
import com.branorio.pay.core.baitiao.BTBankCardBean;
import com.branorio.pay.core.baitiao.BTInfoBean;
import com.branorio.pay.core.baitiao.BTSendSMS;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PasswordPageBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.PrepareBean;
import com.branorio.pay.core.bean.SMSInfoBean;
import com.branorio.pay.core.bindcard.JPPBindCardPayBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.PreparePay;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.PassThroughStep;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;

/**
 * 白条快捷支付流程
 *
 */
public class BaitiaoPayTask extends PayFlowController<JPPBootBean, BaitiaoPayController> {

    public BaitiaoPayTask(JPPBootBean bean, BaitiaoPayController controller) {
        super(bean, controller);
    }

    @Override
    protected void initialize() {

        // 1. 获取下发的参数
        // 2. 预支付前先调用指纹的接口，重置指纹状态
        // 3. 调用预下单接口
        // 4. 分支的处理
        // 5. 获取提交支付后的接口（有密和无密）
        // 6. 支付成功和失败后的分支处理

        thenWith(createInteractorStep(), PayCore.getUserCaseManager())
                // 2. 预支付前先调用指纹的接口，重置指纹状态
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step step) {
                        // The chain is built on this task, so the Flow handed in is this task and
                        // the cast reaches its bootBean.
                        BaitiaoPayTask task = (BaitiaoPayTask) flow;
                        PreparePay.ReqBean input = new PreparePay.ReqBean(task.bootBean);

                        // The fingerprint state is reset before it is read, so the prepare request
                        // reports availability from a fresh state rather than from an earlier
                        // attempt.
                        interactor.resetState();
                        input.isFingerprintAvailable = interactor.getFingerprintInfo() != null;

                        // Hands the built request to the next step, PreparePay, through runNext.
                        flow.runNext(input);
                    }
                }, PayCore.getUserCaseExecutor())
                // 3. 调用预下单接口
                .thenWith(new PreparePay(PayCore.getHttpService()), PayCore.getUserCaseExecutor())
                .thenWith(createPrepareTask(), PayCore.getUserCaseManager())
                // 5. 获取提交支付后的接口（有密和无密）
                .thenWith(new Pay(PayCore.getHttpService()), PayCore.getUserCaseExecutor())
                // 6. 支付成功和失败后的分支处理
                .thenWith(new PayResponseTask(), PayCore.getUserCaseManager())
                .then(createSuccessStep());
    }

    /**
     * When activation is needed, the bind-card input is stored first so dispose can reuse its card
     * on an SMS resend, and the activation SMS is requested with the add-card flag taken from the
     * BT info rather than from the caller; otherwise the inherited bind-card handling runs.
     */
    @Override
    public void submitBindCard(JPPBindCardPayBean input) {

        PayLogger.debug("");

        // 1. 查看是否需要白条激活
        // 2. 不需要白条激活, 走旧的流程
        // 3. 需要白条激活，走开通白条流程
        if (getPrepareBean().isBaitiaoActivation()) {
            setBindCardPayBean(input);
            BTInfoBean info = getBtInfo();
            onBtQuickAdd(info, input.card, info.isAddCard());
        } else {
            super.submitBindCard(input);
        }
    }

    /**
     * Requests the SMS again. With activation it resends using the stored bind-card card for a new
     * card, or the current bankCard otherwise; without activation it rebuilds the Pay request and
     * jumps with goToWith to id 64.
     */
    @Override
    public void dispose() {
        // 判断是否需要激活
        if (getPrepareBean().isBaitiaoActivation()) {
            // 需要激活走 onBtQuickAdd 这里
            BTInfoBean info = getBtInfo();
            // Missing BT info is only logged: nothing is sent and no error reaches the interactor.
            if (info == null) {
                PayLogger.error("白条快捷短信重发缺少" + BTInfoBean.class.getName() + "数据");
            } else {
                if (info.isAddCard()) {
                    onBtQuickAdd(info, bindCardPayBean.card, true);
                } else {
                    onBtQuickAdd(info, bankCard, false);
                }
            }
        } else {
            // 不需要激活走正常支付流程
            Pay.ReqBean input = buildPayRequest();
            // Cleared so the rebuilt request carries no previously typed code.
            input.smsCode = null;
            goToWith(64, input);
        }
    }

    /**
     * Picks the next page from the BT info's recommended pay way: pcPwd shows the short password
     * page with the PC-password reset link, mobilePwd shows the long password page with the
     * password reset link, activeCode requests the activation SMS for the card passed in, and
     * btQuickFace requests encryption when face and SMS are both required or otherwise jumps to id
     * 49. Any other value is only logged.
     */
    @Override
    public void onBankCardSelected(Pay.BankCardBean bean) {

        PayLogger.debug("");

        PrepareBean prepareBean = getPrepareBean();
        BTInfoBean btInfo = getBtInfo();
        String way = btInfo.commendPayWay;

        switch (way) {
            case "pcPwd":
                PasswordPageBean mPcPwdPage = new PasswordPageBean(prepareBean.isSecurityKeyboard);

                if (prepareBean.uris != null) {
                    mPcPwdPage.forgetUrl = prepareBean.uris.modifyPcPwdUrl;
                }

                interactor.showPassword(mPcPwdPage, getPayTip());
                break;
            case "mobilePwd":
                PasswordPageBean mCustomPage = new PasswordPageBean(prepareBean.isSecurityKeyboard);

                if (prepareBean.uris != null) {
                    mCustomPage.forgetUrl = prepareBean.uris.modifyPwdUrl;
                }

                interactor.showLongPassword(mCustomPage, getPayTip());
                break;
            case "activeCode":
                onBtQuickAdd(btInfo, bean, btInfo.isAddCard());
                break;
            case "btQuickFace":
                if (btInfo.isVerifyFaceAndSms()) {
                    requestBtEncrypt(prepareBean, btInfo);
                } else {
                    goToWith(49, btInfo);
                }
                break;
            default:
                PayLogger.error("Unknown pay way(" + btInfo.commendPayWay + ")");
                break;
        }
    }

    /**
     * 开通白条
     *
     * @param info    BT 数据
     * @param bean    卡信息
     * @param isAddID 是否为新增卡
     */
    @Override
    protected void onBtQuickAdd(BTInfoBean info, Pay.BankCardBean bean, boolean isAddID) {

        PayLogger.debug("");

        PrepareBean prepareBean = getPrepareBean();
        PayChannelBean payChannel = prepareBean.getSelectedPayChannel();
        BTBankCardBean btBankCard = info.getSelectedCard();

        Pay.ExtraInfoBean extraInfo = new Pay.ExtraInfoBean();
        extraInfo.businessType = prepareBean.businessType;

        // businessType is set first, and the selected channel then updates the same object before
        // it becomes input.extra.
        payChannel.updateExtraInfo(extraInfo);

        BTSendSMS.ReqBean input = new BTSendSMS.ReqBean(bootBean);

        input.extra = extraInfo;
        input.sdkToken = BiometricManager.getInstance().getCacheTokenByBizId(getAppContext(), "pay", bootBean.session);
        // Prefers the selected BT card's id; with no card or an empty id it falls back to the
        // channel id, so card id "c1" sends "c1" while an empty card id sends payChannel.id.
        input.payChannelId = (btBankCard == null || TextUtils.isEmpty(btBankCard.id) ?
                payChannel.id : btBankCard.id);
        input.payChannelSign = payChannel.sign;
        input.payEnum = payChannel.payEnum;
        input.token = info.token;
        input.card = bean;

        // 需要人脸和短信验证时 code = "1";
        if (info.isVerifyFaceAndSms()) {
            input.code = "1";
        }

        // 已选白条卡时带上卡 token
        if (btBankCard != null) {
            input.cardToken = btBankCard.token;
        }

        // The SMS request runs in its own Flow, not in this task's chain, so this path passes
        // through neither PreparePay nor Pay; its input is set up front.
        BTSendSMS btSendSMS = new BTSendSMS(PayCore.getHttpService());
        btSendSMS.setInput(input);

        // 发送获取验证码的接口，成功后展示短信验证页
        Flow flow = new Flow()
                // 发送验证码
                .thenWith(btSendSMS, PayCore.getUserCaseExecutor())
                .thenWith(new PassThroughStep<BTSendSMS>() {
                    @Override
                    public void onExecute(Flow flow, Step step) {

                        // Output of the send step; a null or failed reply throws JPException with
                        // the server message when that is non-empty, else the generic error text,
                        // before any state below changes.
                        JPPRespBean respBean = (JPPRespBean) step.getOutput();
                        if (respBean == null || respBean.isFailure()) {
                            throw new JPException(respBean != null && !TextUtils.isEmpty(respBean.message) ? respBean.message : getString(R.string.jpp_err));
                        }

                        BTSendSMS.RespBean resp = (BTSendSMS.RespBean) respBean.data;
                        if (resp == null) {
                            throw new JPException(getString(R.string.jpp_err));
                        }

                        // This local bean is the PrepareBean and hides the card parameter of the
                        // same name inside this step.
                        PrepareBean bean = getPrepareBean();
                        PayChannelBean payChannel = bean.getSelectedPayChannel();

                        Pay payCase = getPay();
                        // The Pay use case gets its input now, carrying the returned token and
                        // auth order info, so the later Pay submission uses this reply.
                        Pay.ReqBean req = buildPayRequest();

                        req.payChannelToken = resp.token;
                        req.authOrderInfo = resp.authOrderInfo;
                        payCase.setInput(req);

                        // 保存白条 token
                        getBtInfo().token = resp.token;
                        SMSInfoBean smsInfo = new SMSInfoBean();
                        smsInfo.title = getString(R.string.jpp_sms_title);
                        smsInfo.tips = resp.tip;
                        smsInfo.infoExplain = resp.installmentInfo;
                        smsInfo.infoTips = resp.title;
                        smsInfo.brand = bean.brand;

                        if (payChannel != null) {
                            smsInfo.infoTitle = payChannel.payAmount;
                        }

                        // The full SMS page appears only for a new card on channel id
                        // "JDP_BAITIAOQUICK"; every other case, including a null channel, gets the
                        // regular page, both under id 81.
                        if (isAddID && payChannel != null && "JDP_BAITIAOQUICK".equals(payChannel.id)) {
                            interactor.showFullSms(81, smsInfo, null);
                        } else {
                            interactor.showSms(81, smsInfo, null);
                        }

                        flow.proceed();
                    }

                    @Override
                    public int getId() {
                        return 229;
                    }
                }, PayCore.getUserCaseManager());

        // onNext is empty because the check step already shows the SMS page; only failures are
        // handled here.
        FlowCallback callback = new FlowCallback() {
            @Override
            public void onNext(Flow flow) {
            }

            @Override
            public void onError(Throwable e) {
                PayLogger.debug(e);
                // the refusal's message shows as AbstractPayFlow.onError shows it, then the loading hides
                interactor.onError(e);
            }
        };

        flow.start(callback);
    }

    @Override
    protected String getBizId() {
        return "";
    }
}

/*
 * Runs one of two flows inside a single activity, picked by two static flags: a real-name check,
 * or a query of payment priority order. It also hosts the bank-card, add-card and SMS steps, each
 * pushed as a fragment with its own presenter. onCreate copies the serialized processor from the
 * launching intent into the shared PayUiData, and on a fresh start load() sets up tracking and the
 * session. Each onResume calls resumeFlow, which sends the query for whichever flag is set and
 * then clears it. A successful reply pushes the matching fragment. Every exit turns a
 * CPPayResultInfo into JSON and returns it to the caller under a result code that depends on the
 * flow.
 */
package com.quanotor.payment.generalflow.counter.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.net.callback.NetSimpleCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.quanotor.payment.generalflow.JDPayGeneral;
import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.bury.BuryTracker;
import com.quanotor.payment.generalflow.core.RunningContext;
import com.quanotor.payment.generalflow.core.ui.CPActivity;
import com.quanotor.payment.generalflow.counter.CounterProcessor;
import com.quanotor.payment.generalflow.counter.entity.BankCardResult2;
import com.quanotor.payment.generalflow.counter.entity.CPOrderPayParam;
import com.quanotor.payment.generalflow.counter.entity.CPPayResultInfo;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.PayChannelExtraInfo;
import com.quanotor.payment.generalflow.counter.entity.PayChannelInfo;
import com.quanotor.payment.generalflow.counter.entity.PayResponse;
import com.quanotor.payment.generalflow.counter.entity.PaymentOrderResult;
import com.quanotor.payment.generalflow.counter.entity.ReturnExtraData;
import com.quanotor.payment.generalflow.counter.entity.UserInfoResult;
import com.quanotor.payment.generalflow.counter.module.addcard.AddCardFragment;
import com.quanotor.payment.generalflow.counter.module.addcard.AddCardModel;
import com.quanotor.payment.generalflow.counter.module.addcard.AddCardPresenter;
import com.quanotor.payment.generalflow.counter.module.paymentorder.PaymentOrderFragment;
import com.quanotor.payment.generalflow.counter.module.paymentorder.PaymentOrderModel;
import com.quanotor.payment.generalflow.counter.module.paymentorder.PaymentOrderPresenter;
import com.quanotor.payment.generalflow.counter.module.realname.RealNameFragment;
import com.quanotor.payment.generalflow.counter.module.realname.RealNameModel;
import com.quanotor.payment.generalflow.counter.module.realname.RealNamePresenter;
import com.quanotor.payment.generalflow.counter.module.smsvalidate.SmsValidateFragment;
import com.quanotor.payment.generalflow.counter.module.smsvalidate.SmsValidateModel;
import com.quanotor.payment.generalflow.counter.module.smsvalidate.SmsValidatePresenter;
import com.quanotor.payment.generalflow.counter.module.verifyuser.VerifyUserFragment;
import com.quanotor.payment.generalflow.counter.module.verifyuser.VerifyUserModel;
import com.quanotor.payment.generalflow.counter.module.verifyuser.VerifyUserPresenter;
import com.quanotor.payment.generalflow.counter.protocol.BaseAuthParam;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.net.PayRequestManager;
import com.quanotor.payment.generalflow.util.QuanoTorLog;
import com.quanotor.payment.generalflow.util.JsonUtil;
import com.quanotor.payment.generalflow.util.StringUtil;
import com.quanotor.payment.generalflow.util.text.TextFormatter;
import com.quanotor.payment.generalflow.widget.CPSecurityKeyBoard;
import com.quanotor.payment.generalflow.widget.dialog.ControlDialog;
import com.talrinor.maframe.UIData;

public class GeneralFlowActivity extends CPActivity {

    /**
     * Set to the cast mUIData in onCreate, so it is null before then; onBackPressed checks for
     * that.
     */
    public PayUiData uiData = null;

    /**
     * Looked up from the layout; it stays null if the layout has no keyboard view, and it is
     * attached only when found.
     */
    public CPSecurityKeyBoard securityKeyBoard;

    /**
     * onCreate casts the base class's mUIData back to PayUiData, so this must keep returning that
     * type.
     */
    @Override
    protected UIData initUIData() {
        return new PayUiData();
    }

    /**
     * Called from onCreate only when there is no saved state, after initProcessor, because both
     * branches below read uiData.processor. Tracking is set up from the stored JSON string when
     * there is one, otherwise from resource strings. When both flags are set, the certification
     * session wins; when neither is set, no session starts.
     */
    @Override
    protected void load() {
        super.load();
        if (StringUtil.isEmpty(RunningContext.BURY_INFO_STRING)) {
            BuryTracker.init(getApplicationContext(), getResources().getString(R.string.appSource), getResources().getString(R.string.general_version_internal));
        } else {
            BuryTracker.initFromJson(getApplicationContext(), RunningContext.BURY_INFO_STRING);
        }
        BaseAuthParam baseAuthParam = null;
        // 实名认证项目
        if (JDPayGeneral.isCertification) {
            baseAuthParam = uiData.processor.getmQueryUserInfoParam();
            BuryTracker.startSession(baseAuthParam.getSessionKey(), baseAuthParam.getAppSource(), baseAuthParam.getMode());
        } else if (JDPayGeneral.isPaymentPriorityOrder) {
            // 支付项目
            baseAuthParam = uiData.processor.getQueryPaymentOrderInfoParam();
            BuryTracker.startSession(baseAuthParam.getSessionKey(), baseAuthParam.getAppSource(), baseAuthParam.getMode());
        }

        // Runs on every fresh start, whichever flow flag is set.
        RunningContext.initDesKey();
    }

    /**
     * 生成返回给app的intent对象
     */
    private Intent buildResultIntent(CPPayResultInfo resultInfo) {
        String message = JsonUtil.objectToJson(resultInfo, CPPayResultInfo.class);
        Intent intent = new Intent();
        intent.putExtra("JDPAY_ACCOUNT_RESULT", message);
        return intent;
    }


    /**
     * 实名认证失败结束方法
     */
    public void finishRealNameFail(PayResponse resultInfo) {
        CPPayResultInfo cpPayResultInfo = new CPPayResultInfo();
        cpPayResultInfo.realNameStatus = "REAL_NAME_FAIL";
        setResult(6000, buildResultIntent(cpPayResultInfo));
        finish();
    }

    /**
     * 实名认证成功结束方法
     */
    public void finishRealNameSuccess(PayResponse resultInfo) {
        CPPayResultInfo cpPayResultInfo = new CPPayResultInfo();
        cpPayResultInfo.realNameStatus = "REAL_NAME_SUCCESS";
        setResult(6000, buildResultIntent(cpPayResultInfo));
        finish();
    }

    /**
     * 支付优先级失败关闭方法
     */
    public void finishPaymentOrderFail(PayResponse resultInfo) {
        CPPayResultInfo cpPayResultInfo = new CPPayResultInfo();
        cpPayResultInfo.paymentOrderStatus = "PAYMENT_ORDER_FAIL";
        setResult(7000, buildResultIntent(cpPayResultInfo));
        finish();
    }

    /**
     * 支付优先级成功结束方法
     */
    public void finishPaymentOrderSuccess(PayResponse resultInfo) {
        CPPayResultInfo cpPayResultInfo = new CPPayResultInfo();
        cpPayResultInfo.paymentOrderStatus = "PAYMENT_ORDER_SUCCESS";
        setResult(7000, buildResultIntent(cpPayResultInfo));
        finish();
    }


    /**
     * Only resultCode 1005 with a TYPE extra of "2" ends the flow. It passes nulls, so the
     * reported status comes from uiData.payStatus.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (1005 == resultCode && "2".equals(intent.getStringExtra("TYPE"))) {
            finishWithResult(null, null);
        }
    }

    /**
     * Back is blocked only while uiData exists and backEnabled is false; with no uiData yet, the
     * normal back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        // 返回键不可用
        if (uiData != null && !uiData.backEnabled) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * uiData and the processor must be set before load(), which reads uiData.processor. A
     * recreated activity (savedInstanceState not null) skips load, so tracking and the session are
     * not set up again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        uiData = (PayUiData) mUIData;
        initProcessor();

        setContentView(R.layout.jdpay_general_flow_activity);
        // 切换Fragment的容器
        ViewGroup transitionsContainer = findViewById(R.id.jdpay_fragment_container);
        LinearLayout layoutCounterBg = findViewById(R.id.layout_counter_bg);

        securityKeyBoard = (CPSecurityKeyBoard) findViewById(R.id.security_keyboard);
        if (securityKeyBoard != null) {
            securityKeyBoard.attach(this);
        }

        if (savedInstanceState == null) {
            load();
        }

    }


    /**
     * Sends a modify-bank-card request built from the channel id and token plus the processor's
     * appId and payParam. A usable reply is stored in uiData and may open the real-name screen. An
     * incomplete reply or a network failure marks the pay as failed and ends the flow.
     */
    public void onPayChannelSelected(PayChannelInfo payChannelInfo, boolean isFirstFragment) {

        uiData.setLoadingState(true);

        if (uiData != null && uiData.processor != null) {
            CPOrderPayParam cpOrderPayParam = uiData.getOrderPayParam();
            PayChannelExtraInfo userCertificateInfo = payChannelInfo.extraInfo;
            // With no order param or no channel, nothing is sent and the screen stays as it is.
            if (cpOrderPayParam != null && payChannelInfo.getPayChannel() != null) {
                String payChannelId = payChannelInfo.payChannel.id;
                String payParam = uiData.processor.getCPOrderPayParam().payParam;
                String appId = uiData.processor.getCPOrderPayParam().appId;
                String token = payChannelInfo.payChannel.token;

                PayRequestManager server = PayRequestManager.getInstance();
                server.modifyBankCard(payChannelId, appId, payParam, token, userCertificateInfo, new NetCallback<BankCardResult2>() {
                    // No progress dialog is shown while the splash screen is the last fragment,
                    // since it is already showing as the first screen.
                    @Override
                    public boolean onStart() {

                        // 收银台第一个界面特殊处理
                        if (getLastFragmentName().contains(SplashFragment.class.getSimpleName())) {
                            return true;
                        } else {
                            return showNetProgress(null);
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(BankCardResult2 replyResult, String notify) {
                        // A reply counts as usable only when it has card info and a non-empty
                        // token; anything else goes to the failure branch below.
                        if (uiData != null && payChannelInfo != null && replyResult != null && replyResult.bankCardInfo != null && !TextUtils.isEmpty(replyResult.token)) {

                            String lastName = "";


                            // The holder's full name is rewritten in place with
                            // TextFormatter.format(name, ""), so the real-name model and fragment
                            // get the formatted value.
                            if (replyResult != null && replyResult.bankCardInfo != null && replyResult.bankCardInfo.certInfo != null && !TextUtils.isEmpty(replyResult.bankCardInfo.certInfo.fullName)) {
                                lastName = replyResult.bankCardInfo.certInfo.fullName;
                                replyResult.bankCardInfo.certInfo.fullName = TextFormatter.format(lastName, "");
                            }

                            // These fields stay in uiData for the later steps of the flow, even
                            // when no real-name screen follows.
                            uiData.payChannelId = payChannelInfo.getPayChannel().id;
                            payChannelInfo.bankCardInfo = replyResult.bankCardInfo;
                            uiData.token = replyResult.token;
                            uiData.bankCardResult = replyResult;
                            // The real-name screen is considered only when certificate info came
                            // back; without it the success path pushes no fragment.
                            if ((replyResult.bankCardInfo != null) && (replyResult.bankCardInfo.certInfo != null)) {
                                String finishRealNameTitle = getString(R.string.general_finish);
                                String realNameTitle = getString(R.string.general_counter_update_bankcardinfo);
                                RealNameModel realnameLogic = new RealNameModel(replyResult.bankCardInfo, replyResult.bankCardInfo.certInfo, realNameTitle, finishRealNameTitle, payChannelInfo);
                                // An invalid model also pushes nothing; the reply data stored
                                // above stays in uiData.
                                if (RealNameModel.isValid(realnameLogic)) {

                                    RealNameFragment realnameFragment = RealNameFragment.newInstance();
                                    // The presenter is built with the fragment, uiData and model;
                                    // its reference is not kept here.
                                    RealNamePresenter fragmentLogic = new RealNamePresenter(realnameFragment, uiData, realnameLogic);
                                    // 默认没有activity栈的情况也走这个流程
                                    if (isFragmentEntryCountZero() || isFirstFragment) {
                                        startFirstFragment(realnameFragment);
                                    } else {
                                        startFragment(realnameFragment);
                                    }
                                }
                            }
                        } else {
                            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "CPCardBinInfo is null");
                            if (uiData != null) {
                                uiData.payStatus = "JDP_PAY_FAIL";
                            }
                            finishWithResult(null, null);
                        }
                    }

                    // The code and message are ignored; the flow ends with a failed status and the
                    // stored result info.
                    public void onFailure(int resultCode, String msg) {
                        uiData.payStatus = "JDP_PAY_FAIL";
                        finishWithResult(null, null);

                    }
                });
            }

        }
    }

    /**
     * Picks the result object in this order: the argument, then uiData.resultInfo.resultInfo, then
     * a new one. A non-empty errorCode forces a failed status. Example: finishWithResult(null,
     * null) with the default payStatus reports "JDP_PAY_CANCEL" under code 1024, or 3000 in timer
     * mode.
     */
    public void finishWithResult(CPPayResultInfo cpPayResultInfo, String errorCode) {
        // 如果resultInfo为空
        if (cpPayResultInfo == null) {
            if (uiData != null) {
                if (uiData.resultInfo != null) {
                    cpPayResultInfo = uiData.resultInfo.resultInfo;
                }
                if (cpPayResultInfo == null) {
                    cpPayResultInfo = new CPPayResultInfo();
                }
            } else {
                cpPayResultInfo = new CPPayResultInfo();
            }
        }
        // errorCode不为空时说明支付失败
        if (!TextUtils.isEmpty(errorCode)) {
            cpPayResultInfo.payStatus = "JDP_PAY_FAIL";
            // 错误信息
            cpPayResultInfo.errorCode = errorCode;
            // A failed result always carries a non-null extraData object, even if it stays empty.
            if (cpPayResultInfo.extraData == null) {
                cpPayResultInfo.extraData = new ReturnExtraData();
            }
        } else {
            // 设置支付状态
            cpPayResultInfo.payStatus = uiData.payStatus;
        }
        // 设置支付方式
        cpPayResultInfo.payType = uiData.getPayWayManager().getPayType();
        // 设置额外信息
        if (uiData.resultInfo != null && uiData.resultInfo.resultInfo != null && !TextUtils.isEmpty(uiData.resultInfo.resultInfo.extraMsg)) {
            cpPayResultInfo.extraMsg = uiData.resultInfo.resultInfo.extraMsg;
        }
        // Both are copied even when null, so a flow that never reached real-name checks reports
        // them empty.
        cpPayResultInfo.realNameStatus = uiData.realNameStatus;// 认证结果（成功或失败）
        cpPayResultInfo.authName = uiData.authName;
        // 回到SDK
        // 如果是定时调用的情况下
        Intent intent = null;
        int resultCode;
        // Timer mode adds the query status and the pay-way list and returns code 3000; every other
        // case returns 1024.
        if (uiData.getPayWayManager().isTimerMode()) {
            cpPayResultInfo.queryStatus = uiData.queryStatus;
            if (uiData.resultInfo != null && uiData.resultInfo.resultInfo != null) {
                cpPayResultInfo.payWayInfoList = uiData.resultInfo.resultInfo.payWayInfoList;
            }
            intent = buildResultIntent(cpPayResultInfo);
            resultCode = 3000;
        } else {
            intent = buildResultIntent(cpPayResultInfo);
            resultCode = 1024;
        }
        setResult(resultCode, intent);
        // Calls the base class finish directly once the result is set.
        super.finish();
    }

    /**
     * Any exception from uiData.onFinishPay is caught and logged, so closing does not throw.
     */
    public void notifyClose() {
        try {
            if (uiData != null) {
                uiData.onFinishPay();
            }
        } catch (Exception exception) {
            QuanoTorLog.e(QuanoTorLog.JDPAY_EXCEPTION, "don't known add catch");
        }
    }

    /**
     * If the model is not valid, nothing is pushed and the current screen stays.
     */
    public void showAddBankCard(boolean isFirstFragment) {
        AddCardModel param = new AddCardModel(uiData, getString(R.string.general_jdpay_counter_add_bankcard));
        if (AddCardModel.isValid(param)) {
            AddCardFragment cardNumFragment = AddCardFragment.newInstance();
            AddCardPresenter fragmentLogic = new AddCardPresenter(cardNumFragment, uiData, param);
            if (isFirstFragment) {
                startFirstFragment(cardNumFragment);
            } else {
                startFragment(cardNumFragment);
            }
        }
    }

    /**
     * Pushes the SMS check screen only when the order param and channel exist and the model's init
     * returns true. A missing param or channel shows an empty toast instead.
     */
    public void showNextPayStep(PayChannelInfo cardInfo, boolean isFirstFragment) {
        if (uiData != null && uiData.processor != null) {
            CPOrderPayParam cpOrderPayParam = uiData.getOrderPayParam();
            if (cpOrderPayParam != null && cardInfo.getPayChannel() != null) {
                SmsValidateModel smsvalidateLogic = new SmsValidateModel();
                SmsValidateFragment smsValidateFragment = new SmsValidateFragment();

                if (smsvalidateLogic.init(uiData, cardInfo)) {
                    SmsValidatePresenter fragmentLogic = new SmsValidatePresenter(smsValidateFragment, uiData, smsvalidateLogic);
                    // 默认没有activity栈的情况也走这个流程
                    if (isFragmentEntryCountZero()) {
                        startFirstFragment(smsValidateFragment);
                    } else {
                        if (isFirstFragment) {
                            startFirstFragment(smsValidateFragment);
                        } else {
                            startFragment(smsValidateFragment);
                        }
                    }
                }
            } else {
                ToastUtil.showText("");
            }

        } else {
            ToastUtil.showText("");
        }
    }

    /**
     * 查询用户信息
     */
    private void queryUserInfo(final CPQueryUserInfoParam queryUserInfoParam) {

        queryUserInfoParam.setData(RunningContext.AES_KEY_RSA);
        PayRequestManager server = PayRequestManager.getInstance();
        server.queryUserInfo(queryUserInfoParam, new NetSimpleCallback<UserInfoResult, ControlInfo>() {
            @Override
            public boolean onStart() {
                // The progress dialog is skipped once the activity is finishing; the method
                // returns true either way.
                if (!isFinishing()) {
                    showCustomNetProgress(null);
                }
                return true;
            }

            @Override
            public void onSuccess(UserInfoResult replyResult) {
                handleUserInfo(replyResult);
            }

            /**
             * 处理返回值
             */
            private void handleUserInfo(UserInfoResult replyResult) {
                if (replyResult != null && !replyResult.isUserInfoEmpty()) {
                    VerifyUserModel gatewayManager = VerifyUserModel.create(null, replyResult, queryUserInfoParam);
                    VerifyUserFragment verifyPayInfoFragment = VerifyUserFragment.newInstance();
                    VerifyUserPresenter fragmentLogic = new VerifyUserPresenter(uiData, gatewayManager, verifyPayInfoFragment);
                    startFirstFragment(verifyPayInfoFragment);
                } else {
                    finishRealNameFail(null);
                }
            }

            public void showControlDialog(String message, ControlInfo controlInfo) {

            }

            // The message is shown as a toast only while the activity is not finishing and the
            // message is not empty; the flow fails either way.
            public void onFailure(int resultCode, String msg) {
                if (!isFinishing() && !StringUtil.isEmpty(msg)) {
                    ToastUtil.showText(msg);
                }
                finishRealNameFail(null);
            }

            // biz is cast to ControlInfo without a type check, so a failure object of any other
            // type throws ClassCastException here.
            public void onFailure(String msg, Object biz) {
                // 处理controlDialog
                ControlInfo controlInfo = (ControlInfo) biz;
                showControlDialog(msg, controlInfo);
            }

            // Pairs with showCustomNetProgress in onStart; it runs even when onStart skipped the
            // dialog.
            @Override
            public void onFinish() {
                dismissCustomProgress();
            }
        });
    }


    /**
     * 查询支付优先级列表
     */
    private void queryPaymentOrder(final JDPQueryPaymentOrderParam queryPaymentOrderInfoParam) {

        queryPaymentOrderInfoParam.setData(RunningContext.AES_KEY_RSA);
        PayRequestManager server = PayRequestManager.getInstance();
        server.queryPaymentOrder(queryPaymentOrderInfoParam, new NetSimpleCallback<PaymentOrderResult, ControlInfo>() {

            @Override
            public boolean onStart() {
                return true;
            }

            @Override
            public void onSuccess(PaymentOrderResult replyResult) {
                handlePaymentOrder(replyResult);
            }

            /**
             * 处理查询支付优先级接口返回值
             */
            private void handlePaymentOrder(PaymentOrderResult replyResult) {
                if (replyResult != null) {
                    PaymentOrderModel gatewayManager = new PaymentOrderModel(queryPaymentOrderInfoParam, replyResult);
                    PaymentOrderFragment showPaymentOrderFragment = PaymentOrderFragment.newInstance();
                    PaymentOrderPresenter fragmentLogic = new PaymentOrderPresenter(showPaymentOrderFragment, gatewayManager);
                    startFirstFragment(showPaymentOrderFragment);

                }
            }

            public void showControlDialog(String message, ControlInfo controlInfo) {

            }


            // Shows a non-empty message as a toast unless the activity is finishing, then ends
            // with the payment-order failure result.
            public void onFailure(int resultCode, String msg) {
                if (!isFinishing() && !StringUtil.isEmpty(msg)) {
                    ToastUtil.showText(msg);
                }
                finishPaymentOrderFail(null);
            }

            public void onFailure(String msg, Object biz) {
                // 处理controlDialog
                ControlInfo controlInfo = (ControlInfo) biz;
                showControlDialog(msg, controlInfo);
            }

            @Override
            public void onFinish() {
            }

        });
    }


    /**
     * Runs on every resume; resumeFlow clears its flag, so each query is sent at most once per
     * flag setting. The static activity context is updated after the flow is started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //主动拉起页面
        resumeFlow();
        //设置activity上下文
        RunningContext.mActivityContext = this;


    }

    /**
     * 主动拉起实名认证项目或支付优先级项目
     */
    private void resumeFlow() {

        if (uiData.processor == null) {
            // 销毁界面
            finish();
            return;
        }

        if (JDPayGeneral.isCertification) {
            // 实名认证项目
            queryUserInfo(uiData.processor.getmQueryUserInfoParam());
            JDPayGeneral.isCertification = false;
        } else {
            if (JDPayGeneral.isPaymentPriorityOrder) {
                // 支付优先级项目
                queryPaymentOrder(uiData.processor.getQueryPaymentOrderInfoParam());
                JDPayGeneral.isPaymentPriorityOrder = false;
            }
        }

    }

    /**
     * Falls back to a plain toast of msg when either the control info or the dialog is missing.
     */
    public void handleControlInfo(String msg, ControlInfo controlInfo, ControlDialog controlDialog) {
        if (controlInfo == null || controlDialog == null) {
            ToastUtil.showText(msg);
        } else {
            controlDialog.show(controlInfo);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the processor from a serializable intent extra; if the extra is absent the processor
     * stays null and resumeFlow finishes the activity.
     */
    private void initProcessor() {
        Intent intent = getIntent();
        uiData.processor = (CounterProcessor) intent.getSerializableExtra("jdpay_Processer");
    }

}

package com.talrinor.payment.quanotor.counter.ui.pay;
import android.content.Intent;
import android.text.TextUtils;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.ui.toast.ToastUtil;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.old.BuryWrapper;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.CounterProcessor;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPPayInfo;
import com.talrinor.payment.quanotor.counter.entity.CheckErrorInfo;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontPayChannelResponse;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyParam;
import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.entity.QuickPaySetExternalParam;
import com.talrinor.payment.quanotor.counter.model.CPPayProcessor;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.protocol.FrontPayChannelParam;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelFragment;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelModel;
import com.talrinor.payment.quanotor.counter.ui.channel.ChannelPresenterFront;
import com.talrinor.payment.quanotor.net.NetService;
import com.talrinor.payment.quanotor.netnew.NetHelper;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.util.DateUtil;
import com.talrinor.payment.quanotor.util.ListUtil;
import com.talrinor.payment.quanotor.util.StringUtils;
import com.talrinor.payment.quanotor.widget.dialog.PayNewErrorDialog;

/**
 * Hosts the payment counter. It turns the launch intent into PayData, requests preparePay or the
 * front channel list, and finishes with a failed status whenever a request cannot start.
 */
public class CounterActivity extends CPActivity{

    public String uiTheme;

    private CPFragment mSplashFragment;

    /** 保存本次支付的特定参数和交互物理信息 */
    public PayData mPayData = null;

    private String prepareTime = "";
    public boolean isPrintToast = true;
    private boolean prepareFingerCanUse;
    private boolean mAccessFromExternalApp;

    /**
     * 从调起activity的Intent中拿出数据,做相应处理
     */
    private void processExtraParam() {
        // Without pay data, nothing from the intent is read, so the theme and the external flag
        // stay unset.
        if (mPayData == null) {
            return;
        }
        Intent intent = this.getIntent();

        // Null when the extra is absent. The check below then leaves KTR_DIRECT_BUSINESS at its
        // previous value.
        mPayData.counterProcessor = (CounterProcessor) intent.getSerializableExtra("jdpay_Processer");
        mAccessFromExternalApp = intent.getBooleanExtra("JDPAY_EXTERNAL", false);
        uiTheme = intent.getStringExtra("JDPAY_UI_THEME");

        if (mPayData.counterProcessor != null && mPayData.counterProcessor.getCPOrderPayParam() != null) {
            CPOrderPayParam payParam = mPayData.counterProcessor.getCPOrderPayParam();
            String appId = payParam.appId;
            // True only for a non-empty app id containing ktrzl.
            RunningContext.KTR_DIRECT_BUSINESS = !TextUtils.isEmpty(appId) && appId.contains("ktrzl");
        }

        // 如果有sessionKey，查询生物识别支付的标记
        if (!TextUtils.isEmpty(RunningContext.SESSION_KEY)) {
            // Skipped without a session key, so no biometric flag is queried for a session that
            // has none.
            getBiometricToken();
        }

        // 通知京创切换模式
        notifyJDCNSwitchMode();
    }

    /**
     * 按调起类型从Intent中组装对应的支付处理器
     */
    private void processJDMallExtraParam(PayData payData, Intent intent) {
        CPOrderPayParam payParam;
        String sessionKey = intent.getStringExtra("SESSIONKEY");
        uiTheme = this.getIntent().getStringExtra("JDPAY_UI_THEME");

        // JDPay.mUnify holds one value, so at most one of the blocks below matches. For an unknown
        // value, payData keeps whatever processor it had.
        if ("JDPAY_PAYCODE_BINDCAED".equals(JDPay.mUnify)) {
            // 收款码绑卡
            String processer = intent.getStringExtra("jdpay_Processer");
            if (TextUtils.isEmpty(processer)) {
                return;
            }
            // This entry passes the processor as JSON text and parses it, while processExtraParam
            // reads the same key as a serialized object.
            payData.counterProcessor = (CounterProcessor) JsonAdapter.objectSafety(processer, CPPayProcessor.class);
        }

        if ("JDPAY_COUNTER".equals(JDPay.mUnify)) {
            // 这个是支付入口
            String AppId = intent.getStringExtra("APP_ID");
            if(!TextUtils.isEmpty(AppId)&&"jdmallappjsypay".equals(AppId)){
                //闪付直连埋点
                BuryManager.getJPBury().onEvent("QUICK_PAY_DIRECT_PAY");
            }
            payParam = new CPOrderPayParam();
            payParam.appId = AppId;
            payParam.payParam = intent.getStringExtra("PAY_PARAM");
            payParam.setSessionKey(intent.getStringExtra("SESSIONKEY"));
            payData.counterProcessor = new CPPayProcessor(payParam);
            // The counter and front-channel entries also record the app id in RunningContext. The
            // other entries do not.
            RunningContext.setAppID(AppId);
        }

        if("JDPAY_FRONT_SHOWPAYWAY".equals(JDPay.mUnify)){
            // 前置channel
            payParam = new CPOrderPayParam();
            payParam.appId = intent.getStringExtra("APP_ID");
            payParam.payParam = intent.getStringExtra("PAY_PARAM");
            payParam.topChannelId = intent.getStringExtra("TOP_CHANNEL_ID");
            payParam.bizParam = intent.getStringExtra("BIZ_PARAM");
            payParam.setSessionKey(intent.getStringExtra("SESSIONKEY"));
            payData.counterProcessor = new CPPayProcessor(payParam);
            RunningContext.setAppID(payParam.appId);
        }

        if("JDPAY_COUNTER_CODE".equals(JDPay.mUnify)){
            QRCodeParam qrParam = new QRCodeParam();
            // For code pay the session key comes from ACCOUNT_PIN, replacing the SESSIONKEY value
            // read at the top. That value is stored below.
            sessionKey = intent.getStringExtra("ACCOUNT_PIN");
            qrParam.sessionKey = intent.getStringExtra("ACCOUNT_PIN");
            qrParam.code = intent.getStringExtra("JDPAY_CODE");
            qrParam.source = intent.getStringExtra("JDPAY_CODE_SOURCE");
            qrParam.mode = intent.getStringExtra("ACCOUNT_MODE");
            payData.counterProcessor = new CPPayProcessor(qrParam);
        }

        if("JDPAY_SMALL_FREE".equals(JDPay.mUnify) ||
           "JDPAY_ACCOUNT_SECURITY".equals(JDPay.mUnify) ||
           "JDPAY_PAY_SETTING".equals(JDPay.mUnify) ||
           "JDPAY_DIGITAL_CERT_INSTALL".equals(JDPay.mUnify)){
            //小额免密、账户安全、支付设置、数字证书安装
            CPFreeCheckParam payParam1 = new CPFreeCheckParam();
            payParam1.setBizId(intent.getStringExtra("APP_ID"));
            payParam1.setAccountParam(intent.getStringExtra("ACCOUNT_PARAM"));
            payParam1.setSessionKey(intent.getStringExtra("SESSIONKEY"));
            // SERVER_PIN is overwritten even when ACCOUNT_PIN is absent.
            RunningContext.SERVER_PIN = intent.getStringExtra("ACCOUNT_PIN");
            payData.counterProcessor = new CPPayProcessor(payParam1);
        }

        if ("JDPAY_ACCESS".equals(JDPay.mUnify)) {
            // The external flag is read again here for access launches.
            mAccessFromExternalApp = intent.getBooleanExtra("JDPAY_EXTERNAL", false);
            AccessParam accessParam = new AccessParam();
            accessParam.setOrderId(intent.getStringExtra("ORDERID"));
            accessParam.setMerchant(intent.getStringExtra("MERCHANT"));
            accessParam.setSessionKey(intent.getStringExtra("SESSIONKEY"));
            accessParam.setSource(intent.getStringExtra("JDPAY_CODE_SOURCE"));
            accessParam.setSignData(intent.getStringExtra("SIGNDATA"));
            accessParam.setMode(intent.getStringExtra("ACCOUNT_MODE"));
            accessParam.setExtraInfo(intent.getStringExtra("JDPAY_EXTRA_INFO"));
            payData.counterProcessor = new CPPayProcessor(accessParam);
        }

        if ("JDPAY_OPEN_PAY_VISITCONTROL".equals(JDPay.mUnify)) {
            JDPOpenPayParam jdpOpenPayParam = new JDPOpenPayParam();
            jdpOpenPayParam.merchant = intent.getStringExtra("MERCHANT");
            jdpOpenPayParam.orderId = intent.getStringExtra("ORDERID");
            jdpOpenPayParam.source = intent.getStringExtra("JDPAY_CODE_SOURCE");
            jdpOpenPayParam.extraInfo = intent.getStringExtra("JDPAY_EXTRA_INFO");
            payData.counterProcessor = new CPPayProcessor(jdpOpenPayParam);
        }

        if("JDPAY_FRONT_VERIFY_PAY".equals(JDPay.mUnify)){ //前置收银台-验证身份入口
            //前置收银台，验证身份
            if(RunningContext.isFrontVerify()){
                BuryManager.getJPBury().onEvent("QUICK_PAY_ONLY_VERIFY_ENTRANCE", true);
            }else{
                BuryManager.getJPBury().onEvent("QUICK_PAY_PAGE_VERIFY_ENTRANCE", true);
            }
            FrontVerifyParam frontVerifyParam = new FrontVerifyParam(intent);
            payData.counterProcessor = new CPPayProcessor(frontVerifyParam);
        }

        //设置页-快捷支付入口
        if("JDPAY_QUICK_PAY_SET_VERIFY".equals(JDPay.mUnify)){
            BuryManager.getJPBury().onEvent("QUICK_PAY_SET_ENTRANCE", true);
            QuickPaySetExternalParam quickPaySetExternalParam = new QuickPaySetExternalParam();
            quickPaySetExternalParam.setSessionKey(intent.getStringExtra("SESSIONKEY"));
            quickPaySetExternalParam.setSource(intent.getStringExtra("JDPAY_CODE_SOURCE"));
            quickPaySetExternalParam.setMode(intent.getStringExtra("ACCOUNT_MODE"));
            quickPaySetExternalParam.setQuickPaySetInfo(intent.getStringExtra("JDPAY_QUICK_PAY_SET_INFO"));
            // Defaults to 0 when the float extra is absent.
            quickPaySetExternalParam.setScreenHeight(intent.getFloatExtra("JDPAY_HALF_SCREEN_HEIGHT",0));
            quickPaySetExternalParam.setExtraInfo(intent.getStringExtra("JDPAY_EXTRA_INFO"));
            payData.counterProcessor = new CPPayProcessor(quickPaySetExternalParam);
        }

        // An empty key never clears RunningContext.SESSION_KEY, so a value from an earlier launch
        // survives. The early return for paycode binding skips this step.
        if(!TextUtils.isEmpty(sessionKey)){
            RunningContext.SESSION_KEY = sessionKey;
        }
    }

    /**
     * 前置channel接口
     */
    private void getFrontPayChannel(){
        final TraceBury trace = TraceBury.create("Counter_getFrontPayChannel");
        BuryManager.getJPBury().i("CounterActivity_getFrontPayChannel", "");
        if(mPayData == null) {
            trace.e("mPayData", mPayData).upload();
            return;
        }
        // Without an order param there is nothing to ask channels for, so the pay status is set to
        // failed and the activity finishes at once.
        if (mPayData.counterProcessor == null || mPayData.counterProcessor.getCPOrderPayParam() == null) {
            trace.e("counterProcessor", mPayData.counterProcessor).upload();
            mPayData.setPayStatusFail();
            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getFrontPayChannel() mPayData.counterProcessor == null || mPayData.counterProcessor.getCPOrderPayParam() == null ");
            payStatusFinish(null,null);
            return;
        }
        CPOrderPayParam param = mPayData.counterProcessor.getCPOrderPayParam();

        FrontPayChannelParam channelParam = new FrontPayChannelParam();
        channelParam.appId = param.appId;
        channelParam.selectParam = param.payParam;
        channelParam.topChannelId = param.topChannelId;
        trace.i("param", channelParam);
        NetService.getInstance().getFrontChannelList(channelParam, new NetCallback<FrontPayChannelResponse>() {
            @Override
            public boolean onStart() {
                // Returning false cancels the request. The status is failed and the activity
                // finishes before anything is sent.
                if (!checkNetWork()) {
                    trace.w("net", "无网").upload();
                    mPayData.setPayStatusFail();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getFrontPayChannel() onStart() 网络异常");
                    payStatusFinish(null, null);
                    return false;
                }
                // Back is held off while the request runs. It is re-enabled in onSuccess,
                // onFailure and onVerifyFailure, but not in onFinish.
                mPayData.canBack = false;
                return true;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(FrontPayChannelResponse data, String resultMsg) {
                mPayData.canBack = true;
                // Names are decrypted before the channel list goes into the model.
                data.decryptFullName();
                ChannelModel model = new ChannelModel(data.payChannelList, "", getString(com.jd.lib.quanotor.R.string.counter_payoption_title));
                // Only model data that passes the check opens the channel list as the first
                // fragment. Otherwise the failure is only traced and logged.
                if (ChannelModel.checkModelData(model)) {
                    ChannelFragment fragment = ChannelFragment.newInstance();
                    new ChannelPresenterFront(fragment, mPayData, model);
                    startFirstFragment(fragment);
                } else {
                    trace.e("model", model)
                            .e("error", "调起支付列表失败")
                            .upload();
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getFrontPayChannel() onSuccess() 获取支付列表失败 ");
                }
            }

            @Override
            public void onFailure(int resultCode, String errorCode, String exceptionMsg) {
                trace.w("method","onFailure").w("resultCode", resultCode).w("errorCode", errorCode).w("message", exceptionMsg).upload();
                mPayData.canBack = true;
                // The status string is set directly, and the server error is kept so that
                // payStatusFinish can report it.
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mPayData.setErrorInfo(errorCode, exceptionMsg);
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getFrontPayChannel() onFailure() errorCode is " + errorCode + " errorMsg is " + exceptionMsg + " ");
                payStatusFinish(null, null);
            }

            @Override
            public void onVerifyFailure(String errorCode, String exceptionMsg) {
                trace.w("method","onVerifyFailure").w("errorCode", errorCode).w("message", exceptionMsg).upload();
                mPayData.canBack = true;
                mPayData.mPayStatus = "JDP_PAY_FAIL";
                mPayData.setErrorInfo(errorCode, exceptionMsg);
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity getFrontPayChannel() onVerifyFailure() errorCode is " + errorCode + " errorMsg is " + exceptionMsg + " ");
                payStatusFinish(null, null);
            }
        });
    }

    /**
     * 更新支付参数
     */
    void updatePayConfig(String tdSignedData) {
        // Passes no settle token, so any token already on the param is kept.
        updatePayConfig(tdSignedData, null);
    }


    /**
     * 更新支付参数
     */
    void updatePayConfig(String tdSignedData, String settleToken) {
        final TraceBury trace = TraceBury.create("Counter_updatePayConfig")
                .i("tdSignedData", tdSignedData);
        BuryManager.getJPBury().i("COUNNTER_ACTIVITY_INFO ", "CounterActivity updatePayConfig(String tdSignedData) is run");
        // Refreshed before any check, so it marks the latest attempt even when the call ends
        // early.
        prepareTime = DateUtil.getCurrentTimeStr();//每次请求时刷新
        // Missing pay data or a missing processor ends in the else branch at the bottom. A
        // processor without an order param fails just below. Both paths finish with a failed
        // status.
        if (mPayData != null && mPayData.counterProcessor != null) {
            CPOrderPayParam payParam = mPayData.counterProcessor.getCPOrderPayParam();
            if (payParam == null) {
                trace.e("payParam", null).upload();
                mPayData.setPayStatusFail();
                BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) payParam is null ");
                payStatusFinish(null, null);
                return;
            }
            // A session key on the order param replaces the global one. An empty one keeps the
            // current global value.
            if (!StringUtils.isEmpty(payParam.getSessionKey())) {
                RunningContext.SESSION_KEY = payParam.getSessionKey();
            }

            if (!TextUtils.isEmpty(tdSignedData)) {
                payParam.tdSignedData = tdSignedData;
            } else {
                // Set to null rather than left as is, so an empty argument never keeps signed data
                // from an earlier call on this param.
                payParam.tdSignedData = null;
            }

            payParam.setAndroidFingerCanUse(prepareFingerCanUse);

            // Unlike tdSignedData, an empty token leaves any token already on the param in place.
            // The one-argument overload always takes this path.
            if (!TextUtils.isEmpty(settleToken)) {
                payParam.setSettleToken(settleToken);
            }
            trace.i("payParam", payParam);
            NetHelper.preparePay(payParam, new BusinessCallback<CPPayConfig, ControlInfo>() {

                @Override
                public void showLoading() {
                    mPayData.canBack = false;
                }

                @Override
                public boolean preCall() {
                    // Returning false stops the request. The status is set to failed and the
                    // activity finishes before anything is sent.
                    if (!checkNetWork()) {
                        trace.e("net", "无网").upload();
                        mPayData.setPayStatusFail();
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) preCall() 网络异常 ");
                        payStatusFinish(null,null);
                        return false;
                    }
                    return true;
                }

                @Override
                public void dismissLoading() {
                    // The time lag is only fetched when the server is not guiding the flow.
                    // Progress is dismissed and back is re-enabled in both cases.
                    if (!mPayData.isGuideByServer()) {
                        getTimeLag();
                    }
                    dismissProgress();
                    mPayData.canBack = true;
                }


                @Override
                public void onSuccess(CPPayConfig data, String resultMsg, ControlInfo controlInfo) {
                    mPayData.canBack = true;
                    if (data == null || ListUtil.isEmpty(data.getPayChannelList())) {
                        trace.e("data", data).upload();
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) onSuccess() data is null || ListUtil.isEmpty(((CPPayConfig) data).payChannelList) ");
                        // An empty channel list is handled like a transport failure: the fixed
                        // message is toasted when allowed, and the activity exits with code
                        // local_001.
                        onFailure("系统异常~请稍后重试~", null);
                        return;
                    }
                    // A repeat payment stops here, before the toast, the secure keyboard and OCR
                    // flags, and initPreParePay.
                    if (data.isPayFinishTag()) {
                        // 该单已为重复支付
                        repeatPayDispose(resultMsg);
                        return;
                    } else {
                        String toastMsg = data.getToastMsg();
                        if (!StringUtils.isEmpty(toastMsg) && isPrintToast) {
                            ToastUtil.showText(toastMsg);
                        }
                        RunningContext.SECURE_KEYBOARD_CANUSE = data.isSafeKeyboard();
                        RunningContext.NEW_CARD_OCR_CANUSE = data.isSupportOCR();
                    }

                    initPreParePay(data);
                }


                @Override
                public void onFailure(int resultCode, String errorCode, String errorMsg, ControlInfo controlInfo) {
                    trace.e("method", "onFailure").e("msg", errorMsg).e("errorCode", errorCode).e("ctrl", controlInfo).upload();
                    BuryWrapper.onEvent("SERVER_INTERFACE_PREPAREPAY_FAILURE");
                    // A control list turns the failure into a dialog whose buttons drive the flow.
                    // Without one, the toast-and-exit path below ends the payment.
                    if (controlInfo != null && !ListUtil.isEmpty(controlInfo.controlList)) {
                        initDialogBury(controlInfo);
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) onFailure()  ctrl="+controlInfo+" ");
                        PayNewErrorDialog dialog = new PayNewErrorDialog(CounterActivity.this);
                        // For digital currency pay the dialog is shown without its shade.
                        if(RunningContext.isDigitalCurrencyPay()) {
                            dialog.needRemoveShade(true);
                        }
                        dialog.setControlListner(new PayNewErrorDialog.ControlListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onMainClick(CheckErrorInfo errorInfo) {
                                // The button action runs against the splash fragment with a new,
                                // empty CPPayInfo.
                                controlInfo.onButtonClick(mSplashFragment, errorInfo, mPayData, new CPPayInfo());
                            }

                            @Override
                            public void onDismiss() {}
                        });
                        processErrorControl(errorMsg, controlInfo, dialog);
                        notifyDigitalCurrencyStatus(null);
                    } else {
                        BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) onFailure() errorCode is " + errorCode + " errorMsg is " + errorMsg + " ");
                        if (isPrintToast) {
                            ToastUtil.showText(errorMsg);
                        }
                        // Without a control list the failure ends the payment at once, using the
                        // server's error code and message.
                        mPayData.mPayStatus = "JDP_PAY_FAIL";
                        exit(mPayData.mPayStatus, errorCode, errorMsg);
                    }
                }


                @Override
                public void onFailure(String errorMsg, Throwable tr) {
                    trace.e("method", "onFailure").e("msg", errorMsg).upload();
                    BuryWrapper.onEvent("SERVER_INTERFACE_PREPAREPAY_FAILURE");
                    BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) onFailure(String msg, Throwable tr) errorMsg is " + errorMsg + " ");
                    if (isPrintToast) {
                        ToastUtil.showText(errorMsg);
                    }
                    mPayData.mPayStatus = "JDP_PAY_FAIL";
                    // local_001 marks failures with no server error code, including an empty
                    // channel list from onSuccess.
                    exit(mPayData.mPayStatus, "local_001", errorMsg);
                }

                @Override
                public void onSMS(CPPayConfig data, String smsExp, ControlInfo controlInfo) {
                }

            });

        } else {
            trace.e("mPayData", mPayData).upload();
            if (mPayData != null)
                mPayData.setPayStatusFail();

            BuryManager.getJPBury().e("COUNNTER_ACTIVITY_ERROR ", "CounterActivity updatePayConfig(String tdSignedData) mPayData is null || mPayData.counterProcessor is null ");
            payStatusFinish(null, null);
        }
    }

}

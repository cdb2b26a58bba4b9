/*
 * Builds, prepares and sends the payment network requests. Each public method fills a request
 * parameter object and calls its update step. For sensitive calls it also attaches a key bundle
 * from CryptoManager, AES-encrypts a JSON copy of PayBizData with that bundle's key, and calls
 * encrypt. It then hands the ServiceApi request, a callback and a named TraceBury to the
 * base-class enqueue. A shared server hook uploads the trace for failures and for result codes
 * other than 0 and 2. Pay calls wrap the caller's callback so that a response asking for a result
 * check is resolved inside dealResponse before any other callback runs.
 */
package com.talrinor.payment.quanotor.net;

import android.text.TextUtils;

import com.branorio.sdk.net.UrlCenter;
import com.branorio.sdk.net.bean.ResponseBean;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.net.callback.ServerCallback;
import com.branorio.sdk.net.converter.crypto.CryptoInfo;
import com.branorio.sdk.net.core.BaseNetService;
import com.branorio.sdk.net.core.NetProvider;
import com.branorio.sdk.net.core.NetRequestAdapter;
import com.branorio.sdk.net.okhttp.OkhttpProvider;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.bury.trace.TraceBury;
import com.talrinor.payment.quanotor.core.PinManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.AddressQueryResultData;
import com.talrinor.payment.quanotor.counter.entity.AddressResultData;
import com.talrinor.payment.quanotor.counter.entity.BTQuickSendSMSResponse;
import com.talrinor.payment.quanotor.counter.entity.BindCardDisResultData;
import com.talrinor.payment.quanotor.counter.entity.BindCardResponse;
import com.talrinor.payment.quanotor.counter.entity.BtFastResultDataResponse;
import com.talrinor.payment.quanotor.counter.entity.CPCardBinInfo;
import com.talrinor.payment.quanotor.counter.entity.CPCheckDigitalResultData;
import com.talrinor.payment.quanotor.counter.entity.CPCrossBorderRealNameResultData;
import com.talrinor.payment.quanotor.counter.entity.CPDealH5UrlResultData;
import com.talrinor.payment.quanotor.counter.entity.CPDigitalConfirmSMSResultData;
import com.talrinor.payment.quanotor.counter.entity.CPDigitalSendSMSResultData;
import com.talrinor.payment.quanotor.counter.entity.CPFaceIdentityResultData;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayCloseResultData;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayOpenResultData;
import com.talrinor.payment.quanotor.counter.entity.CPFacePayVerifyResultData;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannelList;
import com.talrinor.payment.quanotor.counter.entity.CPPayCombinationResponse;
import com.talrinor.payment.quanotor.counter.entity.CPPayExtraInfo;
import com.talrinor.payment.quanotor.counter.entity.CPPayResponse;
import com.talrinor.payment.quanotor.counter.entity.CPSendSMSResultParam;
import com.talrinor.payment.quanotor.counter.entity.ChannelCouponList;
import com.talrinor.payment.quanotor.counter.entity.CommonCouponResult;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.FrontPayChannelResponse;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyResultData;
import com.talrinor.payment.quanotor.counter.entity.FrontVerifyStatusData;
import com.talrinor.payment.quanotor.counter.entity.GuidePaySetResultData;
import com.talrinor.payment.quanotor.counter.entity.JDPLoginReturnModel;
import com.talrinor.payment.quanotor.counter.entity.JDPVisitControlReturnModel;
import com.talrinor.payment.quanotor.counter.entity.OcrTokenInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayToolParam;
import com.talrinor.payment.quanotor.counter.entity.PayToolResultData;
import com.talrinor.payment.quanotor.counter.entity.PlaneInfoResult;
import com.talrinor.payment.quanotor.counter.entity.PrizeAfterPayResponse;
import com.talrinor.payment.quanotor.counter.entity.QRCodeParam;
import com.talrinor.payment.quanotor.counter.entity.QRCodeReqParam;
import com.talrinor.payment.quanotor.counter.entity.QueryQuickPaySetVerifyResultData;
import com.talrinor.payment.quanotor.counter.entity.QueryResultData;
import com.talrinor.payment.quanotor.counter.entity.QuickCardUrlResultData;
import com.talrinor.payment.quanotor.counter.entity.QuickPaySetVerifyResultData;
import com.talrinor.payment.quanotor.counter.entity.QuickToCardResultData;
import com.talrinor.payment.quanotor.counter.protocol.AddressInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.AddressQueryParam;
import com.talrinor.payment.quanotor.counter.protocol.CPAsyncQueryStatusParam;
import com.talrinor.payment.quanotor.counter.protocol.CPAuthConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPAuthParam;
import com.talrinor.payment.quanotor.counter.protocol.CPBTQuickPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPCardBinParam;
import com.talrinor.payment.quanotor.counter.protocol.CPCheckDigitalParam;
import com.talrinor.payment.quanotor.counter.protocol.CPCheckLongPayPwdParam;
import com.talrinor.payment.quanotor.counter.protocol.CPCrossBorderRealNameParam;
import com.talrinor.payment.quanotor.counter.protocol.CPDealH5UrlRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CPDigitalConfirmSMSParam;
import com.talrinor.payment.quanotor.counter.protocol.CPDigitalSendSMSParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFaceIdentityRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFacePayCloseRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFacePayOpenRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFacePayVerifyRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFetchCommonCouponParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFetchCouponParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFetchPayChannelParam;
import com.talrinor.payment.quanotor.counter.protocol.CPFetchPlanInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.CPGetUserInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.CPMarketingInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayCombinationParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayConfirmParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParam;
import com.talrinor.payment.quanotor.counter.protocol.CPPayParamVerify;
import com.talrinor.payment.quanotor.counter.protocol.CPQueryUserInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.CPSendSMSRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.CPSetMobilePayPwdParam;
import com.talrinor.payment.quanotor.counter.protocol.CPUserInfoResultData;
import com.talrinor.payment.quanotor.counter.protocol.FrontBindCardParam;
import com.talrinor.payment.quanotor.counter.protocol.FrontCardParam;
import com.talrinor.payment.quanotor.counter.protocol.FrontPayChannelParam;
import com.talrinor.payment.quanotor.counter.protocol.FrontVerifyRequestParam;
import com.talrinor.payment.quanotor.counter.protocol.FrontVerifyStatusParam;
import com.talrinor.payment.quanotor.counter.protocol.GuidePaySetParam;
import com.talrinor.payment.quanotor.counter.protocol.JDPCardInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.JDPLoginParamModel;
import com.talrinor.payment.quanotor.counter.protocol.JDPSendCodeParamModel;
import com.talrinor.payment.quanotor.counter.protocol.JDPVisitControlParamModel;
import com.talrinor.payment.quanotor.counter.protocol.OcrTokenParam;
import com.talrinor.payment.quanotor.counter.protocol.QueryBindCardDisInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.QueryBtFastInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.QueryBtFastSendSmsParam;
import com.talrinor.payment.quanotor.counter.protocol.QueryQuickPaySetVerifyParam;
import com.talrinor.payment.quanotor.counter.protocol.QueryQuickToCardInfoParam;
import com.talrinor.payment.quanotor.counter.protocol.QuickCardUrlParam;
import com.talrinor.payment.quanotor.counter.protocol.QuickPaySetVerifyParam;
import com.talrinor.payment.quanotor.net.crypto.CryptoManager;
import com.talrinor.payment.quanotor.util.GsonUtil;
import com.talrinor.payment.quanotor.util.crypto.AESEncryptUtil;
import com.talrinor.payment.quanotor.util.crypto.Md5Util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;

/**
 * 网络控制类,负责用户业务数据的内部加密
 *
 */
public class NetService extends BaseNetService {
    /**
     * Event key under which processPayResult writes to the bury log. It is used both when a poll
     * comes back without data and when the 20-poll budget has been used up.
     */
    public static final String NET_SERVICE_PROCESS_PAY_RESULT = "NET_SERVICE_PROCESS_PAY_RESULT";

    /**
     * Private, so the only instances are the two built in the Create holder. The provider and URL
     * center go straight to the base class. The ServiceApi proxy in the service field is built
     * right after this, because instance field initializers run once super has returned.
     */
    private NetService(NetProvider netProvider, UrlCenter urlCenter) {
        super(netProvider, urlCenter);
    }

    /**
     * needSwitchNetwork is checked again on every call, so callers get the instance that matches
     * the current setting rather than one fixed at first use. Holding the result across a setting
     * change keeps the old client. The first call initialises the holder, which builds both
     * instances together, so RunningContext.sAppContext must be set before any request is made.
     */
    public static NetService getInstance() {
        if (RunningContext.needSwitchNetwork()) {
            return Create.NET_SAFE_SERVICE;
        }
        return Create.NET_SERVICE;
    }

    /**
     * Lazy holder. The JVM initialises this class, and so both static fields, on the first
     * getInstance call and only once. Class-initialisation locking means concurrent first callers
     * all see the same two instances.
     */
    private static class Create {

        /**
         * Default service; the OkhttpProvider is built without an explicit client.
         */
        private static final NetService NET_SERVICE =
                new NetService(new OkhttpProvider(), new UrlCenterSDK());

        /**
         * Alternative service returned while needSwitchNetwork is true. Its OkhttpProvider wraps
         * the OkHttpClient produced by SafeOKClient from the application context, so that context
         * must exist when the holder initialises.
         */
        private static final NetService NET_SAFE_SERVICE =
                new NetService(new OkhttpProvider(new SafeOKClient(RunningContext.sAppContext).getOkHttpClient()),
                        new UrlCenterSDK());

    }

    /**
     * Request proxy built by the base-class create from the ServiceApi interface. Each of the two
     * NetService instances gets its own proxy, bound to that instance's provider. Every request
     * method below starts from this field.
     */
    private final ServiceApi service = create(ServiceApi.class);

    /**
     * Hands out the same proxy. Building a request through it alone does none of the parameter
     * update, key-bundle or trace work that the methods of this class perform.
     */
    public ServiceApi getApi() {
        return service;
    }

    /**
     * Overloads without a CryptoInfo pass null. This is the form every method here uses when it
     * does not fetch an EncryptInfo. The methods that do fetch one always pass its CryptoInfo
     * through the four-argument overloads.
     */
    private <DATA> void enqueueLocal(NetRequestAdapter requestAdapter, NetCallback<DATA> callback,
            TraceBury traceBury) {
        enqueueLocal(requestAdapter, callback, traceBury, null);
    }

    /**
     * All requests end here or in the NetCtrlCallback twin. A fresh ServerCallback is built for
     * each request around that request's own trace, so upload data from different calls is never
     * mixed.
     */
    private <DATA> void enqueueLocal(NetRequestAdapter requestAdapter, NetCallback<DATA> callback,
            TraceBury traceBury, CryptoInfo cryptoInfo) {
        enqueue(requestAdapter, callback, getServerCallback(traceBury), cryptoInfo);
    }

    /**
     * Same null-CryptoInfo shortcut for callbacks that receive a control object alongside the
     * data. Java picks the overload from the callback's static type.
     */
    private <DATA, CTRL> void enqueueLocal(NetRequestAdapter requestAdapter,
            NetCtrlCallback<DATA, CTRL> callback, TraceBury traceBury) {
        enqueueLocal(requestAdapter, callback, traceBury, null);
    }

    /**
     * NetCtrlCallback counterpart of the NetCallback overload. It builds the same server hook, so
     * both overloads report in the same way.
     */
    private <DATA, CTRL> void enqueueLocal(NetRequestAdapter requestAdapter,
            NetCtrlCallback<DATA, CTRL> callback, TraceBury traceBury, CryptoInfo cryptoInfo) {
        enqueue(requestAdapter, callback, getServerCallback(traceBury), cryptoInfo);
    }

    /**
     * Builds the per-request reporting hook. The trace must not be null, because both paths
     * dereference it.
     */
    private ServerCallback getServerCallback(final TraceBury trace) {
        return new ServerCallback() {

            @Override
            public void onProcessSuccess(int code, String url, String request, String response) {
                // Codes 0 and 2 upload nothing. Any other code, for example 1 or -1, uploads the
                // url, request, response and the code at warning level.
                if (code != 0 && code != 2) {
                    trace.i("url", url)
                            .i("request", request)
                            .i("response", response)
                            .w("errorCode", code)
                            .upload();
                }
            }

            @Override
            public void onProcessFailure(Throwable throwable, String url, String request, String response) {

                // Transport or processing failures upload every time, with the throwable logged at
                // error level.
                trace.i("url", url)
                        .i("request", request)
                        .i("response", response)
                        .e("exception", throwable)
                        .upload();
            }

        };
    }

    /**
     * Plain request. update prepares the parameter, and the request is sent with no EncryptInfo
     * and a trace named after the method. Most one-step methods below repeat this shape and differ
     * only in endpoint and trace name.
     */
    public void checkDigital(CPCheckDigitalParam checkDigitalParam, NetCallback<CPCheckDigitalResultData> callback) {
        checkDigitalParam.update();
        TraceBury trace = TraceBury.create("NET_checkDigital");
        enqueueLocal(service.checkDigital(checkDigitalParam), callback, trace);
    }

    /**
     * Same plain shape for the digital SMS send step. The parameter is updated in place, so the
     * caller's object is changed.
     */
    public void digitalSendSMS(CPDigitalSendSMSParam digitalSendSMSParam,
            NetCallback<CPDigitalSendSMSResultData> callback) {
        digitalSendSMSParam.update();
        TraceBury trace = TraceBury.create("NET_digitalSendSMS");
        enqueueLocal(service.digitalSendSMS(digitalSendSMSParam), callback, trace);
    }

    /**
     * Plain request for the digital SMS confirmation. No encrypt call runs on this parameter.
     */
    public void digitalConfirmSMS(CPDigitalConfirmSMSParam digitalConfirmSMSParam,
            NetCallback<CPDigitalConfirmSMSResultData> callback) {
        digitalConfirmSMSParam.update();
        TraceBury trace = TraceBury.create("NET_digitalConfirmSMS");
        enqueueLocal(service.digitalConfirmSMS(digitalConfirmSMSParam), callback, trace);
    }

    /**
     * Plain request that asks the server to process an H5 URL. The result arrives through the
     * NetCallback with no control object.
     */
    public void dealH5Url(CPDealH5UrlRequestParam cpDealH5UrlRequestParam,
            NetCallback<CPDealH5UrlResultData> callback) {
        cpDealH5UrlRequestParam.update();
        TraceBury trace = TraceBury.create("NET_dealH5Url");
        enqueueLocal(service.dealH5Url(cpDealH5UrlRequestParam), callback, trace);
    }

    /**
     * Signs, prepares and encrypts a payment request, then sends it through
     * enqueueWithPreprocessor so that a result-check answer is resolved before callbacks run. When
     * payParam is null, nothing is sent and the callback is never called. The signature covers
     * payChannelId, the pay way type, nonceStr and timeStamp, so those fields must be final before
     * this call.
     */
    public void pay(CPPayParam payParam, final PayBizData bizData,
            final NetCtrlCallback<CPPayResponse, ControlInfo> callback) {
        // The empty default stops the concatenation below from inserting the text "null" when no
        // pay way type is set. TextUtils.isEmpty treats null and "" alike.
        String payChannel = "";
        if (payParam != null && !TextUtils.isEmpty(payParam.payWayType)) {
            payChannel = payParam.payWayType;
        }

        if (null != payParam) {
            // The content passed to md5Lower32 is payChannelId + payChannel + nonceStr +
            // timeStamp, with a fixed key as first argument. Example: channel id 7, an empty pay
            // way, nonce n1 and time 100 give the content "7n1100".
            payParam.signData = Md5Util.md5Lower32("SIGN_KEY_PLACEHOLDER",(payParam.payChannelId + payChannel+ payParam.nonceStr + payParam.timeStamp), "");

            // Runs before update and encrypt. payVerify, payConfirm and btQuickPayConfirm use the
            // same order.
            payParam.updatePayParam();// 收银台参数处理

            payParam.update();
            // A single fetch feeds data, bizData, protocolVersion and the CryptoInfo handed to the
            // enqueue call, so every part of this request comes from the same EncryptInfo object.
            CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
            // data receives getEncryptKey. getKey serves only as the local AES key for bizData and
            // is not written into the request here.
            payParam.data = encryptInfo.getEncryptKey();
            if (bizData != null) {
                // bizData is serialised with Gson as PayBizData and then AES-encrypted. When
                // bizData is null, the field keeps whatever value the parameter already held.
                payParam.bizData = AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey());
            }
            // The protocol version is taken from the same EncryptInfo, so the server is told which
            // scheme was used for the fields above.
            payParam.protocolVersion = encryptInfo.getProtocolVersion();
            // encrypt runs last, after data, bizData and protocolVersion are in place.
            payParam.encrypt();

            // The trace is created only after preparation succeeds and is used only for this one
            // request.
            TraceBury trace = TraceBury.create("NET_pay");
            // bizMethod on the parameter is passed to service.pay together with the parameter.
            // payParam and bizData are also handed to the wrapper, because the result-check step
            // needs appId, payParam, extraInfo and bizData.
            enqueueWithPreprocessor(payParam, bizData, service.pay(payParam.bizMethod, payParam), callback, trace,
                    encryptInfo);
        }
    }

    /**
     * Same preparation as pay, but without the signature step and without a null check, so
     * payParam must not be null. Responses go through the same result-check wrapper.
     */
    public void payVerify(CPPayParamVerify payParam, final PayBizData bizData,
            final NetCtrlCallback<CPPayResponse, ControlInfo> callback) {
        payParam.updatePayParam();// 收银台参数处理
        payParam.update();
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
        payParam.data = encryptInfo.getEncryptKey();
        if (bizData != null) {
            payParam.bizData = AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey());
        }
        payParam.protocolVersion = encryptInfo.getProtocolVersion();
        payParam.encrypt();

        TraceBury trace = TraceBury.create("NET_payVerify");
        enqueueWithPreprocessor(payParam, bizData, service.payVerify(payParam.bizMethod, payParam), callback, trace,
                encryptInfo);
    }

    /**
     * Confirmation step with pay's sequence: updatePayParam, update, key fields, encrypted
     * bizData, then encrypt. It uses the preprocessor-based result check.
     */
    public void payConfirm(CPPayConfirmParam payConfirmParam, final PayBizData bizData,
            final NetCtrlCallback<CPPayResponse, ControlInfo> callback) {
        payConfirmParam.updatePayParam();// 收银台参数处理
        payConfirmParam.update();
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
        payConfirmParam.data = encryptInfo.getEncryptKey();
        if (bizData != null) {
            payConfirmParam.bizData = AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey());
        }
        payConfirmParam.protocolVersion = encryptInfo.getProtocolVersion();
        payConfirmParam.encrypt();

        TraceBury trace = TraceBury.create("NET_payConfirm");
        enqueueWithPreprocessor(payConfirmParam, bizData,
                service.payConfirm(payConfirmParam.bizMethod, payConfirmParam), callback, trace, encryptInfo);
    }

    /**
     * Prepared exactly like payConfirm. It is sent through enqueueWithCheck instead, so a
     * result-check answer is resolved by processPayResult's polling loop on the dealResponse
     * thread rather than by PayResponsePreprocessor.
     */
    public void btQuickPayConfirm(CPBTQuickPayConfirmParam btQuickPayConfirmParam, final PayBizData bizData,
            final NetCtrlCallback<CPPayResponse, ControlInfo> callback) {
        btQuickPayConfirmParam.updatePayParam();// 收银台参数处理
        btQuickPayConfirmParam.update();
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
        btQuickPayConfirmParam.data = encryptInfo.getEncryptKey();
        if (bizData != null) {
            btQuickPayConfirmParam.bizData = AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey());
        }
        btQuickPayConfirmParam.protocolVersion = encryptInfo.getProtocolVersion();
        btQuickPayConfirmParam.encrypt();

        TraceBury trace = TraceBury.create("NET_btQuickPayConfirm");
        // This endpoint takes the parameter alone, without a bizMethod argument.
        enqueueWithCheck(btQuickPayConfirmParam, bizData, service.btQuickPayConfirm(btQuickPayConfirmParam), callback,
                trace, encryptInfo);

    }

    /**
     * Wraps the caller's callback so that dealResponse can replace the server response before any
     * other callback runs. Every other callback forwards to the caller unchanged.
     */
    private void enqueueWithPreprocessor(
            final CPPayParam payParam, final PayBizData bizData,
            NetRequestAdapter adapter,
            final NetCtrlCallback<CPPayResponse, ControlInfo> callback,
            TraceBury trace,
            final CryptoManager.EncryptInfo info) {

        // Captured when the request is queued, so the preprocessor receives the send time rather
        // than the time the response arrived.
        final long payTime = System.currentTimeMillis();
        enqueueLocal(adapter,
            new NetCtrlCallback<CPPayResponse, ControlInfo>() {

                @Override
                public ResponseBean<CPPayResponse, ControlInfo> dealResponse(
                        ResponseBean<CPPayResponse, ControlInfo> response) {
                    // Only a non-null response with data, a code other than -1 or 1, and a
                    // non-null payParam is examined. Anything else, such as a code 1 error, is
                    // returned as is.
                    if (response != null && payParam != null && response.getData() != null
                        && response.getCode() != -1 && response.getCode() != 1) {
                        // The step named by the server decides the path. JDP_FINISH and any
                        // unknown step return the response unchanged.
                        String nextStep = response.getData().getNextStep();
                        // A finished payment needs no further work.
                        if ("JDP_FINISH".equals(nextStep)) {
                            return response;
                        } else if ("JDP_CYCLE_CHECKRESULT".equals(nextStep)) {

                            // A SynchronousQueue has no capacity. The take below blocks this
                            // thread until some thread puts a response into the queue that was
                            // handed to the preprocessor, so dealResponse returns only once that
                            // final result arrives.
                            BlockingQueue<ResponseBean<CPPayResponse, ControlInfo>> queue = new SynchronousQueue<>();
                            // businessType stays null when the parameter has no extraInfo.
                            String businessType = null;
                            if (payParam.extraInfo != null) {
                                businessType = payParam.extraInfo.businessType;
                            }
                            // The preprocessor receives the original response, the order
                            // identifiers, bizData, the queue and the send time.
                            PayResponsePreprocessor preprocessor = new PayResponsePreprocessor(payParam.appId,
                                    payParam.payParam, businessType, bizData, response, queue, payTime);
                            // handle must not finish its work on this thread by putting into the
                            // queue. A put on a SynchronousQueue waits for a taker, and take only
                            // starts after handle returns, so that would block forever.
                            preprocessor.handle();
                            try {
                                // Whatever response is put into the queue replaces the server's
                                // response for every later callback.
                                return queue.take();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();
                                response.setCode(1);
                                response.setErrorCode("LocalError");
                                response.setMessage("网络异常，请查看订单状态或稍后重试");
                            }
                            // Reached only after an interrupt. It returns the rewritten failure
                            // response.
                            return response;
                        } else {
                            return response;
                        }
                    } else {
                        return response;
                    }
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }

                @Override
                public void onSuccess(CPPayResponse data, String detail, ControlInfo ctrl) {
                    callback.onSuccess(data, detail, ctrl);
                }

                @Override
                public void onSMS(CPPayResponse data, String message, ControlInfo ctrl) {
                    callback.onSMS(data, message, ctrl);
                }

                @Override
                public void onFailure(int errorId, String errorDesc, String s1, ControlInfo ctrl) {
                    callback.onFailure(errorId, errorDesc, s1, ctrl);
                }

                @Override
                public void onVerifyFailure(String message, String detail, ControlInfo ctrl) {
                    callback.onVerifyFailure(message, detail, ctrl);
                }

                @Override
                public void onInternalVerifyFailure(String data, String message) {
                    callback.onInternalVerifyFailure(data, message);
                }

                @Override
                public boolean onStart() {
                    return callback.onStart();
                }
            }, trace, info.getCryptoInfo());
    }

    /**
     * Wraps the callback like enqueueWithPreprocessor, but dealResponse calls processPayResult
     * directly. Any polling therefore blocks the thread running dealResponse, and the caller's
     * callbacks see only the final result.
     */
    private void enqueueWithCheck(final CPPayParam payParam, final PayBizData bizData,
            NetRequestAdapter adapter,
            final NetCtrlCallback<CPPayResponse, ControlInfo> callback, TraceBury trace, final CryptoManager.EncryptInfo info) {
        enqueueLocal(adapter, new NetCtrlCallback<CPPayResponse, ControlInfo>() {

            // Whatever processPayResult returns, whether the original, the last poll or a local
            // failure, becomes the response the other callbacks are driven by.
            @Override
            public ResponseBean<CPPayResponse, ControlInfo> dealResponse(
                    ResponseBean<CPPayResponse, ControlInfo> response) {
                // 解析返回结果,轮询等待
                return processPayResult(payParam, bizData, response);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onSuccess(CPPayResponse data, String detail, ControlInfo ctrl) {
                callback.onSuccess(data, detail, ctrl);
            }

            @Override
            public void onSMS(CPPayResponse data, String message, ControlInfo ctrl) {
                callback.onSMS(data, message, ctrl);
            }

            @Override
            public void onFailure(int errorId, String errorDesc, String s1, ControlInfo ctrl) {
                callback.onFailure(errorId, errorDesc, s1, ctrl);
            }

            @Override
            public void onVerifyFailure(String message, String detail, ControlInfo ctrl) {
                callback.onVerifyFailure(message, detail, ctrl);
            }

            @Override
            public void onInternalVerifyFailure(String data, String message) {
                callback.onInternalVerifyFailure(data, message);
            }

            @Override
            public boolean onStart() {
                return callback.onStart();
            }
        }, trace, info.getCryptoInfo());
    }

    /**
     * Resolves a result-check response by polling asyncQueryStatus synchronously. Each round
     * sleeps one second, fetches a fresh EncryptInfo, encrypts bizData again, and sends the query
     * with the blocking execute. The newest checkResultParam is carried into the next round. At
     * most 20 rounds run, which is about 20 seconds of sleeping plus request time.
     */
    private ResponseBean<CPPayResponse, ControlInfo> processPayResult(CPPayParam payParam, final PayBizData bizData,
            ResponseBean<CPPayResponse, ControlInfo> baseResponse) {
        // A null response, a missing payParam, missing data, or a code of -1 or 1 skips everything
        // and returns the input unchanged.
        if (baseResponse != null && payParam != null && baseResponse.getData() != null
            && baseResponse.getCode() != -1 && baseResponse.getCode() != 1) {
            // Only JDP_CYCLE_CHECKRESULT starts polling. Any other step that is not JDP_FINISH
            // builds the query parameter but falls through and returns the response unchanged.
            String nextStep = baseResponse.getData().getNextStep();
            if ("JDP_FINISH".equals(nextStep)) {
                return baseResponse;
            } else {
                // The first response's checkResultParam seeds the first poll. Later rounds
                // overwrite it with the value each poll returns.
                String checkResultParam = baseResponse.getData().checkResultParam;
                // One query parameter object is reused for all rounds, so the order fields set
                // once below stay in place while the key fields are replaced each round.
                CPAsyncQueryStatusParam param = new CPAsyncQueryStatusParam();
                // The order identity comes from the original pay parameter, and businessType only
                // from extraInfo when it exists.
                if ("JDP_CYCLE_CHECKRESULT".equals(nextStep)) {
                    param.checkResultParam = checkResultParam;
                    param.appId = payParam.appId;
                    param.payParam = payParam.payParam;
                    if (payParam.extraInfo != null) {
                        param.businessType = payParam.extraInfo.getBusinessType();
                    }
                    // Poll budget. The loop continues while the latest response has data, still
                    // asks for JDP_CYCLE_CHECKRESULT, and count is above zero.
                    int count = 20;
                    // The loop condition reads the latest response each time, so a poll that
                    // returns any other step ends the loop with that response.
                    while ((baseResponse.getData() != null)
                            && "JDP_CYCLE_CHECKRESULT".equals(baseResponse.getData().getNextStep()) && count > 0) {
                        try {
                            // A one-second pause comes before each query, including the first, so
                            // even a quick final answer costs at least one second.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            // An interrupt ends polling. The flag is restored and the current
                            // response is marked failed with code 1 and LocalError before the
                            // break.
                            baseResponse.setCode(1);
                            baseResponse.setErrorCode("LocalError");
                            baseResponse.setMessage("网络异常，请查看订单状态或稍后重试");
                            break;
                        }
                        // count drops before the query is sent, so the 20th query runs with count
                        // already 0. The loop then stops even if that answer still asks to wait.
                        count--;

                        //重新赋值加密key
                        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
                        // The key bundle is fetched again every round, and this round's CryptoInfo
                        // is passed to execute, so each query and its response handling use one
                        // matching bundle.
                        param.data = encryptInfo.getEncryptKey();
                        if (bizData != null) {
                            // bizData is encrypted again with each round's key. A null bizData
                            // leaves the field from the previous round, or unset.
                            param.bizData = AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey());
                        }
                        param.protocolVersion = encryptInfo.getProtocolVersion();

                        // update runs here after the key fields are set, which differs from pay
                        // where update comes first.
                        param.update();
                        // A new trace per round keeps each poll's upload separate from the others.
                        final TraceBury trace = TraceBury.create("NET_processPayResult");
                        // execute returns the parsed result directly instead of calling back. The
                        // hand-built ParameterizedType describes ResponseBean<CPPayResponse,
                        // ControlInfo>, a generic type that a class literal cannot express, so the
                        // body is parsed with both type arguments. getOwnerType is null because
                        // ResponseBean is a top-level type.
                        baseResponse = this.execute(service.asyncQueryStatus(param),
                                new ParameterizedType() {
                                    @Override
                                    public Type[] getActualTypeArguments() {
                                        return new Type[] { CPPayResponse.class, ControlInfo.class };
                                    }

                                    @Override
                                    public Type getOwnerType() {
                                        return null;
                                    }

                                    @Override
                                    public Type getRawType() {
                                        return ResponseBean.class;
                                    }
                                },
                                new ServerCallback() {
                                    // This inline hook follows the same rules as
                                    // getServerCallback. Failures always upload. Successes upload
                                    // only for codes other than 0 and 2.
                                    @Override
                                    public void onProcessFailure(Throwable throwable, String url, String request, String response) {
                                        trace.i("url", url)
                                                .i("request", request)
                                                .i("response", response)
                                                .e("exception", throwable)
                                                .upload();
                                    }

                                    // Codes 0 and 2 stay quiet here too; any other code uploads at
                                    // warning level.
                                    @Override
                                    public void onProcessSuccess(int code, String url, String request, String response) {
                                        if (code != 0 && code != 2) {
                                            trace.i("url", url)
                                                    .i("request", request)
                                                    .i("response", response)
                                                    .w("errorCode", code)
                                                    .upload();
                                        }
                                    }
                                },
                                encryptInfo.getCryptoInfo()
                        );
                        // A null result is replaced by an empty bean, so the checks below and the
                        // caller never see null. Because the empty bean has no data, the next
                        // branch then ends polling as a failure.
                        if (baseResponse == null) {
                            baseResponse = new ResponseBean<>();
                        }
                        // A poll that returns data passes its checkResultParam to the next round.
                        if (null != baseResponse.getData()) {
                            param.checkResultParam = baseResponse.getData().checkResultParam;
                        } else {
                            // A poll without data is logged, marked as a code 1 LocalError
                            // failure, and ends the loop.
                            BuryManager.getJPBury().e(NET_SERVICE_PROCESS_PAY_RESULT, "data为空");
                            baseResponse.setCode(1);
                            baseResponse.setErrorCode("LocalError");
                            baseResponse.setMessage("网络异常，请查看订单状态或稍后重试");
                            break;
                        }
                    }
                    // count reaches 0 only after 20 queries, so the overrun is logged even when
                    // the 20th answer was final or had no data.
                    if (count <= 0) {
                        BuryManager.getJPBury().e(NET_SERVICE_PROCESS_PAY_RESULT, "轮询超过20次");
                        // The response becomes a LocalError failure only if it still asks to wait.
                        // Example: if the 20th poll returns JDP_FINISH, the event is logged but
                        // the finished result is returned unchanged.
                        if (baseResponse.getData() != null && "JDP_CYCLE_CHECKRESULT".equals(baseResponse.getData().getNextStep())) {
                            baseResponse.setCode(1);
                            baseResponse.setErrorCode("LocalError");
                            baseResponse.setMessage("网络异常，请查看订单状态或稍后重试");
                        }
                    }
                }
            }
        }
        // The result is the untouched input, the last poll result, or a response rewritten to code
        // 1 LocalError.
        return baseResponse;
    }

    /**
     * Only appId and payParam are copied from the order. With a null order both stay unset and the
     * request is still sent.
     */
    public void getPayChannelList(CPOrderPayParam orderPayParam, NetCallback<CPPayChannelList> callback) {
        CPFetchPayChannelParam payChannelParam = new CPFetchPayChannelParam();
        if (orderPayParam != null) {
            payChannelParam.appId = orderPayParam.appId;
            payChannelParam.payParam = orderPayParam.payParam;
        }
        payChannelParam.update();
        TraceBury trace = TraceBury.create("NET_getPayChannelList");
        enqueueLocal(service.getPayChannelList(payChannelParam), callback, trace);
    }

    /**
     * token and source are set even when the order is null. appId and payParam come from the order
     * only when it exists.
     */
    public void getCouponList(String token, String source, CPOrderPayParam orderPayParam,
            NetCallback<ChannelCouponList> callback) {
        CPFetchCouponParam couponParam = new CPFetchCouponParam();
        couponParam.token = token;
        couponParam.source = source;
        if (orderPayParam != null) {
            couponParam.appId = orderPayParam.appId;
            couponParam.payParam = orderPayParam.payParam;
        }
        couponParam.update();
        TraceBury trace = TraceBury.create("NET_getCouponList");
        enqueueLocal(service.getCouponList(couponParam), callback, trace);
    }

    /**
     * Builds a coupon query for one pay channel and coupon through setters. The order fields are
     * optional, as in getCouponList, and no key bundle is attached.
     */
    public void getCommonCouponList(String token, String payChannelId, String couponId,
            CPOrderPayParam orderPayParam, NetCallback<CommonCouponResult> callback) {
        CPFetchCommonCouponParam couponParam = new CPFetchCommonCouponParam();
        couponParam.setToken(token);
        couponParam.setPayChannelId(payChannelId);
        couponParam.setCouponId(couponId);
        if (orderPayParam != null) {
            couponParam.appId = orderPayParam.appId;
            couponParam.payParam = orderPayParam.payParam;
        }
        couponParam.update();
        TraceBury trace = TraceBury.create("NET_getCommonCouponList");
        enqueueLocal(service.getCommonCouponList(couponParam), callback, trace);
    }

    /**
     * Order fields are copied when present. token, couponPayInfo, couponId and planId are then
     * assigned as given, null values included, before update.
     */
    public void getPlanInfo(String token, CPOrderPayParam orderPayParam, String couponId, String couponPayInfo,
                     String planId, NetCallback<PlaneInfoResult> callback) {
        CPFetchPlanInfoParam planInfoParam = new CPFetchPlanInfoParam();
        if (orderPayParam != null) {
            planInfoParam.appId = orderPayParam.appId;
            planInfoParam.payParam = orderPayParam.payParam;
        }
        planInfoParam.token = token;
        planInfoParam.couponPayInfo = couponPayInfo;
        planInfoParam.couponId = couponId;
        planInfoParam.planId = planId;
        planInfoParam.update();
        TraceBury trace = TraceBury.create("NET_getPlanInfo");
        enqueueLocal(service.getPlanInfo(planInfoParam), callback, trace);
    }

    /**
     * Card BIN lookup with encrypted bizData. Here update and encrypt run first, and data, bizData
     * and protocolVersion are set afterwards from one EncryptInfo. That EncryptInfo's CryptoInfo
     * is passed on with the request.
     */
    public void cardbinRecogniz(CPCardBinParam cpCardBinParam, PayBizData cardBinBizData, NetCtrlCallback<CPCardBinInfo,
            ControlInfo> callback) {
        // This order differs from pay, where encrypt runs after the key fields.
        cpCardBinParam.update();
        // encrypt runs before the key fields below are assigned.
        cpCardBinParam.encrypt();
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
        cpCardBinParam.data = encryptInfo.getEncryptKey();
        if (cardBinBizData != null) {
            cpCardBinParam.bizData =  AESEncryptUtil.encrypt(GsonUtil.toJson(cardBinBizData, PayBizData.class), encryptInfo.getKey());
        }
        cpCardBinParam.protocolVersion = encryptInfo.getProtocolVersion();
        TraceBury trace = TraceBury.create("NET_cardbinRecogniz");
        enqueueLocal(service.cardbinRecogniz(cpCardBinParam), callback, trace, encryptInfo.getCryptoInfo());
    }

    /**
     * Fetches an OCR token with a plain update-and-send. The ctrl callback also receives a
     * ControlInfo.
     */
    public void getOcrToken(OcrTokenParam ocrTokenParam, NetCtrlCallback<OcrTokenInfo, ControlInfo> callback) {
        ocrTokenParam.update();
        TraceBury trace = TraceBury.create("NET_getOcrToken");
        enqueueLocal(service.getOcrToken(ocrTokenParam), callback, trace);
    }

    /**
     * The password is placed in mobilePwd as given, with order fields copied when present. The
     * secure-keyboard flag from RunningContext is recorded, then update and encrypt run in that
     * order. No EncryptInfo is fetched, so the request goes out with a null CryptoInfo.
     */
    public void setMobilePayPwd(String payPwd, String bizTokenKey, CPOrderPayParam orderPayParam,
            NetCallback<Void> callback) {
        CPSetMobilePayPwdParam setMobilePayPwdParam = new CPSetMobilePayPwdParam();
        setMobilePayPwdParam.mobilePwd = payPwd;
        if (orderPayParam != null) {
            setMobilePayPwdParam.appId = orderPayParam.appId;
            setMobilePayPwdParam.payParam = orderPayParam.payParam;
        }
        setMobilePayPwdParam.bizTokenKey = bizTokenKey;
        // The flag is read from RunningContext at call time, so it reflects the keyboard state
        // when the request is built.
        setMobilePayPwdParam.setSafeKeyboard(
                RunningContext.SECURE_KEYBOARD_CANUSE);
        setMobilePayPwdParam.update();
        setMobilePayPwdParam.encrypt();
        TraceBury trace = TraceBury.create("NET_setMobilePayPwd");
        enqueueLocal(service.setMobilePayPwd(setMobilePayPwdParam), callback, trace);
    }

    /**
     * Same pattern as setMobilePayPwd for a long password check, without the secure-keyboard flag.
     * The ctrl callback receives no data object, only a control result.
     */
    public void checkLongPaypwd(String payPwd, String bizTokenKey, CPOrderPayParam orderPayParam,
            NetCtrlCallback<Void, ControlInfo> callback) {
        CPCheckLongPayPwdParam checkLongPayPwdParam = new CPCheckLongPayPwdParam();
        checkLongPayPwdParam.payPwd = payPwd;
        if (orderPayParam != null) {
            checkLongPayPwdParam.appId = orderPayParam.appId;
            checkLongPayPwdParam.payParam = orderPayParam.payParam;
        }
        checkLongPayPwdParam.bizTokenKey = bizTokenKey;
        checkLongPayPwdParam.update();
        checkLongPayPwdParam.encrypt();
        TraceBury trace = TraceBury.create("NET_checkLongPaypwd");
        enqueueLocal(service.checkLongPaypwd(checkLongPayPwdParam), callback, trace);
    }

    /**
     * Unlike the other order-based builders, orderPayParam is dereferenced without a null check,
     * so it must be non-null. A null order throws before any request is made.
     */
    public void getPayCombineBy(CPOrderPayParam orderPayParam, String channelId,
                                NetCallback<CPPayCombinationResponse> callback) {
        CPPayCombinationParam combinationParam = new CPPayCombinationParam();
        combinationParam.channelId = channelId;
        // businessType comes from the order's getter, which other builders here do not use.
        combinationParam.businessType = orderPayParam.getBusinessType();
        combinationParam.appId = orderPayParam.appId;
        combinationParam.payParam = orderPayParam.payParam;
        combinationParam.update();
        TraceBury trace = TraceBury.create("NET_getPayCombineBy");
        enqueueLocal(service.getPayCombineBy(combinationParam), callback, trace);
    }

    /**
     * The card-info request is filled entirely from the arguments, including extraInfo, and is
     * encrypted after update. No key bundle is attached.
     */
    public void getModifyCardInfo(String payChannelId, String appId, String payParam, String token,
            CPPayExtraInfo extraInfo, NetCallback<CPCardBinInfo> callback) {
        JDPCardInfoParam cardInfoParam = new JDPCardInfoParam();
        cardInfoParam.payChannelId = payChannelId;
        cardInfoParam.appId = appId;
        cardInfoParam.payParam = payParam;
        cardInfoParam.token = token;
        cardInfoParam.extraInfo = extraInfo;
        cardInfoParam.update();
        cardInfoParam.encrypt();
        TraceBury trace = TraceBury.create("NET_getModifyCardInfo");
        enqueueLocal(service.getModifyCardInfo(cardInfoParam), callback, trace);
    }

    /**
     * Plain update-and-send for the visit-control check. The caller owns the model and sees it
     * changed by update.
     */
    public void visitControl(JDPVisitControlParamModel jdpVisitControlParamModel,
            NetCallback<JDPVisitControlReturnModel> callback) {
        jdpVisitControlParamModel.update();
        TraceBury trace = TraceBury.create("NET_visitControl");
        enqueueLocal(service.visitControl(jdpVisitControlParamModel), callback, trace);
    }

    /**
     * Verification status query. update runs first, then data and protocolVersion are set from a
     * fresh EncryptInfo, whose CryptoInfo goes with the request. No bizData is encrypted on this
     * path.
     */
    public void frontVerifyStatus(String sessionKey, String mode, String source, String paymentType,
            String requireUUID, String tdSignedData, boolean isAndroidFingerCanUse,
            NetCallback<FrontVerifyStatusData> callback) {
        FrontVerifyStatusParam frontVerifyStatusParam = new FrontVerifyStatusParam();
        frontVerifyStatusParam.setSessionKey(sessionKey);
        frontVerifyStatusParam.setMode(mode);
        frontVerifyStatusParam.setSource(source);
        frontVerifyStatusParam.setPaymentType(paymentType);
        frontVerifyStatusParam.setRequireUUID(requireUUID);
        // The biometric SDK token is attached only when it is non-empty. Otherwise the field keeps
        // its default.
        String sdkToken = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(sdkToken)) {
            frontVerifyStatusParam.setSdkToken(sdkToken);
        }
        frontVerifyStatusParam.setTdSignedData(tdSignedData);
        frontVerifyStatusParam.setAndroidFingerCanUse(isAndroidFingerCanUse);

        // update runs before the key fields, the reverse of frontVerify and frontVerifyFido.
        frontVerifyStatusParam.update();
        // This EncryptInfo supplies both the request's key fields and the CryptoInfo used for the
        // response.
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
        frontVerifyStatusParam.setData(encryptInfo.getEncryptKey());
        frontVerifyStatusParam.protocolVersion = encryptInfo.getProtocolVersion();

        TraceBury trace = TraceBury.create("NET_frontVerifyStatus");
        enqueueLocal(service.frontVerifyStatus(frontVerifyStatusParam), callback, trace, encryptInfo.getCryptoInfo());
    }

    /**
     * Password check delegates to frontVerify with payWay fixed to mobilePwd. The password travels
     * only inside the AES-encrypted bizData.
     */
    public void frontVerifyPwd(String sessionKey, String mode, String paymentType, String requireUUID,
            String password, NetCtrlCallback<FrontVerifyResultData, ControlInfo> callback) {
        frontVerify(sessionKey, mode, paymentType, requireUUID, password, "mobilePwd", callback);
    }

    /**
     * Fingerprint check. It differs from frontVerify by adding the SDK token when present, the
     * TD-signed data, the finger-usable flag and the FIDO signature.
     */
    public void frontVerifyFido(String sessionKey, String mode, String paymentType, String requireUUID,
            String fidoSignedData, String tdSignedData, boolean isAndroidFingerCanUse,
            NetCtrlCallback<FrontVerifyResultData, ControlInfo> callback) {
        FrontVerifyRequestParam param = new FrontVerifyRequestParam();
        param.setSessionKey(sessionKey);
        param.setMode(mode);
        param.setPaymentType(paymentType);
        param.setRequireUUID(requireUUID);
        String sdkToken = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(sdkToken)) {
            param.setSdkToken(sdkToken);
        }
        param.setTdSignedData(tdSignedData);
        param.setAndroidFingerCanUse(isAndroidFingerCanUse);
        param.setFidoSignedData(fidoSignedData);
        // bizData here carries a null password and payWay fingerprint, and is still encrypted and
        // sent.
        PayBizData bizData = new PayBizData();
        bizData.setPassword(null);
        bizData.setPayWay("fingerprint");
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();

        // bizData, data and protocolVersion all come from the same EncryptInfo, and update runs
        // only after them.
        param.setBizData(AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey()));
        param.setData(encryptInfo.getEncryptKey());
        param.protocolVersion = encryptInfo.getProtocolVersion();
        param.update();

        TraceBury trace = TraceBury.create("NET_frontVerifyFido");
        enqueueLocal(service.frontVerify(param), callback, trace, encryptInfo.getCryptoInfo());
    }

    /**
     * Generic verification with a caller-chosen payWay. Unlike frontVerifyFido, no SDK token or TD
     * data is attached.
     */
    public void frontVerify(String sessionKey, String mode, String paymentType, String requireUUID,
            String password, String payWay, NetCtrlCallback<FrontVerifyResultData, ControlInfo> callback) {
        FrontVerifyRequestParam param = new FrontVerifyRequestParam();
        param.setSessionKey(sessionKey);
        param.setMode(mode);
        param.setPaymentType(paymentType);
        param.setRequireUUID(requireUUID);
        // Password and payWay travel only inside the encrypted PayBizData, never as plain fields
        // of the request.
        PayBizData bizData = new PayBizData();
        bizData.setPassword(password);
        bizData.setPayWay(payWay);
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();

        param.setBizData(AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey()));
        param.setData(encryptInfo.getEncryptKey());
        param.protocolVersion = encryptInfo.getProtocolVersion();
        // update runs last, after the key fields are set.
        param.update();

        TraceBury trace = TraceBury.create("NET_frontVerify");
        enqueueLocal(service.frontVerify(param), callback, trace, encryptInfo.getCryptoInfo());
    }

    /**
     * Queries the quick-pay setup state. productCode is sent as source and authNum as
     * quickPaySetInfo. The fresh EncryptInfo is also captured by the wrapper callback below.
     */
    public void quickPaySetVerifyQuery(String sessionKey, String mode, String productCode, String authNum,
            boolean isAndroidFingerCanUse, NetCallback<QueryQuickPaySetVerifyResultData> callback) {
        QueryQuickPaySetVerifyParam param = new QueryQuickPaySetVerifyParam();
        param.setSessionKey(sessionKey);
        param.setMode(mode);
        param.setSource(productCode);
        param.setQuickPaySetInfo(authNum);
        param.setAndroidFingerCanUse(isAndroidFingerCanUse);
        String sdkToken = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(sdkToken)) {
            param.setSdkToken(sdkToken);
        }
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
        param.setData(encryptInfo.getEncryptKey());
        param.protocolVersion = encryptInfo.getProtocolVersion();
        param.update();

        // Wrapper callback. Every event except success forwards unchanged.
        NetCallback<QueryQuickPaySetVerifyResultData> localCallback = new NetCallback<QueryQuickPaySetVerifyResultData>() {

            @Override
            public boolean onStart() {
                return callback.onStart();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onSuccess(QueryQuickPaySetVerifyResultData data, String message) {
                // On success with data, the server PIN goes to PinManager together with the RSA
                // key of the same EncryptInfo used for this request, before the caller is told. A
                // null data still reaches callback.onSuccess, without the update.
                if (data != null) {
                    PinManager.update(data.getServerPin(), encryptInfo.getRsaKey());
                }
                callback.onSuccess(data, message);
            }

            @Override
            public void onFailure(int errorId, String errorData, String errorInfo) {
                callback.onFailure(errorId, errorData, errorInfo);
            }

            @Override
            public void onVerifyFailure(String errorData, String errorInfo) {
                callback.onVerifyFailure(errorData, errorInfo);
            }

        };
        TraceBury trace = TraceBury.create("NET_queryQuickPaySetVerify");
        enqueueLocal(service.quickPaySetVerifyQuery(param), localCallback, trace, encryptInfo.getCryptoInfo());
    }

    /**
     * Submits the quick-pay setup. update runs before the SDK token and the key fields are added.
     */
    public void quickPaySetVerify(String smsCode, String payWay, String fidoSignedData, String tdSignedData,
            String authNum, NetCtrlCallback<QuickPaySetVerifyResultData, ControlInfo> callback) {
        QuickPaySetVerifyParam param = new QuickPaySetVerifyParam();
        // Session key and mode come from RunningContext rather than from arguments, so they must
        // already be set there.
        param.setSessionKey(RunningContext.SESSION_KEY);
        param.setMode(RunningContext.SESSION_MODE);
        param.setQuickPaySetInfo(authNum);
        if (!TextUtils.isEmpty(fidoSignedData)) {
            param.setFidoSignedData(fidoSignedData);
        }
        if (!TextUtils.isEmpty(tdSignedData)) {
            param.setTdSignedData(tdSignedData);
        }
        param.update();
        String sdkToken = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(sdkToken)) {
            param.setSdkToken(sdkToken);
        }
        PayBizData bizData = new PayBizData();
        // The SMS code, when present, travels in the password field of the encrypted bizData. With
        // an empty code that field stays unset.
        if (!TextUtils.isEmpty(smsCode)) {
            bizData.setPassword(smsCode);
        }
        bizData.setPayWay(payWay);
        // One EncryptInfo supplies bizData, data, protocolVersion and the CryptoInfo for this
        // request.
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();

        param.setBizData(AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey()));
        param.setData(encryptInfo.getEncryptKey());
        param.protocolVersion = encryptInfo.getProtocolVersion();

        TraceBury trace = TraceBury.create("NET_quickPaySetVerify");
        enqueueLocal(service.quickPaySetVerify(param), callback, trace, encryptInfo.getCryptoInfo());
    }

    /**
     * Resends an activation code for the given phone and repeatParam. The model is updated and
     * encrypted, with no key bundle attached.
     */
    public void repeatActiveCode(String phone, String repeatParam,
            NetCtrlCallback<CPPayResponse, ControlInfo> callback) {
        JDPSendCodeParamModel jdpSendCodeParamModel = new JDPSendCodeParamModel();
        jdpSendCodeParamModel.repeatParam = repeatParam;
        jdpSendCodeParamModel.phone = phone;
        jdpSendCodeParamModel.update();
        jdpSendCodeParamModel.encrypt();
        TraceBury trace = TraceBury.create("NET_repeatActiveCode");
        enqueueLocal(service.repeatActiveCode(jdpSendCodeParamModel), callback, trace);
    }

    /**
     * Login uses update then encrypt on the caller's model and is sent without a key bundle.
     */
    public void login(JDPLoginParamModel loginParamModel, NetCtrlCallback<JDPLoginReturnModel, ControlInfo> callback) {
        loginParamModel.update();
        loginParamModel.encrypt();
        TraceBury trace = TraceBury.create("NET_login");
        enqueueLocal(service.login(loginParamModel), callback, trace);
    }

    /**
     * QR-code payment start. The request is sent without calling update on this parameter.
     */
    public void twoDimensionPay(final QRCodeParam orderPayParam, final NetCallback<JDPVisitControlReturnModel> callback) {
        QRCodeReqParam param = new QRCodeReqParam();
        // The EncryptInfo is fetched before the parameter is filled, because the success handler
        // needs its key to decrypt the returned server PIN.
        final CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
        if (orderPayParam != null) {
            param.token = orderPayParam.code;
            param.sessionKey = orderPayParam.sessionKey;
            param.source = orderPayParam.source;
            param.mode = orderPayParam.mode;
            param.data = encryptInfo.getEncryptKey();
            param.protocolVersion = encryptInfo.getProtocolVersion();
        }
        TraceBury trace = TraceBury.create("NET_twoDimensionPay");

        // With a null QR parameter, an empty request without data or protocolVersion is still
        // sent. The same EncryptInfo's CryptoInfo accompanies it.
        enqueueLocal(service.twoDimensionPay(param), new NetCallback<JDPVisitControlReturnModel>() {

            @Override
            public boolean onStart() {
                return callback.onStart();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onSuccess(JDPVisitControlReturnModel jdpVisitControlReturnModel, String s) {
                // When the model is present, the server PIN is checked; a missing model is logged
                // to the bury log instead.
                if (jdpVisitControlReturnModel != null) {
                    String encryptPin = jdpVisitControlReturnModel.serverPin;
                    // The PIN is AES-decrypted with this request's key. Only a non-empty result
                    // replaces RunningContext.SERVER_PIN. An empty result is logged and leaves the
                    // earlier PIN in place.
                    String pin = AESEncryptUtil.decrypt(encryptPin, encryptInfo.getKey());
                    if (!TextUtils.isEmpty(pin)) {
                        RunningContext.SERVER_PIN = pin;
                    } else {
                        BuryManager.getJPBury().e("NetService_twoDimensionPay_onSuccess_ERROR",
                                "NetService onSuccess 1088 pin==null jdpVisitControlReturnModel=" + jdpVisitControlReturnModel + " encryptPin=" + encryptPin + " s=" + s + " ");
                    }
                } else {
                    BuryManager.getJPBury().e("NetService_twoDimensionPay_onSuccess_ERROR",
                            "NetService onSuccess 1099 " + " jdpVisitControlReturnModel=" + jdpVisitControlReturnModel + " s=" + s + " ");
                }
                // The caller's onSuccess runs in every case, after any PIN update.
                callback.onSuccess(jdpVisitControlReturnModel, s);
            }

            @Override
            public void onFailure(int errorcode, String descripton, String s) {
                callback.onFailure(errorcode, descripton, s);
            }

            @Override
            public void onVerifyFailure(String data, String message) {
                callback.onVerifyFailure(data, message);
            }
        }, trace, encryptInfo.getCryptoInfo());
    }

    /**
     * Plain update-and-send for the front pay channel list. The caller's parameter must be
     * non-null.
     */
    public void getFrontChannelList(FrontPayChannelParam orderPayParam, NetCallback<FrontPayChannelResponse> callback) {
        orderPayParam.update();
        TraceBury trace = TraceBury.create("NET_getFrontChannelList");
        enqueueLocal(service.getFrontChannelList(orderPayParam), callback, trace);
    }

    /**
     * Front-side card BIN lookup. It uses update then encrypt, with no key bundle, unlike
     * cardbinRecogniz.
     */
    public void frontCardbinRecogniz(FrontCardParam frontCardParam, NetCtrlCallback<CPCardBinInfo,
            ControlInfo> callback) {
        frontCardParam.update();
        frontCardParam.encrypt();
        TraceBury trace = TraceBury.create("NET_frontCardbinRecogniz");
        enqueueLocal(service.frontCardbinRecogniz(frontCardParam), callback, trace);
    }

    /**
     * Card binding uses update then encrypt on the caller's parameter and is sent without a key
     * bundle.
     */
    public void bindCard(FrontBindCardParam orderPayParam, NetCtrlCallback<BindCardResponse, ControlInfo> callback) {
        orderPayParam.update();
        orderPayParam.encrypt();
        TraceBury trace = TraceBury.create("NET_bindCard");
        enqueueLocal(service.bindCard(orderPayParam), callback, trace);
    }

    /**
     * Plain query for post-payment prizes. The result arrives through the plain NetCallback.
     */
    public void queryPrizeAfterPay(CPMarketingInfoParam cpMarketingInfoParam,
            NetCallback<PrizeAfterPayResponse> callback) {
        cpMarketingInfoParam.update();
        TraceBury trace = TraceBury.create("NET_queryPrizeAfterPay");
        enqueueLocal(service.queryPrizeAfterPay(cpMarketingInfoParam), callback, trace);
    }

    /**
     * Order: updatePayParam, update, then encrypt, as in the pay family but without a key bundle
     * or bizData.
     */
    public void btQuickQuery(QueryBtFastInfoParam queryBtFastInfoParam,
            NetCtrlCallback<BtFastResultDataResponse, ControlInfo> callback) {
        queryBtFastInfoParam.updatePayParam();// 收银台参数处理
        queryBtFastInfoParam.update();
        queryBtFastInfoParam.encrypt();
        TraceBury trace = TraceBury.create("NET_btQuickQuery");
        enqueueLocal(service.btQuickQuery(queryBtFastInfoParam), callback, trace);
    }

    /**
     * Like btQuickQuery, but the key bundle and encrypted bizData are set first, before
     * updatePayParam, update and encrypt run.
     */
    public void btQuickEncryptData(QueryBtFastInfoParam queryBtFastInfoParam,
            final PayBizData bizData,
            NetCtrlCallback<BtFastResultDataResponse, ControlInfo> callback) {
        // This one EncryptInfo supplies the fields below and the CryptoInfo passed with the
        // request.
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
        queryBtFastInfoParam.data = encryptInfo.getEncryptKey();
        if (bizData != null) {
            queryBtFastInfoParam.bizData = AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey());
        }
        queryBtFastInfoParam.protocolVersion = encryptInfo.getProtocolVersion();

        // These run after the key fields, so they see data, bizData and protocolVersion already
        // set.
        queryBtFastInfoParam.updatePayParam();// 收银台参数处理
        queryBtFastInfoParam.update();
        queryBtFastInfoParam.encrypt();
        TraceBury trace = TraceBury.create("NET_btQuickEncryptData");
        enqueueLocal(service.btQuickEncryptData(queryBtFastInfoParam), callback, trace, encryptInfo.getCryptoInfo());
    }

    /**
     * update and encrypt run first, then data, bizData and protocolVersion are set.
     * cardbinRecogniz uses the same order.
     */
    public void btQuickPaySendSMS(QueryBtFastSendSmsParam fastSendSmsParam, final PayBizData bizData,
            NetCtrlCallback<BTQuickSendSMSResponse, ControlInfo> callback) {
        fastSendSmsParam.update();
        fastSendSmsParam.encrypt();
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
        fastSendSmsParam.data = encryptInfo.getEncryptKey();
        if (bizData != null) {
            fastSendSmsParam.bizData = AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey());
        }
        fastSendSmsParam.protocolVersion = encryptInfo.getProtocolVersion();

        TraceBury trace = TraceBury.create("NET_btQuickPaySendSMS");
        enqueueLocal(service.btQuickPaySendSMS(fastSendSmsParam), callback, trace, encryptInfo.getCryptoInfo());
    }

    /**
     * 查询用户信息
     */
    public void queryUserInfo(CPQueryUserInfoParam cpQueryUserInfoParam, NetCallback<QueryResultData> callback) {
        // Plain query: update, then send without a key bundle.
        cpQueryUserInfoParam.update();
        TraceBury trace = TraceBury.create("NET_queryUserInfo");
        enqueueLocal(service.queryUserInfo(cpQueryUserInfoParam), callback, trace);
    }

    /**
     * Sends an authorisation SMS request after update, without encrypt or a key bundle.
     */
    public void authSendSms(CPAuthParam authParam, NetCallback<CPPayResponse> callback) {
        authParam.update();
        TraceBury trace = TraceBury.create("NET_authSendSms");
        enqueueLocal(service.authSendSms(authParam), callback, trace);
    }

    /**
     * The confirmation step adds encrypt after update, unlike authSendSms.
     */
    public void authConfirmSms(CPAuthConfirmParam authConfirmParam, NetCallback<CPPayResponse> callback) {
        authConfirmParam.update();
        authConfirmParam.encrypt();
        TraceBury trace = TraceBury.create("NET_authConfirmSms");
        enqueueLocal(service.authConfirmSms(authConfirmParam), callback, trace);
    }

    /**
     * Plain update-and-send for the user's basic information.
     */
    public void getUserBasicInfo(CPGetUserInfoParam userInfoParam, NetCallback<CPUserInfoResultData> callback) {
        userInfoParam.update();
        TraceBury trace = TraceBury.create("NET_getUserBasicInfo");
        enqueueLocal(service.getUserBasicInfo(userInfoParam), callback, trace);
    }

    /**
     * Plain request; the face-pay close result arrives through the NetCallback.
     */
    public void faceClose(CPFacePayCloseRequestParam closeParam, NetCallback<CPFacePayCloseResultData> callback) {
        closeParam.update();
        TraceBury trace = TraceBury.create("NET_faceClose");
        enqueueLocal(service.faceClose(closeParam), callback, trace);
    }

    /**
     * Plain request whose ctrl callback also receives a ControlInfo.
     */
    public void faceOpen(CPFacePayOpenRequestParam payOpenRequestParam, NetCtrlCallback<CPFacePayOpenResultData,
            ControlInfo> payOpenResultDataControlInfoNetCtrlCallback) {
        payOpenRequestParam.update();
        TraceBury trace = TraceBury.create("NET_faceOpen");
        enqueueLocal(service.faceOpen(payOpenRequestParam), payOpenResultDataControlInfoNetCtrlCallback, trace);
    }

    /**
     * Face identity request: update, then send without encrypt or a key bundle.
     */
    public void faceIdentity(CPFaceIdentityRequestParam faceIdentityRequestParam,
            NetCtrlCallback<CPFaceIdentityResultData, ControlInfo> callback) {
        faceIdentityRequestParam.update();
        TraceBury trace = TraceBury.create("NET_faceIdentity");
        enqueueLocal(service.faceIdentity(faceIdentityRequestParam), callback, trace);
    }

    /**
     * Plain verification step for opening face pay, with a ctrl callback.
     */
    public void faceOpenVerify(CPFacePayVerifyRequestParam payVerifyRequestParam,
            NetCtrlCallback<CPFacePayVerifyResultData, ControlInfo> callback) {
        payVerifyRequestParam.update();
        TraceBury trace = TraceBury.create("NET_faceOpenVerify");
        enqueueLocal(service.faceOpenVerify(payVerifyRequestParam), callback, trace);
    }

    /**
     * Sends the SMS for the face identity flow after update, with no key bundle.
     */
    public void faceIdentitySendSMS(CPSendSMSRequestParam sendSMSRequestParam,
                                    NetCallback<CPSendSMSResultParam> callback) {
        sendSMSRequestParam.update();
        TraceBury trace = TraceBury.create("NET_faceIdentitySendSMS");
        enqueueLocal(service.faceIdentitySendSMS(sendSMSRequestParam), callback, trace);
    }

    /**
     * Real-name check with encrypted bizData. update comes first, then the key fields are set. No
     * encrypt call runs on this parameter.
     */
    public void crossBorderRealName(CPCrossBorderRealNameParam cpCardBinParam, final PayBizData bizData,
                                    NetCallback<CPCrossBorderRealNameResultData> callback) {
        cpCardBinParam.update();
        CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEncryptInfo();
        cpCardBinParam.data = encryptInfo.getEncryptKey();
        if (bizData != null) {
            cpCardBinParam.bizData = AESEncryptUtil.encrypt(GsonUtil.toJson(bizData, PayBizData.class), encryptInfo.getKey());
        }
        cpCardBinParam.protocolVersion = encryptInfo.getProtocolVersion();
        TraceBury trace = TraceBury.create("NET_crossBorderRealName");
        enqueueLocal(service.crossBorderRealName(cpCardBinParam), callback, trace, encryptInfo.getCryptoInfo());
    }

    /**
     * Plain update-and-send that reports the pay tool choice.
     */
    public void reportPayToll(PayToolParam param, NetCtrlCallback<PayToolResultData, ControlInfo> callback) {
        param.update();
        TraceBury trace = TraceBury.create("NET_qreportPayToll");
        enqueueLocal(service.reportPayToll(param), callback, trace);
    }

    /**
     * Plain address query with a ctrl callback.
     */
    public void getAddressQuery(AddressQueryParam param, NetCtrlCallback<AddressQueryResultData, ControlInfo> callback) {
        param.update();
        TraceBury trace = TraceBury.create("NET_getAddressQuery");
        enqueueLocal(service.getAddressQuery(param), callback, trace);
    }

    /**
     * Plain address detail request after update.
     */
    public void getAddress(AddressInfoParam param, NetCtrlCallback<AddressResultData, ControlInfo> callback) {
        param.update();
        TraceBury trace = TraceBury.create("NET_getAddress");
        enqueueLocal(service.getAddress(param), callback, trace);
    }

    /**
     * Plain query for quick-to-card information.
     */
    public void queryQuickToCardInfo(QueryQuickToCardInfoParam param,
            NetCtrlCallback<QuickToCardResultData, ControlInfo> callback) {
        param.update();
        TraceBury trace = TraceBury.create("NET_queryQuickToCardInfo");
        enqueueLocal(service.queryQuickToCardInfo(param), callback, trace);
    }

    /**
     * Plain query for bind-card display information.
     */
    public void queryBindCardDisInfo(QueryBindCardDisInfoParam param,
            NetCtrlCallback<BindCardDisResultData, ControlInfo> callback) {
        param.update();
        TraceBury trace = TraceBury.create("NET_queryBindCardDisInfo");
        enqueueLocal(service.queryBindCardDisInfo(param), callback, trace);
    }

    /**
     * Plain request for a quick-card URL, with a ctrl callback.
     */
    public void getQuickCardUrl(QuickCardUrlParam param,
            NetCtrlCallback<QuickCardUrlResultData, ControlInfo> callback) {
        param.update();
        TraceBury trace = TraceBury.create("NET_getQuickCardUrl");
        enqueueLocal(service.getQuickCardUrl(param), callback, trace);
    }

    /**
     * Plain update-and-send for the upgrade report. The result arrives as GuidePaySetResultData
     * with a ControlInfo.
     */
    public void reportBTUpgrade(GuidePaySetParam param,
            NetCtrlCallback<GuidePaySetResultData, ControlInfo> callback) {
        param.update();
        TraceBury trace = TraceBury.create("NET_getQuickCardUrl");
        enqueueLocal(service.reportBTUpgrade(param), callback, trace);
    }

}

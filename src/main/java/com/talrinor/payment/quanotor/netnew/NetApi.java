/*
 * Builds and sends the asynchronous payment-service requests. Each method appends an endpoint path
 * to a base from UrlCenterSDK.getPathUrl. It pairs a Gson request converter with a response
 * converter typed by a ResponseType of Response plus the result-data and control classes, and
 * hands both to Net.asyncCall with a DispatchCallback around the business callback. access,
 * preparePay, showPayWayList and configInfo fetch an EncryptInfo from CryptoManager on each call
 * and give it to both converters. Preprocessors on access, preparePay and showPayWayList read the
 * parsed response and write shared state: RunningContext.SERVER_PIN, PinManager and
 * RunningContext's encrypt-support flag.
 */
package com.talrinor.payment.quanotor.netnew;

import android.text.TextUtils;

import com.branorio.sdk.netlib.Net;
import com.branorio.sdk.netlib.converter.ResponseType;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.PinManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.protocol.CommonEncryptParam;
import com.talrinor.payment.quanotor.counter.protocol.ConfigInfoEncryptParam;
import com.talrinor.payment.quanotor.counter.protocol.ConfigInfoResult;
import com.talrinor.payment.quanotor.counter.protocol.JDPayAccessReturnModel;
import com.talrinor.payment.quanotor.net.UrlCenterSDK;
import com.talrinor.payment.quanotor.net.crypto.CryptoManager;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPISShowParam;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPPayAccessParam;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPPayPrepareParam;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPSmallFreeParam;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPSmallFreeSwitchParam;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.ConfigInfoParam;
import com.talrinor.payment.quanotor.netnew.bean.response.Response;
import com.talrinor.payment.quanotor.netnew.bean.response.impl.ShowPayWayResultData;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.netnew.callback.DispatchCallback;
import com.talrinor.payment.quanotor.netnew.converter.GsonRequestConverter;
import com.talrinor.payment.quanotor.netnew.converter.GsonResponseConverter;
import com.talrinor.payment.quanotor.netnew.converter.GsonResponseConverterV3;
import com.talrinor.payment.quanotor.netnew.converter.GsonResponseEncrptConverterV3;
import com.talrinor.payment.quanotor.netnew.converter.processor.Preprocessor;

/**
 * <p/>
 * 网路请求API
 */

public class NetApi {

    /**
     * Sends the access request to base 4, the same base configInfo uses. Its preprocessor stores
     * the server-decrypted pin, so it is the only method here that writes
     * RunningContext.SERVER_PIN.
     */
    public static void access(
            final CPPayAccessParam param,
            Net.RawCallback rawCallback,
            BusinessCallback<JDPayAccessReturnModel, Void> callback
    ) {
        // The same EncryptInfo instance goes to the request converter and the response converter,
        // so both sides of this call share it.
        final CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEmptyEncryptInfo();
        String url = UrlCenterSDK.getPathUrl(4) + "access";

        GsonRequestConverter requestConverter =
                new GsonRequestConverter<>(CPPayAccessParam.class, encryptInfo);

        ResponseType responseType =
                new ResponseType<>(Response.class, JDPayAccessReturnModel.class, Void.class);

        // The preprocessor never alters or drops the response. It returns msg as given in every
        // branch, so the business callback receives the same object whether or not the pin was
        // stored.
        GsonResponseConverterV3 responseConverter =
                new GsonResponseConverterV3<>(responseType, encryptInfo,
                        new Preprocessor<Response<JDPayAccessReturnModel, Void>>() {
                            @Override
                            public Response<JDPayAccessReturnModel, Void> process(Response<JDPayAccessReturnModel, Void> msg) {
                                // A null msg skips all checks and is returned as null. A non-null
                                // msg with no result data, or with an empty decrypted pin, is only
                                // reported to the bury log as an error and leaves SERVER_PIN at
                                // its previous value.
                                if (null != msg) {
                                    JDPayAccessReturnModel jdPayAccessReturnModel = msg.getResultData();
                                    if (null != jdPayAccessReturnModel) {
                                        String decryptPin = jdPayAccessReturnModel.getDecryptPin();
                                        if (!TextUtils.isEmpty(decryptPin)) {
                                            // Overwrites the global pin on every successful access
                                            // response. It is shared process state, not scoped to
                                            // this call.
                                            RunningContext.SERVER_PIN = decryptPin;
                                        } else {
                                            String errProcessMsg = "NetApi_access_process_ERROR";
                                            BuryManager.getJPBury().e(errProcessMsg," pin==null jdPayAccessReturnModel="+jdPayAccessReturnModel+" decryptPin="+decryptPin+" msg="+msg.getResultMsg()+" ");
                                        }
                                    }else{
                                        String errProcessMsg = "NetApi_access_process_ERROR";
                                        BuryManager.getJPBury().e(errProcessMsg," jdPayAccessReturnModel="+jdPayAccessReturnModel+" msg="+msg.getResultMsg()+" ");
                                    }
                                }
                                return msg;
                            }
                        });

        Net.CallConfig cfg
                = new Net.CallConfig(url, requestConverter, responseConverter, null);

        // The four-argument asyncCall takes the raw callback supplied by NetHelper, which logs
        // non-JSON bodies and transport failures, alongside the dispatching business callback.
        Net.asyncCall(param, cfg, rawCallback, new DispatchCallback(callback));
    }

    /**
     * Sends preparePay to base 1 in one of two forms, chosen by
     * RunningContext.needEncryptPreparepay() at call time. Both branches run the same
     * preprocessor, which refreshes PinManager and the encrypt-support flag from the returned
     * CPPayConfig.
     */
    public static void preparePay(CPPayPrepareParam payParam,
                                  Net.RawCallback rawCallback,
                                  BusinessCallback<CPPayConfig, ControlInfo> dispatcher) {
        final CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEmptyEncryptInfo();
        String url = UrlCenterSDK.getPathUrl(1) + "preparePay";

        // The anonymous preprocessors read nonce and timestamp through this final reference, after
        // the response arrives.
        final CPPayPrepareParam prepareParam = payParam;
        if(RunningContext.needEncryptPreparepay()){
            //如果支持新版本加密
            CommonEncryptParam param = new CommonEncryptParam<>(payParam, payParam.getClass());
            GsonRequestConverter requestConverter =
                    new GsonRequestConverter<>(CommonEncryptParam.class, encryptInfo);

            ResponseType responseType =
                    new ResponseType<>(Response.class, CPPayConfig.class, ControlInfo.class);

            // The encrypted branch decodes with GsonResponseEncrptConverterV3, while the plain
            // branch uses GsonResponseConverterV3. The response type and preprocessor logic are
            // identical.
            GsonResponseEncrptConverterV3 responseConverter =
                    new GsonResponseEncrptConverterV3<>(responseType, encryptInfo,
                            new Preprocessor<Response<CPPayConfig, ControlInfo>>() {
                                @Override
                                public Response<CPPayConfig, ControlInfo> process(Response<CPPayConfig, ControlInfo> msg) {
                                    //每次都将SDK解析出的加密PIN及RSA KEY写入管理器
                                    if (null != msg) {
                                        CPPayConfig payConfig = msg.getResultData();
                                        if (null != payConfig) {
                                            // PinManager receives the server pin together with the
                                            // RSA key of this call's EncryptInfo, which must be
                                            // the instance shared with the request converter. The
                                            // encrypt-support flag is then computed by the config
                                            // against the nonce and timestamp this request
                                            // carried.
                                            PinManager.update(payConfig.getServerPin(), encryptInfo.getRsaKey());
                                            RunningContext.setEncryptSupport(payConfig.isEncryptSupport(prepareParam.getNonceStr(),prepareParam.getTimeStamp()));
                                        }
                                    }
                                    return msg;
                                }
                            });

            Net.CallConfig cfg
                    = new Net.CallConfig(url, requestConverter, responseConverter, null);

            // The wrapper is what goes over the wire, not payParam itself.
            Net.asyncCall(param, cfg, rawCallback, new DispatchCallback(dispatcher));

        }else {
            // The plain form serialises CPPayPrepareParam directly with the same EncryptInfo.
            GsonRequestConverter requestConverter =
                    new GsonRequestConverter<>(CPPayPrepareParam.class, encryptInfo);

            ResponseType responseType =
                    new ResponseType<>(Response.class, CPPayConfig.class, ControlInfo.class);

            GsonResponseConverterV3 responseConverter =
                    new GsonResponseConverterV3<>(responseType, encryptInfo,
                            new Preprocessor<Response<CPPayConfig, ControlInfo>>() {
                                @Override
                                public Response<CPPayConfig, ControlInfo> process(Response<CPPayConfig, ControlInfo> msg) {
                                    //每次都将SDK解析出的加密PIN及RSA KEY写入管理器
                                    if (null != msg) {
                                        CPPayConfig payConfig = msg.getResultData();
                                        if (null != payConfig) {
                                            PinManager.update(payConfig.getServerPin(), encryptInfo.getRsaKey());
                                            RunningContext.setEncryptSupport(payConfig.isEncryptSupport(prepareParam.getNonceStr(),prepareParam.getTimeStamp()));
                                        }
                                    }
                                    return msg;
                                }
                            });

            Net.CallConfig cfg
                    = new Net.CallConfig(url, requestConverter, responseConverter, null);

            // In this branch payParam is sent as is, with no wrapper.
            Net.asyncCall(payParam, cfg, rawCallback, new DispatchCallback(dispatcher));
        }
    }

    /**
     * Requests the pay-way list from base 0. Its preprocessor updates only PinManager, with the
     * returned server pin and this call's RSA key, and does not touch the encrypt-support flag.
     */
    public static void showPayWayList(
            CPISShowParam param,
            Net.RawCallback rawCallback,
            BusinessCallback<ShowPayWayResultData, Void> dispatcher
    ) {
        final CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEmptyEncryptInfo();
        String url = UrlCenterSDK.getPathUrl(0) + "showPayWayList";

        GsonRequestConverter requestConverter =
                new GsonRequestConverter<>(CPISShowParam.class, encryptInfo);

        ResponseType responseType =
                new ResponseType<>(Response.class, ShowPayWayResultData.class, Void.class);

        GsonResponseConverterV3 responseConverter =
                new GsonResponseConverterV3<>(responseType, encryptInfo,
                        new Preprocessor<Response<ShowPayWayResultData, Void>>() {
                            @Override
                            public Response<ShowPayWayResultData, Void> process(Response<ShowPayWayResultData, Void> msg) {
                                //每次都将SDK解析出的加密PIN及RSA KEY写入管理器
                                if(null != msg){
                                    ShowPayWayResultData result = msg.getResultData();
                                    if(null != result){
                                        // Runs only when both the message and its result data are
                                        // non-null. Otherwise PinManager keeps its previous values
                                        // and msg is returned unchanged.
                                        PinManager.update(result.getServerPin(),encryptInfo.getRsaKey());
                                    }
                                }
                                return msg;
                            }
                        });

        Net.CallConfig cfg
                = new Net.CallConfig(url, requestConverter, responseConverter, null);

        Net.asyncCall(param, cfg, rawCallback, new DispatchCallback(dispatcher));
    }

    /**
     * Queries a pay-way status at base 0 without any EncryptInfo. It uses the single-argument
     * request converter and the plain GsonResponseConverter with no preprocessor, so the reply
     * changes no shared state.
     */
    public static void queryPayWayStatus(
            CPSmallFreeParam param,
            Net.RawCallback rawCallback,
            BusinessCallback<PayWayResultData, Void> dispatcher
    ) {
        String url = UrlCenterSDK.getPathUrl(0) + "queryPayWayStatus";

        GsonRequestConverter requestConverter =
                new GsonRequestConverter<>(CPSmallFreeParam.class);

        ResponseType responseType =
                new ResponseType<>(Response.class, PayWayResultData.class, Void.class);

        GsonResponseConverter responseConverter =
                new GsonResponseConverter<>(responseType);

        Net.CallConfig cfg
                = new Net.CallConfig(url, requestConverter, responseConverter, null);

        Net.asyncCall(param, cfg, rawCallback, new DispatchCallback(dispatcher));
    }

    /**
     * Same pattern as queryPayWayStatus, also at base 0 with no EncryptInfo or preprocessor. The
     * response carries ControlInfo as its control part instead of Void.
     */
    public static void unifiedSwitch(
            CPSmallFreeSwitchParam param,
            Net.RawCallback rawCallback,
            BusinessCallback<PayWayResultData, ControlInfo> dispatcher
    ) {
        String url = UrlCenterSDK.getPathUrl(0) + "unifiedSwitch";

        GsonRequestConverter requestConverter =
                new GsonRequestConverter<>(CPSmallFreeSwitchParam.class);

        ResponseType responseType =
                new ResponseType<>(Response.class, PayWayResultData.class, ControlInfo.class);

        GsonResponseConverter responseConverter =
                new GsonResponseConverter<>(responseType);

        Net.CallConfig cfg
                = new Net.CallConfig(url, requestConverter, responseConverter, null);

        Net.asyncCall(param, cfg, rawCallback, new DispatchCallback(dispatcher));
    }

    /**
     * Sends the config request to switch/configParam at base 4, inside a ConfigInfoEncryptParam
     * envelope. The encrypting response converter gets a null preprocessor, so nothing is written
     * to shared state.
     */
    public static void configInfo(
            ConfigInfoParam param, BusinessCallback<ConfigInfoResult, Void> callback
    ) {
        ConfigInfoEncryptParam encryptParam = new ConfigInfoEncryptParam();
        encryptParam.setConfigInfoParam(param);

        final CryptoManager.EncryptInfo encryptInfo = CryptoManager.getInstance().getEmptyEncryptInfo();

        String url = UrlCenterSDK.getPathUrl(4) + "switch/configParam";

        GsonRequestConverter converter =
                new GsonRequestConverter<>(ConfigInfoEncryptParam.class, encryptInfo);

        ResponseType responseType =
                new ResponseType<>(Response.class, ConfigInfoResult.class, Void.class);

        GsonResponseEncrptConverterV3 responseConverter =
                new GsonResponseEncrptConverterV3<>(responseType, encryptInfo, null);

        Net.CallConfig cfg
                = new Net.CallConfig(url, converter, responseConverter, null);

        // This overload takes no raw callback, so failures and non-JSON bodies are not logged the
        // way NetHelper's raw callbacks log them.
        Net.asyncCall(encryptParam, cfg, new DispatchCallback(callback));
    }

}

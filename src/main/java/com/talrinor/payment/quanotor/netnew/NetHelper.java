/*
 * Public entry points that turn caller-side parameter objects into request beans and forward them
 * to NetApi, each with a raw callback tagged by the call name. Most optional string fields are
 * copied only when non-empty, so empty values stay unset on the outgoing bean. preparePay and
 * unifiedSwitch also attach a biometric token from BiometricHelper when one is available. The raw
 * callbacks only report to the bury log: non-JSON successful bodies become warnings and failures
 * become errors with a stack trace.
 */
package com.talrinor.payment.quanotor.netnew;

import android.text.TextUtils;
import android.util.Log;

import com.branorio.sdk.netlib.Net;
import com.talrinor.payment.quanotor.biometric.BiometricHelper;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.RunningContext;
import com.talrinor.payment.quanotor.counter.entity.CPOrderPayParam;
import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.CPShowSerParam;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.counter.entity.PayBizData;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.protocol.CPFreeCheckParam;
import com.talrinor.payment.quanotor.counter.protocol.JDPayAccessReturnModel;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPISShowParam;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPPayAccessParam;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPPayPrepareParam;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPSmallFreeParam;
import com.talrinor.payment.quanotor.netnew.bean.request.impl.CPSmallFreeSwitchParam;
import com.talrinor.payment.quanotor.netnew.bean.response.impl.ShowPayWayResultData;
import com.talrinor.payment.quanotor.netnew.callback.BusinessCallback;
import com.talrinor.payment.quanotor.util.GsonUtil;

/**
 * <p/>
 * 网络请求拼装，对外提供调用
 */

public class NetHelper {

    /**
     * The tag names the bury event. For example, "preparePay" yields
     * NetHelper_preparePay_onSuccess and NetHelper_preparePay_onFailure.
     */
    private static Net.RawCallback getRawCallback(final String tag) {
        return new Net.RawCallback() {
            @Override
            public void onSuccess(String url, String request, String response) {
                // Only non-JSON bodies are reported. A JSON body does nothing here and is left to
                // the response converter and business callback.
                boolean isJSON = GsonUtil.isJson(response);
                //非JSON进行上传
                if(!isJSON){
                   String errMsg = "NetHelper_"+tag+"_onSuccess";
                    BuryManager.getJPBury().w(errMsg,"NetHelper onSuccess "+" url=" + url + " request=" + request +" response="+response+" ");
                }
            }

            @Override
            public void onFailure(String url, String request, Throwable tr) {
                String errMsg = "NetHelper_"+tag+"_onFailure";
                // The full stack trace of the throwable, plus the URL and request text, are sent
                // with the error event.
                BuryManager.getJPBury().e(errMsg,"NetHelper onFailure "+" url=" + url + " request=" + request +" tr="+ Log.getStackTraceString(tr)+" ");
            }
        };
    }

    public static void access(final CPPayAccessParam param,
                              BusinessCallback<JDPayAccessReturnModel, Void> dispatcher) {
        // Forwards the access bean unchanged. No fields are filtered or added here.
        NetApi.access(param, getRawCallback("access"), dispatcher);
    }

    /**
     * Assembles a CPPayPrepareParam from the order param. A null param is allowed: the bean is
     * still sent, carrying at most the biometric token.
     */
    public static void preparePay(
            CPOrderPayParam param,
            BusinessCallback<CPPayConfig, ControlInfo> dispatcher
    ) {
        CPPayPrepareParam cpPayPrepareParam = new CPPayPrepareParam();

        if (param != null) {
            // appId and payParam are copied even when null or empty. The other string fields below
            // are copied only when non-empty.
            cpPayPrepareParam.setAppId(param.appId);
            cpPayPrepareParam.setPayParam(param.payParam);
            if (!TextUtils.isEmpty(param.topChannelId)) {
                cpPayPrepareParam.setTopChannelId(param.topChannelId);
            }
            if (!TextUtils.isEmpty(param.tdSignedData)) {
                cpPayPrepareParam.setTdSignedData(param.tdSignedData);
            }
            if (!TextUtils.isEmpty(param.payWayType)) {
                cpPayPrepareParam.setPayWayType(param.payWayType);
            }
            if (!TextUtils.isEmpty(param.bizParam)) {
                cpPayPrepareParam.setBizParam(param.bizParam);
            }
            if (!TextUtils.isEmpty(param.getSessionKey())) {
                cpPayPrepareParam.setSessionKey(param.getSessionKey());
            }

            // The fingerprint flag is copied on every non-null param, regardless of its value.
            cpPayPrepareParam.setAndroidFingerCanUse(param.isAndroidFingerCanUse());

            if(!TextUtils.isEmpty(param.getSettleToken())){
                cpPayPrepareParam.setSettleToken(param.getSettleToken());
            }

            if(!TextUtils.isEmpty(param.getOneKeyBindCardToken())){
                cpPayPrepareParam.setOneKeyBindCardToken(param.getOneKeyBindCardToken());
            }

            //添加端上标识，代表当前是否有证书
            boolean wjLoginHasCertificate = RunningContext.CERT_EXISTS;
            // A new PayBizData carries the current RunningContext.CERT_EXISTS value and becomes
            // the bean's origin biz data, replacing any value set earlier.
            PayBizData payBizData = new PayBizData();
            payBizData.setCertExists(wjLoginHasCertificate);
            cpPayPrepareParam.setOriginBizData(payBizData);
        }

        // The token is looked up even when param is null and is set only if non-empty.
        String biometricToken = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(biometricToken)) {
            cpPayPrepareParam.setSdkToken(biometricToken);
        }

        NetApi.preparePay(cpPayPrepareParam, getRawCallback("preparePay"),dispatcher);
    }

    /**
     * Copies non-empty fields of param into a CPISShowParam. param is dereferenced without a null
     * check, so a null argument throws before any request is made.
     */
    public static void showPayWayList(
            CPShowSerParam param,
            BusinessCallback<ShowPayWayResultData, Void> dispatcher
    ) {
        CPISShowParam cpisShowParam = new CPISShowParam();

        if (!TextUtils.isEmpty(param.getPin())) {
            cpisShowParam.setPin(param.getPin());
        }

        if (!TextUtils.isEmpty(param.getAccountParam())) {
            cpisShowParam.setAccountParam(param.getAccountParam());
        }

        if (!TextUtils.isEmpty(param.getBizId())) {
            cpisShowParam.setBizId(param.getBizId());
        }

        if (!TextUtils.isEmpty(param.getTdSignedData())) {
            cpisShowParam.setTdSignedData(param.getTdSignedData());
        }

        if (!TextUtils.isEmpty(param.getBizType())) {
            cpisShowParam.setBizType(param.getBizType());
        }

        if (!TextUtils.isEmpty(param.getSessionKey())) {
            cpisShowParam.setSessionKey(param.getSessionKey());
        }

        if (!TextUtils.isEmpty(param.getMode())) {
            cpisShowParam.setMode(param.getMode());
        }

        if (!TextUtils.isEmpty(param.getSource())) {
            cpisShowParam.setSource(param.getSource());
        }

        if (!TextUtils.isEmpty(param.getAppSource())) {
            cpisShowParam.setAppSource(param.getAppSource());
        }

        NetApi.showPayWayList(cpisShowParam, getRawCallback("showPayWayList"), dispatcher);
    }

    public static void queryPayWayStatus(
            CPFreeCheckParam param,
            BusinessCallback<PayWayResultData, Void> dispatcher
    ) {
        CPSmallFreeParam cpSmallFreeParam = new CPSmallFreeParam();

        // payWayType, tdSignedData and pin are copied as is, even when null or empty. This differs
        // from the guarded fields that follow, and param must be non-null.
        cpSmallFreeParam.setPayWayType(param.getPayWayType());
        cpSmallFreeParam.setTdSignedData(param.getTdSignedData());
        cpSmallFreeParam.setPin(param.getPin());

        if (!TextUtils.isEmpty(param.getSessionKey())) {
            cpSmallFreeParam.setSessionKey(param.getSessionKey());
        }

        if (!TextUtils.isEmpty(param.getMode())) {
            cpSmallFreeParam.setMode(param.getMode());
        }

        if (!TextUtils.isEmpty(param.getSource())) {
            cpSmallFreeParam.setSource(param.getSource());
        }

        if (!TextUtils.isEmpty(param.getAppSource())) {
            cpSmallFreeParam.setAppSource(param.getAppSource());
        }

        if (!TextUtils.isEmpty(param.getAccountParam())) {
            cpSmallFreeParam.setAccountParam(param.getAccountParam());
        }

        if (!TextUtils.isEmpty(param.getSdkToken())) {
            cpSmallFreeParam.setSdkToken(param.getSdkToken());
        }

        // bizId is also copied unconditionally, after all the optional fields.
        cpSmallFreeParam.setBizId(param.getBizId());

        NetApi.queryPayWayStatus(cpSmallFreeParam, getRawCallback("queryPayWayStatus"), dispatcher);
    }

    public static void unifiedSwitch(
            CPSmallFreeSwitchParam param,
            BusinessCallback<PayWayResultData, ControlInfo> dispatcher
    ) {
        // Unlike the other methods, this mutates the caller's param in place. The sdk token is
        // replaced only when BiometricHelper returns a non-empty token.
        String biometricToken = BiometricHelper.getToken();
        if (!TextUtils.isEmpty(biometricToken)) {
            param.setSdkToken(biometricToken);
        }
        // The safe-keyboard flag is always overwritten from RunningContext.SECURE_KEYBOARD_CANUSE,
        // whatever value the caller set.
        param.setSafeKeyboard(RunningContext.SECURE_KEYBOARD_CANUSE);

        NetApi.unifiedSwitch(param, getRawCallback("unifiedSwitch"), dispatcher);
    }
}

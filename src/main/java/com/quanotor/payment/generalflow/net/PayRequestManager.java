/*
 * Sends the checkout's payment requests through PayApi and hands the replies to caller callbacks.
 * One shared instance, built on an OkHttp provider and UrlConfig, creates the PayApi proxy and
 * queues each request with the base class's enqueue. Most methods pass their callback straight
 * through, some after filling or encrypting the request object. pay differs: it sets the key data
 * and a signature, encrypts, and queues through enqueueCtrl. The dealResponse hook there runs
 * handleResult, which polls asyncQueryStatus until the server gives a final step, a poll returns
 * no data, the wait is interrupted or 20 polls pass.
 */
package com.quanotor.payment.generalflow.net;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.branorio.sdk.net.UrlCenter;
import com.branorio.sdk.net.bean.ResponseBean;
import com.branorio.sdk.net.callback.NetCallback;
import com.branorio.sdk.net.callback.NetCtrlCallback;
import com.branorio.sdk.net.callback.NetSimpleCallback;
import com.branorio.sdk.net.core.BaseNetService;
import com.branorio.sdk.net.core.NetProvider;
import com.branorio.sdk.net.core.NetRequestAdapter;
import com.branorio.sdk.net.okhttp.OkhttpProvider;
import com.quanotor.payment.generalflow.core.RunningContext;
import com.quanotor.payment.generalflow.counter.entity.BankCardInfo2;
import com.quanotor.payment.generalflow.counter.entity.BankCardResult2;
import com.quanotor.payment.generalflow.counter.entity.BindCardResponse;
import com.quanotor.payment.generalflow.counter.entity.AuthVerifyResponse;
import com.quanotor.payment.generalflow.counter.entity.ControlInfo;
import com.quanotor.payment.generalflow.counter.entity.ExtraInfo;
import com.quanotor.payment.generalflow.counter.entity.PayResponse;
import com.quanotor.payment.generalflow.counter.entity.PaymentOrderResult;
import com.quanotor.payment.generalflow.counter.entity.SetDefaultPayWayParam;
import com.quanotor.payment.generalflow.counter.entity.UserInfoResult;
import com.quanotor.payment.generalflow.counter.protocol.AsyncQueryParam;
import com.quanotor.payment.generalflow.counter.protocol.AuthVerifyParam;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthBindCardParam;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthConfirmParam;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthParam;
import com.quanotor.payment.generalflow.counter.protocol.CPAuthSendMessageParam;
import com.quanotor.payment.generalflow.counter.protocol.CPQueryUserInfoParam;
import com.quanotor.payment.generalflow.counter.protocol.JDPQueryPaymentOrderParam;
import com.quanotor.payment.generalflow.counter.protocol.ModifyBankCardParam;
import com.quanotor.payment.generalflow.counter.protocol.PayParam;
import com.quanotor.payment.generalflow.counter.protocol.RepeatActiveCodeParam;
import com.quanotor.payment.generalflow.counter.protocol.VerifyCardNoParam;
import com.quanotor.payment.generalflow.util.sign.StringUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class PayRequestManager extends BaseNetService {

    /**
     * Proxy built once in the constructor from PayApi's annotations; every public method gets its
     * request adapter from it.
     */
    private final PayApi api;


    private PayRequestManager(NetProvider provider, UrlCenter urlCenter) {
        super(provider, urlCenter);
        api = create(PayApi.class);
    }


    /**
     * Post-processes a pay reply before the callback sees it. A reply is returned as it is if it
     * is null, lacks data, carries code -1 or 1, or arrives without a payParam; the same holds
     * when nextStep is JDP_FINISH or any value other than JDP_CYCLE_CHECKRESULT. Otherwise it
     * polls synchronously, blocking the calling thread, and returns the last polled reply.
     */
    private ResponseBean<PayResponse, ControlInfo> handleResult(final PayParam payParam, ResponseBean<PayResponse, ControlInfo> response) {
        if (response == null || payParam == null || response.getData() == null || response.getCode() == -1 || response.getCode() == 1) {
            return response;
        }
        String nextStep = response.getData().nextStep;
        //最终终的状态 无需轮询查询状态
        if ("JDP_FINISH".equals(nextStep)) {
            return response;
        }
        // The first poll sends the checkResultParam from the pay reply; each later poll sends the
        // one from the previous poll reply (see the else branch below).
        final String checkResultParam = response.getData().checkResultParam;
        AsyncQueryParam param = new AsyncQueryParam();
        //轮询 异步查询支付结果
        if ("JDP_CYCLE_CHECKRESULT".equals(nextStep)) {
            param.checkResultParam = checkResultParam;
            param.appId = payParam.appId;
            param.payParam = payParam.payParam;
            // businessType is set only when extraInfo exists; otherwise it keeps AsyncQueryParam's
            // default.
            if (payParam.extraInfo != null) {
                param.businessType = payParam.extraInfo.getBusinessType();
            }
            //轮询20次
            int queryTime = 20;
            //每次轮询停留一秒钟
            int sleepInterval = 1000;
            // At most 20 polls. queryTime is decremented before each request, so after the 20th
            // request it is 0 and the next pass breaks. With a 1000 ms sleep before every request,
            // the sleeps alone add up to 20 seconds if the server keeps answering
            // JDP_CYCLE_CHECKRESULT.
            while (response.getData() != null && "JDP_CYCLE_CHECKRESULT".equals(response.getData().nextStep)) {
                if (queryTime <= 0) {
                    break;
                } else {
                    try {
                        Thread.sleep(sleepInterval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag cleared by the caught exception; the check
                        // after the loop reads it to turn a still-pending reply into a failure.
                        Thread.currentThread().interrupt();
                        break;
                    }
                    queryTime--;
                }
                // Set on every pass, so each poll sends the current value of
                // RunningContext.AES_KEY_RSA.
                param.data = RunningContext.AES_KEY_RSA;

                // Generic types are erased at runtime, so this hand-built ParameterizedType tells
                // execute to parse the body as ResponseBean<PayResponse, ControlInfo>, the same
                // shape the pay call uses.
                response = execute(api.queryAsyncStatus(param), new ParameterizedType() {
                    @Override
                    public Type[] getActualTypeArguments() {
                        return new Type[]{PayResponse.class, ControlInfo.class};
                    }

                    @Override
                    public Type getOwnerType() {
                        return null;
                    }

                    @Override
                    public Type getRawType() {
                        return ResponseBean.class;
                    }
                });
                // A poll reply without data ends polling at once and is reported with code 1.
                if (response.getData() == null) {
                    response.setCode(1);
                    break;
                } else {
                    param.checkResultParam = response.getData().checkResultParam;
                }
            }
            // Still pending after all 20 polls, or when the wait was interrupted: report code 1
            // with a message asking the user to check the order status or retry later.
            if ((queryTime <= 0 || Thread.currentThread().isInterrupted()) && response.getData() != null && "JDP_CYCLE_CHECKRESULT".equals(response.getData().nextStep)){
                response.setCode(1);
                response.setMessage("网络异常，请查看订单状态或稍后重试");
            }
        }
        return response;
    }

    public static PayRequestManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM builds the instance when getInstance first reads this field, and class
     * initialisation runs only once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final PayRequestManager instance =
                new PayRequestManager(new OkhttpProvider(), new UrlConfig());
    }

    /**
     * Forwards every callback event to the caller's callback unchanged, including onStart's return
     * value. The only added behaviour is dealResponse, which hands the reply to handleResult
     * together with the payParam captured here.
     */
    private void enqueueCtrl(final PayParam payParam, NetRequestAdapter adapter, final NetCtrlCallback<PayResponse, ControlInfo> callback) {
        enqueue(adapter, new NetCtrlCallback<PayResponse, ControlInfo>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, ControlInfo controlInfo) {
                callback.onFailure(errorCode, errorMsg, controlInfo);
            }

            @Override
            public void onSMS(PayResponse data, String msg, ControlInfo controlInfo) {
                callback.onSMS(data, msg, controlInfo);
            }

            @Override
            public void onVerifyFailure(String msg, ControlInfo controlInfo) {
                callback.onVerifyFailure(msg, controlInfo);
            }

            @Override
            public void onSuccess(PayResponse data, String msg, ControlInfo controlInfo) {
                callback.onSuccess(data, msg, controlInfo);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onInternalVerifyFailure(String msg) {
                callback.onInternalVerifyFailure(msg);
            }

            @Override
            public boolean onStart() {
                return callback.onStart();
            }

            @Override
            public ResponseBean dealResponse(ResponseBean response) {
                return handleResult(payParam, response);
            }
        });
    }

    public void setDefaultPayWay(SetDefaultPayWayParam param, NetSimpleCallback<JsonObject, ControlInfo> callback) {
        enqueue(api.setDefaultPayWay(param), callback);
    }

    public void bindCard(CPAuthBindCardParam param, NetSimpleCallback<BindCardResponse, ControlInfo> callback) {
        enqueue(api.bindCard(param), callback);
    }

    /**
     * encrypt() is called on the caller's object before api.confirmAuth builds the request; auth,
     * bindCard and the other simple calls send their param without this step.
     */
    public void confirmAuth(CPAuthConfirmParam param, NetSimpleCallback<PayResponse, ControlInfo> callback) {
        //加密
        param.encrypt();
        enqueue(api.confirmAuth(param), callback);
    }

    public void auth(CPAuthParam param, NetSimpleCallback<PayResponse, ControlInfo> callback) {
        enqueue(api.auth(param), callback);
    }

    public void sendAuthMessage(CPAuthSendMessageParam param, NetSimpleCallback<PayResponse, ControlInfo> callback) {
        enqueue(api.sendAuthMessage(param), callback);
    }

    public void queryUserInfo(CPQueryUserInfoParam param, NetSimpleCallback<UserInfoResult, ControlInfo> callback) {
        enqueue(api.queryUserInfo(param), callback);
    }

    public void queryPaymentOrder(JDPQueryPaymentOrderParam param, NetSimpleCallback<PaymentOrderResult, ControlInfo> callback) {
        enqueue(api.queryPaymentOrder(param), callback);
    }

    public void verifyAuth(AuthVerifyParam authVerifyParam, NetSimpleCallback<AuthVerifyResponse, ControlInfo> callback) {
        enqueue(api.verifyAuth(authVerifyParam), callback);
    }

    /**
     * Only pay goes through enqueueCtrl and so gets result polling. A null payParam sends nothing,
     * and the callback receives no call at all.
     */
    public void pay(PayParam payParam, NetCtrlCallback<PayResponse, ControlInfo> callback) {
        String payType = "";
        // TextUtils.isEmpty treats null and "" alike, so payType stays "" unless payWayType has
        // text.
        if (payParam != null && !TextUtils.isEmpty(payParam.payWayType)) {
            payType = payParam.payWayType;
        }
        if (payParam != null) {
            payParam.data = RunningContext.AES_KEY_RSA;
            // The signed text joins payChannelId, payType, nonceStr and timeStamp with no
            // separator. For example, payChannelId "C1", payWayType null, nonceStr "ab" and
            // timeStamp "99" give "C1ab99". A null payChannelId, nonceStr or timeStamp is joined
            // as the text "null". Both data and signData are set before encrypt() runs.
            payParam.signData = StringUtil.encode("9%58/yz", payParam.payChannelId + payType + payParam.nonceStr + payParam.timeStamp, "");
            payParam.encrypt();

            // bizMethod fills the @Path segment of the pay URL. payParam is used twice: as the
            // request body, and as the source of handleResult's polling fields.
            enqueueCtrl(payParam, api.pay(payParam.bizMethod, payParam), callback);
        }
    }

    /**
     * 银行卡输入信息校验
     */
    public void verifyCardNo(VerifyCardNoParam param, NetSimpleCallback<BankCardInfo2, ControlInfo> callback) {
        enqueue(api.verifyCardNo(param), callback);
    }

    /**
     * 获取最新验证码
     */
    public void repeatActiveCode(String phone, String repeatParam, NetCtrlCallback<PayResponse, ControlInfo> callback) {
        // The param is built here from phone and repeatParam and encrypted before sending. It goes
        // through plain enqueue, so no result polling happens even though the callback is a
        // NetCtrlCallback.
        RepeatActiveCodeParam repeatActiveCodeParam = new RepeatActiveCodeParam();
        repeatActiveCodeParam.repeatParam = repeatParam;
        repeatActiveCodeParam.phone = phone;
        repeatActiveCodeParam.encrypt();

        enqueue(api.repeatActiveCode(repeatActiveCodeParam), callback);
    }

    /**
     * Builds and encrypts a ModifyBankCardParam from the separate arguments. The reply is parsed
     * into BankCardResult2 and delivered through a plain NetCallback.
     */
    public void modifyBankCard(String payChannelId, String appId, String payParam, String token, ExtraInfo extraInfo, NetCallback<BankCardResult2> callback) {
        ModifyBankCardParam param = new ModifyBankCardParam();
        param.payChannelId = payChannelId;
        param.appId = appId;
        param.payParam = payParam;
        param.token = token;
        param.extraInfo = extraInfo;
        param.encrypt();
        enqueue(api.modifyBankCard(param), callback);
    }

    /**
     * 短信发送接口
     */
    public void sendAuthMessageV2(CPAuthSendMessageParam param, NetSimpleCallback<PayResponse, ControlInfo> callback) {
        // Same param type as sendAuthMessage, but this request reaches the authSendMsg endpoint.
        enqueue(api.sendAuthMessageV2(param), callback);
    }

}

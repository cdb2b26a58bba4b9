/*
 * Declares the checkout's HTTP endpoints as annotated interface methods that the net SDK turns
 * into request adapters. Every method is a POST to the path given in relative, and
 * JsonRequestConverter writes its @Entry object as the JSON body. baseUrlType picks which
 * configured base URL is used; where it is absent, the annotation's default applies. Replies are
 * parsed by CommonResponseConverter for most calls, by PayResultConverter for pay and
 * asyncQueryStatus, and by JsonResponseConverter for modifyBankCard and repeatActiveCode. pay also
 * fills a @Path segment from bizMethod.
 */
package com.quanotor.payment.generalflow.net;

import com.branorio.net.http.annotation.Entry;
import com.branorio.sdk.net.annotation.NetApi;
import com.branorio.sdk.net.annotation.Path;
import com.branorio.sdk.net.converter.JsonRequestConverter;
import com.branorio.sdk.net.converter.JsonResponseConverter;
import com.branorio.sdk.net.core.NetRequestAdapter;
import com.quanotor.payment.generalflow.counter.entity.SetDefaultPayWayParam;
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
import com.quanotor.payment.generalflow.net.converter.CommonResponseConverter;
import com.quanotor.payment.generalflow.net.converter.PayResultConverter;

/**
 * Calling a method only builds a NetRequestAdapter and does not send it. PayRequestManager gets
 * the implementation through create(PayApi.class) and sends each adapter with enqueue, or with
 * execute while polling. Method names do not always match the relative path, so read the endpoint
 * from the annotation rather than from the name.
 */
public interface PayApi {

    //设置默认支付方式
    @NetApi(baseUrlType = 6, method = "POST", relative = "setDefaultPayWay"
            , requestConverter = JsonRequestConverter.class, responseConverter = CommonResponseConverter.class)
    NetRequestAdapter setDefaultPayWay(@Entry SetDefaultPayWayParam param);


    //绑定银行卡交易前步骤
    @NetApi(baseUrlType = 5, method = "POST", relative = "authBindCard"
            , requestConverter = JsonRequestConverter.class, responseConverter = CommonResponseConverter.class)
    NetRequestAdapter bindCard(@Entry CPAuthBindCardParam param);


    /**
     * Posts to fastAuthConfirm. PayRequestManager.confirmAuth calls encrypt() on the param before
     * building this request, so the body sent through that route comes from the encrypted object.
     */
    @NetApi(baseUrlType = 5, method = "POST", relative = "fastAuthConfirm"
            , requestConverter = JsonRequestConverter.class, responseConverter = CommonResponseConverter.class)
    NetRequestAdapter confirmAuth(@Entry CPAuthConfirmParam param);


    //交易前步骤
    @NetApi(baseUrlType = 5, method = "POST", relative = "fastAuth"
            , requestConverter = JsonRequestConverter.class, responseConverter = CommonResponseConverter.class)
    NetRequestAdapter auth(@Entry CPAuthParam param);

    /**
     * Posts to authConfirm, not to a send-message path. sendAuthMessageV2 below takes the same
     * CPAuthSendMessageParam but posts to authSendMsg, so switching between the two changes only
     * the endpoint.
     */
    @NetApi(baseUrlType = 5, method = "POST", relative = "authConfirm"
            , requestConverter = JsonRequestConverter.class, responseConverter = CommonResponseConverter.class)
    NetRequestAdapter sendAuthMessage(@Entry CPAuthSendMessageParam param);

    /**
     * 查询用户信息
     */
    @NetApi(baseUrlType = 5, method = "POST", relative = "queryUserInfo"
            , requestConverter = JsonRequestConverter.class, responseConverter = CommonResponseConverter.class)
    NetRequestAdapter queryUserInfo(@Entry CPQueryUserInfoParam param);


    /**
     * 查询用户支付信息
     */
    @NetApi(baseUrlType = 6, method = "POST", relative = "getPayWays"
            , requestConverter = JsonRequestConverter.class, responseConverter = CommonResponseConverter.class)
    NetRequestAdapter queryPaymentOrder(@Entry JDPQueryPaymentOrderParam param);


    /**
     * 轮询查询支付结果
     */
    @NetApi(method = "POST", relative = "asyncQueryStatus"
            , requestConverter = JsonRequestConverter.class, responseConverter = PayResultConverter.class)
    NetRequestAdapter queryAsyncStatus(@Entry AsyncQueryParam param);

    /**
     * 认证校验
     */
    @NetApi(baseUrlType = 5, method = "POST", relative = "authVerify"
            , requestConverter = JsonRequestConverter.class, responseConverter = CommonResponseConverter.class)
    NetRequestAdapter verifyAuth(@Entry AuthVerifyParam param);

    /**
     *  银行卡输入信息校验
     */
    @NetApi(baseUrlType = 5, method = "POST", relative = "verifyCardNo"
            , requestConverter = JsonRequestConverter.class, responseConverter = CommonResponseConverter.class)
    NetRequestAdapter verifyCardNo(@Entry VerifyCardNoParam param);

    /**
     * 修改银行卡
     */
    @NetApi(method = "POST", relative = "modifyBankCardInfo"
            , requestConverter = JsonRequestConverter.class, responseConverter = JsonResponseConverter.class)
    NetRequestAdapter modifyBankCard(@Entry ModifyBankCardParam param);
    /**
     * 重新获取短信验证码
     */
    @NetApi(method = "POST", relative = "repeatActiveCode"
            , requestConverter = JsonRequestConverter.class, responseConverter = JsonResponseConverter.class)
    NetRequestAdapter repeatActiveCode(@Entry RepeatActiveCodeParam param);

    /**
     * 支付
     */
    @NetApi(baseUrlType = 1, method = "POST", relative = "pay"
            , requestConverter = JsonRequestConverter.class, responseConverter = PayResultConverter.class)
    NetRequestAdapter pay(@Path String bizMethod, @Entry PayParam param);


    /**
     * 短信发送接口
     */
    @NetApi(baseUrlType = 5, method = "POST", relative = "authSendMsg"
            , requestConverter = JsonRequestConverter.class, responseConverter = CommonResponseConverter.class)
    NetRequestAdapter sendAuthMessageV2(@Entry CPAuthSendMessageParam param);

}

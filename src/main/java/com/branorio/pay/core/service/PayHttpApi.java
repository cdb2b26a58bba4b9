/*
 * Declares the payment module's HTTP endpoints; PayHttpService builds a proxy from this interface.
 * Each method takes a request bean and returns an HttpRequestAdapter describing a POST, which the
 * caller executes later. The requestConverter and responseConverter attributes pick, by the KIND
 * numbers declared here, the converter classes that PayHttpService registers. As a result, the
 * body is encrypted, signed, both, or passed to JsonReqConverter depending on the endpoint. Most
 * methods carry a fixed URL; newCall, both create overloads, createRequest and preparePay instead
 * take the path at call time, against the base URL in their @Url annotation.
 */
package com.branorio.pay.core.service;

import com.branorio.pay.core.PaySettingToggle;
import com.branorio.pay.core.baitiao.BTEncryptInfo;
import com.branorio.pay.core.baitiao.BTQuery;
import com.branorio.pay.core.baitiao.BTSendSMS;
import com.branorio.pay.core.bindcard.CheckCardBin;
import com.branorio.pay.core.bindcard.ObtainBindCardDiscount;
import com.branorio.pay.core.bindcard.ObtainQuickBindBankUrl;
import com.branorio.pay.core.bindcard.ObtainQuickBindCardInfo;
import com.branorio.pay.core.bindcard.RefreshCardInfo;
import com.branorio.pay.core.external.ExternalPrepare;
import com.branorio.pay.core.external.RepeatSms;
import com.branorio.pay.core.pay.CombinationPay;
import com.branorio.pay.core.pay.DealH5Url;
import com.branorio.pay.core.pay.ObtainChannels;
import com.branorio.pay.core.pay.ObtainCommonCoupon;
import com.branorio.pay.core.pay.ObtainCoupon;
import com.branorio.pay.core.pay.ObtainInstallment;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.PreparePay;
import com.branorio.pay.core.pay.QueryPayResult;
import com.branorio.pay.core.paysetting.ObtainCertStatus;
import com.branorio.pay.core.paysetting.ObtainPaySetting;
import com.branorio.pay.core.paysetting.ObtainPaySettingTypeStatus;
import com.branorio.pay.core.success.DefaultPayWayReport;
import com.branorio.pay.crossborder.CrossBorderRealName;
import com.branorio.pay.dispatcher.ObtainDispatchInfo;
import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.annotation.Entry;
import com.branorio.v2.net.http.annotation.HttpService;
import com.branorio.v2.net.http.annotation.Url;

/**
 * KIND_100 is the request kind for most endpoints. KIND_101 covers checkCardBin, obtainCertStatus,
 * newCall and preparePay. KIND_103 covers sendSms, the BTEncryptInfo create, and createRequest.
 * KIND_104 covers requestUnifiedSwitch, obtainPaySettingTypeStatus and the BTQuery create. Only
 * queryPayResult and createRequest read replies through KIND_1001, which PayHttpService binds to
 * DecryptionRespConverter; the rest use KIND_1000. The two create overloads differ only in body
 * type, so the bean passed picks both the overload and its converter pair. Changing a kind here
 * changes how that endpoint's body is encoded or its reply is read.
 */
public interface PayHttpApi {
    /**
     * 自定义HttpRequestConverter。
     */
    int KIND_100 = 100;
    /**
     * 自定义HttpRequestConverter（加密）。
     */
    int KIND_101 = 101;
    /**
     * 自定义HttpRequestConverter（签名加密）。
     */
    int KIND_103 = 103;
    /**
     * 自定义HttpRequestConverter（签名）。
     */
    int KIND_104 = 104;

    /**
     * Interface fields are implicitly public static final compile-time constants. They are inlined
     * into the annotations and into callers, so renumbering one requires rebuilding all of them.
     */
    int KIND_1 = 1;

    /**
     * PayHttpService binds this kind to PayRequestConverter from the baitiao package.
     */
    int KIND_106 = 106;

    int KIND_102 = 102;


    /**
     * 自定义HttpRequestConverter（简单签名）。
     */
    int KIND_105 = 105;

    /**
     * 自定义HttpResponseConverter。
     */
    int KIND_1000 = 1000;

    /**
     * Response kinds are numbered from 1000, apart from the 100-range request kinds, and are the
     * values that each method's responseConverter attribute takes.
     */
    int KIND_1002 = 1002;

    /**
     * 自定义HttpResponseConverter（数据解密）。
     */
    int KIND_1001 = 1001;

    // 支付setting
    /**
     * 开启或关闭支付设置。
     */
    @HttpService(url = "https://api.example/service/unifiedSwitch", requestConverter = KIND_104, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter requestUnifiedSwitch(@Entry PaySettingToggle.ReqBean body);

    /**
     * 发送白条短信。
     */
    @HttpService(url = "https://api.example/service/btQuickPaySendSMS", requestConverter = KIND_103, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter sendSms(@Entry BTSendSMS.ReqBean body);

    /**
     * 查询银行卡类型。
     */
    @HttpService(url = "https://api.example/service/verifyCardBin", requestConverter = KIND_101, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter checkCardBin(@Entry CheckCardBin.ReqBean body);

    /**
     * 获取绑卡优惠信息
     */
    @HttpService(url = "https://api.example/service/query/bankMarketingList", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainBindCardDiscount(@Entry ObtainBindCardDiscount.ReqBean body);

    /**
     * 获取快捷绑卡银行链接。
     */
    @HttpService(url = "https://cert.example/service/sdkBankSign", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainQuickBindBankUrl(@Entry ObtainQuickBindBankUrl.ReqBean body);

    /**
     * 获取快捷绑卡信息。
     */
    @HttpService(url = "https://api.example/service/query/quickBindCardList", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainQuickBindCardInfo(@Entry ObtainQuickBindCardInfo.ReqBean body);

    /**
     * 刷新银行卡信息。
     */
    @HttpService(url = "https://api.example/service/modifyBankCardInfo", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter refreshCardInfo(@Entry RefreshCardInfo.ReqBean body);

    /**
     * 外部接入预处理。
     */
    @HttpService(url = "https://api.example/service/access", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter externalPrepare(@Entry ExternalPrepare.ReqBean body);

    /**
     * 重发验证码。
     */
    @HttpService(url = "https://api.example/service/repeatActiveCode", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter repeatSms(@Entry RepeatSms.ReqBean body);

    /**
     * 组合支付。
     */
    @HttpService(url = "https://api.example/service/getCombinInfo", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter combinationPay(@Entry CombinationPay.ReqBean body);

    /**
     * 处理H5链接。
     */
    @HttpService(url = "https://cert.example/service/dealH5Url", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter dealH5Url(@Entry DealH5Url.ReqBean body);

    /**
     * 查询支付渠道列表
     */
    @HttpService(url = "https://api.example/service/fetchPayChannel", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainChannels(@Entry ObtainChannels.ReqBean body);

    /**
     * 获取通用券详情。
     */
    @HttpService(url = "https://api.example/service/fetchCommonCoupon", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainCommonCoupon(@Entry ObtainCommonCoupon.ReqBean body);

    /**
     * 获取优惠券详情。
     */
    @HttpService(url = "https://api.example/service/fetchCouponInfo", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainCoupon(@Entry ObtainCoupon.ReqBean body);

    /**
     * 获取分期计划
     */
    @HttpService(url = "https://api.example/service/fetchPlanInfo", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainInstallment(@Entry ObtainInstallment.ReqBean body);

    /**
     * 查询支付结果。
     */
    @HttpService(url = "https://api.example/service/asyncQueryStatus", requestConverter = KIND_100, responseConverter = KIND_1001, method = "POST")
    HttpRequestAdapter queryPayResult(@Entry QueryPayResult.ReqBean body);

    /**
     * 查询当前账户的证书状态。
     */
    @HttpService(url = "https://gateway.example/account/certificate/getStatus", requestConverter = KIND_101, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainCertStatus(@Entry ObtainCertStatus.ReqBean body);

    /**
     * 查询当前账户所有的支付方式简要信息。
     */
    @HttpService(url = "https://api.example/service/showPayWayList", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainPaySetting(@Entry ObtainPaySetting.ReqBean body);

    /**
     * 查询该用户的所有设置状态
     */
    @HttpService(url = "https://api.example/service/queryPayWayStatus", requestConverter = KIND_104, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainPaySettingTypeStatus(@Entry ObtainPaySettingTypeStatus.ReqBean body);

    /**
     * 上报默认支付方式
     */
    @HttpService(url = "https://api.example/service/defaultPayTool/report", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter reportDefaultPayWay(@Entry DefaultPayWayReport.ReqBean body);

    /**
     * 调度
     */
    @HttpService(url = "https://api.example/service/switch/getSwitch", requestConverter = KIND_100, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter obtainDispatchInfo(@Entry ObtainDispatchInfo.ReqBean body);

    // 跨区
    @HttpService(requestConverter = KIND_101, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter newCall(@Url(baseUrl = "https://api.example/") String url, @Entry CrossBorderRealName.ReqBean body);

    // 白条
    /**
     * 获取白条加密数据。
     */
    @HttpService(requestConverter = KIND_103, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter create(@Url(baseUrl = "https://api.example/") String appending, @Entry BTEncryptInfo.ReqBean body);

    /**
     * 查询白条信息。
     */
    @HttpService(requestConverter = KIND_104, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter create(@Url(baseUrl = "https://api.example/") String appending, @Entry BTQuery.ReqBean body);

    // 支付
    /**
     * 发起支付。
     */
    @HttpService(requestConverter = KIND_103, responseConverter = KIND_1001, method = "POST")
    HttpRequestAdapter createRequest(@Url(baseUrl = "https://api.example/") String appending, @Entry Pay.ReqBean body);

    /**
     * 支付预处理
     */
    @HttpService(requestConverter = KIND_101, responseConverter = KIND_1000, method = "POST")
    HttpRequestAdapter preparePay(@Url(baseUrl = "https://api.example/") String appending, @Entry PreparePay.ReqBean body);
}

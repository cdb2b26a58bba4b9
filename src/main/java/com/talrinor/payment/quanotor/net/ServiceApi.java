/*
 * Declares the payment counter's remote calls as bodiless annotated methods. Each method gives a
 * relative path, the POST method, a request converter and a response converter, takes one @Entry
 * parameter object, and returns a NetRequestAdapter rather than a decoded result. Where
 * baseUrlType is set, its value is one of the integers that UrlCenterSDK.getPathUrl switches on to
 * choose a base address. Most calls pair JDPayRequestConverter with JDPayResponseConverter; the
 * others mix the plain JSON, pay-result or no-switch converters, as noted on each method.
 */
package com.talrinor.payment.quanotor.net;

import com.branorio.net.http.annotation.Entry;
import com.branorio.sdk.net.annotation.NetApi;
import com.branorio.sdk.net.annotation.Path;
import com.branorio.sdk.net.converter.JsonRequestConverter;
import com.branorio.sdk.net.core.NetRequestAdapter;
import com.talrinor.payment.quanotor.counter.entity.PayToolParam;
import com.talrinor.payment.quanotor.counter.entity.QRCodeReqParam;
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
import com.talrinor.payment.quanotor.net.converter.JDPayRequestConverter;
import com.talrinor.payment.quanotor.net.converter.JDPayResponseConverter;
import com.talrinor.payment.quanotor.net.converter.JsonResponseConverterV3;
import com.talrinor.payment.quanotor.net.converter.NoSwitchResponseConverterV3;
import com.talrinor.payment.quanotor.net.converter.PayResponseConverterV3;

public interface ServiceApi {

    /**
     * Sets no baseUrlType, so no explicit case of getPathUrl is chosen here and the base comes
     * from the annotation's own default.
     */
    @NetApi(
            relative = "getPrePayChannel",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getFrontChannelList(@Entry FrontPayChannelParam payChannelParam);

    /**
     * This is the pre-bind card-BIN check on the JDPay converter pair; cardbinRecogniz further
     * down is a separate card-BIN call on base type 1 with JSON converters.
     */
    @NetApi(
            relative = "preVerifyCardBin",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter frontCardbinRecogniz(@Entry FrontCardParam frontCardParam);

    @NetApi(
            relative = "bindCard",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter bindCard(@Entry FrontBindCardParam frontBindCardParam);

    /**
     * Base type 2 resolves in getPathUrl to the talrinor.pay.baseUrl property, or the gateway
     * host, followed by a slash. The response goes through NoSwitchResponseConverterV3 rather than
     * JDPayResponseConverter, as it also does for frontVerifyStatus and the two oneKeyPay calls.
     */
    @NetApi(
            relative = "verify/verifyTdOrPwd",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = NoSwitchResponseConverterV3.class
    )
    NetRequestAdapter frontVerify(@Entry FrontVerifyRequestParam frontVerifyRequestParam);

    /**
     * Uses the same base type and converters as frontVerify, with a status-query body instead of a
     * verification body.
     */
    @NetApi(
            relative = "verify/getTdVerifyStatus",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = NoSwitchResponseConverterV3.class
    )
    NetRequestAdapter frontVerifyStatus(@Entry FrontVerifyStatusParam frontVerifyStatusParam);

    /**
     * The two address calls share the JDPay converter pair and set no baseUrlType; only the
     * relative path and the body type differ.
     */
    @NetApi(
            method = "POST",
            relative = "address/getAddressQueryList",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getAddressQuery(@Entry AddressQueryParam addressQueryParam);

    @NetApi(
            relative = "address/getAddress",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getAddress(@Entry AddressInfoParam addressParam);

    /**
     * The four fetch calls below set no baseUrlType and use identical converters, so each is told
     * apart by its relative path and body type alone.
     */
    @NetApi(
            relative = "fetchPayChannel",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getPayChannelList(@Entry CPFetchPayChannelParam cpFetchPayParam);

    @NetApi(
            relative = "fetchCouponInfo",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getCouponList(@Entry CPFetchCouponParam cpFetchCouponParam);

    @NetApi(
            relative = "fetchPlanInfo",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getPlanInfo(@Entry CPFetchPlanInfoParam cpFetchPlanParam);

    @NetApi(
            relative = "fetchCommonCoupon",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getCommonCouponList(@Entry CPFetchCommonCouponParam cpFetchCommonCouponParam);

    /**
     * Same converter pair as the fetch calls, posted to getCombinInfo with a CPPayCombinationParam
     * body.
     */
    @NetApi(
            method = "POST",
            relative = "getCombinInfo",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getPayCombineBy(@Entry CPPayCombinationParam payCombinationParam);

    @NetApi(
            method = "POST",
            relative = "pay",
            // counter external base url
            baseUrlType = 1,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = PayResponseConverterV3.class
    )
    NetRequestAdapter pay(@Path String saveFlowURI, @Entry CPPayParam payParam);

    @NetApi(
            method = "POST",
            relative = "pay",
            baseUrlType = 1,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = PayResponseConverterV3.class
    )
    NetRequestAdapter payConfirm(@Path String saveFlowURI, @Entry CPPayConfirmParam cpPayConfirmParam);

    @NetApi(
            method = "POST",
            relative = "payConfirm",
            baseUrlType = 1,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = PayResponseConverterV3.class
    )
    NetRequestAdapter payVerify(@Path String saveFlowURI, @Entry CPPayParamVerify cpPayParamVerify);

    /**
     * Sets no baseUrlType and uses the JDPay converter pair; the relative path carries the query/
     * prefix.
     */
    @NetApi(
            relative = "query/bankMarketingList",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter queryBindCardDisInfo(@Entry QueryBindCardDisInfoParam queryBindCardDisInfoParam);

    @NetApi(
            relative = "modifyBankCardInfo",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getModifyCardInfo(@Entry JDPCardInfoParam jdpCardInfoParam);

    /**
     * Plain JDPay converter pair with no explicit base type, like the user-info and password calls
     * that follow.
     */
    @NetApi(
            relative = "ocr/getToken",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getOcrToken(@Entry OcrTokenParam ocrTokenParam);

    @NetApi(
            relative = "getUserInfo",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getUserBasicInfo(@Entry CPGetUserInfoParam paramModel);

    /**
     * BASE_URL_TYPE_VISIT_CONTROL is 4, and getPathUrl has no case 4, so it falls to the default
     * branch. With the property unset, that gives the api host followed by /service/, the same
     * base a call gets from an explicit default-branch value.
     */
    @NetApi(
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_VISIT_CONTROL,
            relative = "visitControl",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter visitControl(@Entry JDPVisitControlParamModel paramModel);

    /**
     * The literal 5 is the real-name case in getPathUrl, which appends /realName/ to the property
     * or gateway host. authSendSms and authConfirmSms use the same literal, and UrlCenterSDK names
     * no constant for it, so all three must be kept in step by hand.
     */
    @NetApi(
            relative = "queryUserInfo",
            // real-name base url
            baseUrlType = 5,
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter queryUserInfo(@Entry CPQueryUserInfoParam paramModel);

    @NetApi(
            relative = "setPayPassword",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter setMobilePayPwd(@Entry CPSetMobilePayPwdParam paramModel);

    /**
     * Sets no baseUrlType and uses the JDPay converter pair, posted to defaultPayTool/report.
     */
    @NetApi(
            relative = "defaultPayTool/report",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter reportPayToll(@Entry PayToolParam paramModel);

    /**
     * Pairs JsonRequestConverter with JsonResponseConverterV3 on base type 1; twoDimensionPay,
     * btQuickEncryptData, btQuickPaySendSMS and crossBorderRealName use the same converter pair.
     */
    @NetApi(
            relative = "verifyCardBin",
            baseUrlType = 1,
            method = "POST",
            requestConverter = JsonRequestConverter.class,
            responseConverter = JsonResponseConverterV3.class
    )
    NetRequestAdapter cardbinRecogniz(@Entry CPCardBinParam cpCardBinParam);

    /**
     * Shares base type 4 with visitControl, so it also resolves through the default branch of
     * getPathUrl, but it is posted to qrVisitControl with the JSON converter pair.
     */
    @NetApi(
            relative = "qrVisitControl",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_VISIT_CONTROL,
            method = "POST",
            requestConverter = JsonRequestConverter.class,
            responseConverter = JsonResponseConverterV3.class
    )
    NetRequestAdapter twoDimensionPay(@Entry QRCodeReqParam qrParam);

    /**
     * Takes the same QueryBtFastInfoParam type as btQuickQuery and the same base type 1, but goes
     * through the JSON converters rather than the JDPay ones.
     */
    @NetApi(
            baseUrlType = 1,
            relative = "btQuickEncryptData",
            method = "POST",
            requestConverter = JsonRequestConverter.class,
            responseConverter = JsonResponseConverterV3.class
    )
    NetRequestAdapter btQuickEncryptData(@Entry QueryBtFastInfoParam btQuickEncryptDataParam);

    /**
     * Same body type and base type as btQuickEncryptData; only the relative path and the JDPay
     * converter pair differ.
     */
    @NetApi(
            baseUrlType = 1,
            relative = "btQuickQuery",
            method = "POST",
            requestConverter =  JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter btQuickQuery(@Entry QueryBtFastInfoParam btQuickQueryParam);

    /**
     * Unlike the two preceding bt calls, this one sets no baseUrlType, so it does not use the
     * counter external base chosen by type 1.
     */
    @NetApi(
            relative = "btQuickPaySendSMS",
            method = "POST",
            requestConverter = JsonRequestConverter.class,
            responseConverter = JsonResponseConverterV3.class
    )
    NetRequestAdapter btQuickPaySendSMS(@Entry QueryBtFastSendSmsParam sendSmsParam);

    @NetApi(
            relative = "btQuickPayConfirm",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = PayResponseConverterV3.class
    )
    NetRequestAdapter btQuickPayConfirm(@Entry CPBTQuickPayConfirmParam btQuickPayConfirmParam);


    /**
     * Sets no baseUrlType and uses the JDPay converter pair; the relative path carries the query/
     * prefix.
     */
    @NetApi(
            relative = "query/quickBindCardList",
            method = "POST",
            requestConverter =  JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter queryQuickToCardInfo(@Entry QueryQuickToCardInfoParam paramModel);

    /**
     * Plain JDPay converter pair with no explicit base type.
     */
    @NetApi(
            relative = "checkJdLongPwd",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter checkLongPaypwd(@Entry CPCheckLongPayPwdParam cpCheckLongPayPwdParam);

    /**
     * Type 3 resolves to the property, or the cert host, followed by /service/. When
     * talrinor.pay.baseUrl is set, that string equals the default branch's result, so certificate
     * calls and default calls then share one base.
     */
    @NetApi(
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_CERTIFICATE,
            relative = "sdkBankSign",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter getQuickCardUrl(@Entry QuickCardUrlParam quickCardUrlParam);

    /**
     * login and repeatActiveCode both set no baseUrlType and use the JDPay converter pair; only
     * the path and body type tell them apart.
     */
    @NetApi(
            relative = "login",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter login(@Entry JDPLoginParamModel jdpLoginParam);

    @NetApi(
            relative = "repeatActiveCode",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter repeatActiveCode(@Entry JDPSendCodeParamModel jdpSendCodeParam);

    /**
     * Uses base type 1 and the JSON converter pair, matching cardbinRecogniz.
     */
    @NetApi(
            relative = "crossBorderRealName",
            baseUrlType = 1,
            method = "POST",
            requestConverter = JsonRequestConverter.class,
            responseConverter = JsonResponseConverterV3.class
    )
    NetRequestAdapter crossBorderRealName(@Entry CPCrossBorderRealNameParam crossBorderRealNameParam);

    /**
     * The three account/certificate calls all use base type 2 and the JDPay converter pair, so
     * they resolve under the same host as the verify calls but decode through
     * JDPayResponseConverter rather than the no-switch converter.
     */
    @NetApi(
            method = "POST",
            relative = "account/certificate/getStatus",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter checkDigital(@Entry CPCheckDigitalParam checkDigitalParam);

    @NetApi(
            method = "POST",
            relative = "account/certificate/confirmSms",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter digitalConfirmSMS(@Entry CPDigitalConfirmSMSParam digitalConfirmSMSParam);

    @NetApi(
            method = "POST",
            relative = "account/certificate/sendSms",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter digitalSendSMS(@Entry CPDigitalSendSMSParam digitalSendSMSParam);

    /**
     * The facePay calls, and the SMS call after them, all use base type 2 with the JDPay converter
     * pair; only the relative path under facePay/ or basic/sms/ and the body type change.
     */
    @NetApi(
            method = "POST",
            relative = "facePay/facepayClose",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter faceClose(@Entry CPFacePayCloseRequestParam cpFaceCloseRequestParam);

    @NetApi(
            method = "POST",
            relative = "facePay/facepayOpen",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter faceOpen(@Entry CPFacePayOpenRequestParam cpFaceOpenRequestParam);

    /**
     * Posted to facePay/verifyAndOpen with a verify-request body, unlike faceOpen, which posts an
     * open-request body to facePay/facepayOpen.
     */
    @NetApi(
            method = "POST",
            relative = "facePay/verifyAndOpen",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter faceOpenVerify(@Entry CPFacePayVerifyRequestParam cpFaceVerifyRequestParam);

    /**
     * Its body type is CPFaceIdentityRequestParam, although the parameter carries the same name as
     * the one in faceOpenVerify.
     */
    @NetApi(
            method = "POST",
            relative = "facePay/facepayVerify",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter faceIdentity(@Entry CPFaceIdentityRequestParam cpFaceVerifyRequestParam);

    @NetApi(
            method = "POST",
            relative = "basic/sms/sendSms",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter faceIdentitySendSMS(@Entry CPSendSMSRequestParam cpSendSMSRequestParam);

    /**
     * Shares base type 3 with getQuickCardUrl, so it resolves to the same /service/ base.
     */
    @NetApi(
            method = "POST",
            relative = "dealH5Url",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_CERTIFICATE,
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter dealH5Url(@Entry CPDealH5UrlRequestParam cpDealH5UrlRequestParam);

    /**
     * Uses base type 5, like queryUserInfo, so the auth call resolves under /realName/.
     */
    @NetApi(
            relative = "auth",
            baseUrlType = 5,
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter authSendSms(@Entry CPAuthParam cpAuthParam);

    /**
     * Same base type and converters as authSendSms; only the path and body type differ.
     */
    @NetApi(
            relative = "authConfirm",
            baseUrlType = 5,
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter authConfirmSms(@Entry CPAuthConfirmParam cpAuthConfirmParam);

    /**
     * The two oneKeyPay calls use base type 2 and NoSwitchResponseConverterV3, matching
     * frontVerify rather than the other face-recognition calls.
     */
    @NetApi(
            relative = "account/oneKeyPay/open",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = NoSwitchResponseConverterV3.class
    )
    NetRequestAdapter quickPaySetVerify(@Entry QuickPaySetVerifyParam addressParam);

    @NetApi(
            relative = "account/oneKeyPay/getAuthType",
            baseUrlType = UrlCenterSDK.BASE_URL_TYPE_FACE_RECOGNITION,
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = NoSwitchResponseConverterV3.class
    )
    NetRequestAdapter quickPaySetVerifyQuery(@Entry QueryQuickPaySetVerifyParam addressParam);

    /**
     * The only call that pairs JsonRequestConverter with PayResponseConverterV3, and it sets no
     * baseUrlType.
     */
    @NetApi(
            method = "POST",
            relative = "asyncQueryStatus",
            requestConverter = JsonRequestConverter.class,
            responseConverter = PayResponseConverterV3.class
    )
    NetRequestAdapter asyncQueryStatus(@Entry CPAsyncQueryStatusParam param);

    /**
     * Plain JDPay converter pair with no explicit base type.
     */
    @NetApi(
            relative = "prizeAfterPayQuery",
            method = "POST",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter queryPrizeAfterPay(@Entry CPMarketingInfoParam prizeAfterPayQueryParam);

    /**
     * Sets no baseUrlType and uses the JDPay converter pair, posted to baitiaoAccount/upgrade with
     * a GuidePaySetParam body.
     */
    @NetApi(
            method = "POST",
            relative = "baitiaoAccount/upgrade",
            requestConverter = JDPayRequestConverter.class,
            responseConverter = JDPayResponseConverter.class
    )
    NetRequestAdapter reportBTUpgrade(@Entry GuidePaySetParam param);

}

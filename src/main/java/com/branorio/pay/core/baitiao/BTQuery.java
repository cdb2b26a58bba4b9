/*
 * Sends the "btQuickQuery" request, which fetches BTInfoBean data (cards, default card, flags and
 * face fields) wrapped in a JPPRespBean with ControlBean. Unlike BTEncryptInfo, its ReqBean
 * extends JPPBaseReqBean and declares its own nonceStr, appId, source and payParam fields. execute
 * attaches no secret key. The caller fills input, then execute builds the URL from input.external,
 * creates and runs the request, and puts the converted response into output.
 */
package com.branorio.pay.core.baitiao;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.TextTemplate;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPSignatureSupport;
import com.branorio.v2.lib.util.JPDigest;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

public class BTQuery extends BaseRequest<BTQuery.ReqBean, JPPRespBean<BTInfoBean, ControlBean>> {

    /**
     * The $0 placeholder is filled in execute from input.external.
     */
    private static final String URL_TEMPLETE = "service/$0btQuickQuery";

    public static class ReqBean extends JPPBaseReqBean implements JPSignatureSupport {

        /**
         * 随机串
         */
        @JPName("nonceStr")
        public String nonce;

        /**
         * 应用id
         */
        @JPName("appId")
        public String appId;

        /**
         * 来源
         */
        @JPName("source")
        public String source;

        /**
         * 当前支付的渠道id
         */
        @JPName("payChannelId")
        public String payChannelId;

        /**
         * 支付参数
         */
        @JPName("payParam")
        public String payParam;

        /**
         * 金融token
         */
        @JPName("token")
        public String payChannelToken;

        /**
         * 支付方式
         */
        @JPName("payWayType")
        public String payWayType;
        /**
         * 支付类型
         */
        @JPName("payEnum")
        public String payEnum;
        /**
         * 验签数据
         */
        @JPName("channelSign")
        public String payChannelSign;
        /**
         * SDK令牌
         */
        @JPName("sdkToken")
        public String sdkToken;

        /**
         * 签名数据
         */
        @JPName("signData")
        public String sign;

        /**
         * 额外信息
         */
        @JPName("extraInfo")
        public Pay.ExtraInfoBean extra;

        @JPExclusion
        public String external;

        @JPName("bizMethod")
        public String bizMethod;

        public ReqBean() {
        }

        /**
         * Copies the boot data. appId, source and payParam go into this class's own fields, while
         * appPackage and sessionKey come from JPPBaseReqBean.
         */
        public ReqBean(JPPBootBean jppBean) {
            this.appPackage = jppBean.packageName;
            this.sessionKey = jppBean.session;
            this.source = jppBean.source;
            this.appId = jppBean.appId;
            this.payParam = jppBean.payParam;
        }

        @Override
        public String sign(Object... objects) {
            // Writes the nonceStr field declared in this class with a new 8-character value on
            // every call, so each sign call gives a fresh signature.
            nonce = JPUtils.createRandom(8);
            // Same formula as BTEncryptInfo: salt, payChannelId, nonce, then ts. payWayType is not
            // part of it, unlike in BTSendSMS.
            sign = JPDigest.md5("YOUR_SIGN_SALT" + payChannelId + nonce + ts);
            return sign;
        }
    }

    private final PayHttpService service;

    public BTQuery(PayHttpService service) {
        this.service = service;
    }

    @Override
    public void execute() throws Throwable {
        // Only one placeholder argument is passed here, the external path value.
        String completedUrl = TextTemplate.fillPlaceholders(URL_TEMPLETE, input.external);
        // The adapter is used straight away with no putExtra, so this request carries no secret
        // key, unlike the other two requests.
        HttpRequest request = (HttpRequest) service.getApi()
                .create(completedUrl, input)
                .request();
        // The response is typed as JPPRespBean<BTInfoBean, ControlBean>, the same shape
        // BTEncryptInfo returns.
        HttpResponse<HttpRequest> response = service.execute(request,
                new JPGenericType(JPPRespBean.class,
                        BTInfoBean.class,
                        ControlBean.class));
        // The converted response is stored in output for the caller.
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    @Override
    public int getId() {
        // Fixed request id, distinct from 226 and 228 used by the sibling requests.
        return 224;
    }
}

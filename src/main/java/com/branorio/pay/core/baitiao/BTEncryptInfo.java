/*
 * Sends a "btQuickEncryptData" request that carries the selected bank card, which is marked
 * @JPEncryption. The reply is parsed as a JPPRespBean holding BTInfoBean data and ControlBean
 * control data. The caller fills the inherited input ReqBean and then calls execute. execute makes
 * sure a secret key exists, fills the URL template and hands the key to the request adapter. It
 * then runs the request through PayHttpService and stores the converted response in output.
 * ReqBean.sign builds an MD5 signature from a salt, the channel id, a fresh nonce and the
 * timestamp.
 */
package com.branorio.pay.core.baitiao;

import android.text.TextUtils;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.TextTemplate;
import com.branorio.pay.core.bean.BasePayReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPEncryption;
import com.branorio.v2.lib.encryption.JPSignatureSupport;
import com.branorio.v2.lib.util.JPDigest;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.HttpResponse;

public class BTEncryptInfo extends BaseRequest<BTEncryptInfo.ReqBean, JPPRespBean<BTInfoBean, ControlBean>> {

    /**
     * The $0 placeholder is filled in execute from input.external.
     */
    private static final String URL_TEMPLETE = "service/$0btQuickEncryptData";

    public static class ReqBean extends BasePayReqBean implements JPSignatureSupport {

        /**
         * 订单方法
         */
        @JPName("bizMethod")
        public String bizMethod;

        @JPExclusion
        public String external;

        /**
         * 来源
         */
        @JPName("source")
        public String source;

        /**
         * 额外信息
         */
        @JPName("extraInfo")
        public Pay.ExtraInfoBean extra;

        /**
         * 支付渠道
         */
        @JPName("payChannelId")
        public String payChannelId;

        /**
         * 渠道验签数据
         */
        @JPName("channelSign")
        public String payChannelSign;

        /**
         * 令牌
         */
        @JPName("token")
        public String token;

        /**
         * 支付方式类型
         */
        @JPName("payWayType")
        public String payWayType;

        /**
         * 追加的支付类型
         */
        @JPName("payEnum")
        public String payEnum;

        /**
         * 当前选中银行卡
         */
        @JPName("bankCard")
        @JPEncryption
        public Pay.BankCardBean card;

        /**
         * 签名数据
         */
        @JPName("signData")
        public String sign;

        public ReqBean() {
        }

        /**
         * Copies the boot data into the request. appPackage, sessionKey, appId and payParam are
         * inherited from BasePayReqBean, and source is declared here.
         */
        public ReqBean(JPPBootBean jppBean) {
            this.appPackage = jppBean.packageName;
            this.sessionKey = jppBean.session;
            this.source = jppBean.source;
            this.appId = jppBean.appId;
            this.payParam = jppBean.payParam;
        }

        @Override
        public String sign(Object... params) {
            // A new 8-character nonce is made on each call, so two calls give different
            // signatures. Whatever ts holds at that moment goes into the digest, so set ts before
            // signing.
            nonce = JPUtils.createRandom(8);
            // The result is also stored in sign, so it travels in the body under signData. The
            // concatenation order is salt, payChannelId, nonce, ts.
            sign = JPDigest.md5("YOUR_SIGN_SALT" + payChannelId + nonce + ts);
            return sign;
        }
    }

    private final PayHttpService service;

    public BTEncryptInfo(PayHttpService service) {
        this.service = service;
    }

    @Override
    public void execute() throws Throwable {
        // A key is generated only when none is set, so a key the caller presets is kept. Otherwise
        // a 16-character random key is created.
        if (TextUtils.isEmpty(input.secretKey)) {
            input.secretKey = JPUtils.createRandom(16);
        }
        String completedUrl = TextTemplate.fillPlaceholders(URL_TEMPLETE, input.external, "");
        HttpRequestAdapter adapter = service.getApi().create(completedUrl, input);
        // Passes the same secret key to the adapter under extra slot 1 before request() builds the
        // request. This is why the key must be settled above first.
        adapter.putExtra(1, input.getSecretKey());
        HttpRequest request = (HttpRequest) adapter.request();
        // JPGenericType describes the parameterized JPPRespBean<BTInfoBean, ControlBean> so the
        // service can deserialize the nested types.
        HttpResponse<HttpRequest> response = service.execute(request,
                new JPGenericType(JPPRespBean.class,
                        BTInfoBean.class,
                        ControlBean.class));
        // The request's own response converter turns the raw response into the result that callers
        // read from output.
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    @Override
    public int getId() {
        // Fixed request id. The sibling requests use 224 (BTQuery) and 228 (BTSendSMS).
        return 226;
    }
}

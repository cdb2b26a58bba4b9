/*
 * Sends the pre-payment request and keeps the server's answer so callers can pick a payment
 * channel from it. execute fills in a missing secret key and builds the request from the filled
 * URL template and the ReqBean. It attaches the key as extra 1, runs the request through the
 * PayHttpService, and converts the response into a JPPRespBean that carries PrepareBean data and
 * ControlBean control info. getPayChannel and getDefaultPayChannel read only that stored output,
 * so they return something only after execute has finished.
 */
package com.branorio.pay.core.pay;

import android.text.TextUtils;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.TextTemplate;
import com.branorio.pay.core.bean.BasePayReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.PrepareBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.pay.log.PayLogger;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPEncryption;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.HttpResponse;

/**
 * 支付前准备
 */
public class PreparePay extends BaseRequest<PreparePay.ReqBean,
        JPPRespBean<PrepareBean, ControlBean>> {

    /**
     * In execute, $0 is filled with ReqBean.external and $1 with null.
     */
    public static final String URL_TEMPLETE = "service/$0preparePay$1";

    private final PayHttpService service;

    public PreparePay(PayHttpService service) {
        this.service = service;
    }

    /**
     * Request body. The JPName values are the wire names, and the bean also carries the fields
     * inherited from BasePayReqBean, such as the secret key, session key, app id and pay
     * parameter.
     */
    public static class ReqBean extends BasePayReqBean {

        @JPName("source")
        public String source;

        @JPName("fingerPayVersion")
        public String fingerVersion = "3";

        @JPName("settleToken")
        public String settleToken;

        @JPName("oneKeyBindCardToken")
        public String fastBindCardToken;

        /**
         * JPExclusion keeps this field out of the serialized body; execute uses it only to fill
         * the $0 slot of the URL template.
         */
        @JPExclusion
        public String external = "";

        /**
         * 证书是否存在 必须为加密字段
         */
        @JPName("isCertExists")
        @JPEncryption
        public boolean isCertExists;

        @JPName("fidoDeviceId")
        public String fidoDeviceId;

        public ReqBean() {
        }

        /**
         * Copies package name, session, source, app id and pay parameter from the boot bean.
         * secretKey is not set here; execute fills it when it is empty.
         */
        public ReqBean(JPPBootBean mReqBean) {
            this.appPackage = mReqBean.packageName;
            this.sessionKey = mReqBean.session;
            this.source = mReqBean.source;
            this.appId = mReqBean.appId;
            this.payParam = mReqBean.payParam;
        }
    }

    @Override
    public void execute() throws Throwable {
        // A key the caller has already set is kept. Only a null or empty key is replaced with a
        // new value from JPUtils.createRandom(16), so the request always goes out with a key.
        if (TextUtils.isEmpty(input.secretKey)) {
            input.secretKey = JPUtils.createRandom(16);
        }

        HttpRequestAdapter httpRequest = service.getApi().preparePay(
                TextTemplate.fillPlaceholders(URL_TEMPLETE, input.external, null),
                input
        );

        // getSecretKey reads back the key checked or created just above, and it is handed to the
        // adapter before request() builds the HttpRequest.
        httpRequest.putExtra(1, input.getSecretKey());

        HttpRequest request = (HttpRequest) httpRequest.request(PayLogger.getMonitor());

        HttpResponse<HttpRequest> response = service.execute(
                request,
                new JPGenericType(JPPRespBean.class, PrepareBean.class, ControlBean.class)
        );

        // The converter attached to the request turns the raw response into the typed bean
        // described by the JPGenericType above. The result is stored as output, which the two
        // channel getters read.
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    @Override
    public int getId() {
        return 32;
    }

    /**
     * 指定支付渠道
     *
     * @param payType 支付类型
     * @return 支付渠道
     */
    public PayChannelBean getPayChannel(String payType) {
        // Returns null when execute has not stored an output or the response had no data;
        // otherwise the lookup by payType is left to PrepareBean.
        return output != null && output.data != null ? output.data.getPayChannel(payType) : null;
    }

    /**
     * 默认支付渠道
     *
     * @return 支付渠道
     */
    public PayChannelBean getDefaultPayChannel() {
        return output != null && output.data != null ? output.data.getSelectedPayChannel() : null;
    }
}

/*
 * Sends a combination-payment request built from the input bean and stores the parsed reply in
 * output. execute asks the service's API for the call, takes its underlying HTTP request, runs it
 * through the service with a generic type that describes the reply, and converts the response with
 * that request's own converter.
 */
package com.branorio.pay.core.pay;

import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.combination.CombinationInfoBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

public class CombinationPay extends BaseRequest<CombinationPay.ReqBean, JPPRespBean<CombinationInfoBean, ControlBean>> {

    private final PayHttpService service;

    public CombinationPay(PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        // A fixed id for this request type.
        return 144;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() throws Throwable {
        HttpRequest request = (HttpRequest) service.getApi().combinationPay(input).request();
        // The generic type names the outer response class followed by its two type arguments, in
        // the same order as in this class's declared response type.
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(JPPRespBean.class, CombinationInfoBean.class, ControlBean.class));
        // Conversion uses the converter attached to the same request that was executed.
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    /**
     * Each JPName annotation gives the wire name for the field below it.
     */
    public static class ReqBean extends JPPBaseReqBean {

        @JPName("source")
        public String source;
        @JPName("businessType")
        public String businessType;
        @JPName("appId")
        public String appId;
        @JPName("payParam")
        public String payParam;
        @JPName("channelId")
        public String channelId;

        public ReqBean() {

        }

        /**
         * Copies the package name, session and source from the boot bean; businessType, appId,
         * payParam and channelId stay null until the caller sets them.
         */
        public ReqBean(JPPBootBean bootBean) {
            this.appPackage = bootBean.packageName;
            this.sessionKey = bootBean.session;
            this.source = bootBean.source;
        }
    }

}

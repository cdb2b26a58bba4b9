/*
 * Asks the server for the final result of a payment and stores the answer as a JPPRespBean that
 * carries Pay.RespBean data and ControlBean control info. It runs the same build, execute and
 * convert steps as the pre-payment request. Unlike that request, it passes the ReqBean straight to
 * queryPayResult, with no URL template and no monitor. Its ReqBean reuses the payment request
 * fields and adds checkResultParam.
 */
package com.branorio.pay.core.pay;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.HttpResponse;

/**
 * <h4>查询最终支付结果</h4>
 */
public class QueryPayResult
        extends BaseRequest<QueryPayResult.ReqBean, JPPRespBean<Pay.RespBean, ControlBean>> {

    final PayHttpService service;

    public QueryPayResult(PayHttpService service) {
        this.service = service;
    }

    public static class ReqBean extends Pay.ReqBean {
        @JPName("checkResultParam")
        public String checkResultParam;
    }

    @Override
    public void execute() throws Throwable {

        // No secret key is generated here, so input must already carry the key the caller set
        // before execute runs.
        HttpRequestAdapter httpRequest = service.getApi().queryPayResult(input);

        httpRequest.putExtra(1, input.getSecretKey());

        HttpRequest request = (HttpRequest) httpRequest.request();

        HttpResponse<HttpRequest> response = service.execute(
                request,
                new JPGenericType(JPPRespBean.class, Pay.RespBean.class, ControlBean.class)
        );

        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    @Override
    public int getId() {
        return 0;
    }
}

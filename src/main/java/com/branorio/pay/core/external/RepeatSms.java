/*
 * Sends the resend request through PayHttpService and keeps only the data part of the converted
 * JPPRespBean as output.
 */
package com.branorio.pay.core.external;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

/**
 * 重发短信验证码
 */
public class RepeatSms extends BaseRequest<RepeatSms.ReqBean, RepeatSms.RespBean> {

    private final PayHttpService service;

    public RepeatSms(PayHttpService service) {
        this.service = service;
    }

    @Override
    public void execute() throws Throwable {
        // input must be set before execute, as it is passed straight to the API call.
        HttpRequest request = service.getApi().repeatSms(input).request();
        HttpResponse response = service.execute(request, new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class));
        JPPRespBean<RespBean, ControlBean> output = (JPPRespBean) request.getResponseConverter().convert(response);

        // Output is assigned only when both the response and its data exist; otherwise it keeps
        // its prior value.
        if (output != null && output.data != null) {
            this.output = output.data;
        }
    }

    @Override
    public int getId() {
        return 0;
    }

    public static class ReqBean extends JPPBaseReqBean {

        @JPName("source")
        public String source;

        @JPName("repeatParam")
        public String repeatParam;

        public ReqBean() {
        }

        /**
         * Copies package, session and source from the boot bean; repeatParam identifies the
         * message to resend.
         */
        public ReqBean(JPPBootBean bootBean, String repeatParam) {
            appPackage = bootBean.packageName;
            sessionKey = bootBean.session;
            source = bootBean.source;
            this.repeatParam = repeatParam;
        }
    }

    public static class RespBean implements Bean {

        /**
         * Mapped from signResult in the response data.
         */
        @JPName("signResult")
        public String signResult;
    }
}

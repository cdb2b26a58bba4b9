/*
 * Wraps the network call that reports the user's default-payment choice. execute builds the HTTP
 * request from the input ReqBean through the service API, runs it, and converts the response into
 * a JPPRespBean typed with RespBean and ControlBean, stored as output for the next flow step.
 * ReqBean maps each field to its wire name with JPName, and RespBean carries no data.
 */
package com.branorio.pay.core.success;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

/**
 * 默认支付方式设置结果上报
 */
public class DefaultPayWayReport
        extends BaseRequest<DefaultPayWayReport.ReqBean, JPPRespBean<DefaultPayWayReport.RespBean, ControlBean>> {

    /**
     * Supplies both the API that builds the request and the executor that sends it.
     */
    private final PayHttpService service;

    public DefaultPayWayReport(final PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        return 4;
    }

    @Override
    public void execute() throws Throwable {
        // input must already be set; DefaultPayGuidePresenter sets it with setInput before the
        // flow starts.
        final HttpRequest httpRequest = (HttpRequest) service.getApi().reportDefaultPayWay(input).request();
        // The generic type tells the service to parse the body as JPPRespBean of RespBean and
        // ControlBean.
        final HttpResponse<HttpRequest> httpResponse = service.execute(httpRequest,
                new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class));
        // The request's own converter turns the HTTP response into the typed bean that the
        // presenter checks with isSuccessful.
        output = (JPPRespBean) httpRequest.getResponseConverter().convert(httpResponse);
    }

    public static class ReqBean extends JPPBaseReqBean {

        /**
         * "1" 设置为默认支付，"0" 不设置
         */
        @JPName("status")
        public String status;

        /**
         * Token of the pay tool that the choice applies to, taken from PaySettingTypeBean.token.
         */
        @JPName("defaultPayToolToken")
        public String defaultPayToolToken;

        @JPName("source")
        public String source;

        @JPName("isExternal")
        public boolean isExternal;
    }

    /**
     * Has no fields, so writing to and reading from a Parcel do nothing and both produce an empty
     * instance.
     */
    public static class RespBean implements Parcelable, Bean {

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
        }

        public RespBean() {
        }

        protected RespBean(final Parcel in) {
        }

        public static final Creator<RespBean> CREATOR = new Creator<RespBean>() {
            @Override
            public RespBean createFromParcel(final Parcel source) {
                return new RespBean(source);
            }

            @Override
            public RespBean[] newArray(final int size) {
                return new RespBean[size];
            }
        };
    }
}

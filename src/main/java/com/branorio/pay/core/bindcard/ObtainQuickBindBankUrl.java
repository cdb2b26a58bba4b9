/*
 * Requests the bank page URL for one-key card binding. execute sends the ReqBean held in input
 * through PayHttpService and stores the decoded JPPRespBean in output; its data part is RespBean
 * and its control part is ControlBean. input must be set before execute runs, and any failure from
 * the HTTP call or the converter is thrown out of execute. RespBean can also travel through an
 * Android Parcel, carrying only the url.
 */
package com.branorio.pay.core.bindcard;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;

/**
 * 一键绑卡银行页面url
 */
public class ObtainQuickBindBankUrl extends BaseRequest<ObtainQuickBindBankUrl.ReqBean, JPPRespBean<ObtainQuickBindBankUrl.RespBean, ControlBean>> {
    private final PayHttpService service;

    public ObtainQuickBindBankUrl(PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        // Fixed id for this request type; the sibling requests in this package use 241 and 243.
        return 242;
    }

    @Override
    public void execute() throws Throwable {
        // The API method turns the request bean into an HttpRequest, and that same request object
        // later supplies the converter for its own response.
        HttpRequest request = service.getApi().obtainQuickBindBankUrl(input).request();
        // JPGenericType spells out JPPRespBean<RespBean, ControlBean> at run time, since the
        // generic arguments of output are erased.
        output = (JPPRespBean) request.getResponseConverter()
                .convert(service.execute(request, new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class)));
    }

    public static class ReqBean extends JPPBaseReqBean {

        @JPName("appId")
        public String  appId;
        @JPName("sdkToken")
        public String  sdkToken;
        @JPName("payParam")
        public String  payParam;
        @JPName("bankCode")
        public String  bankCode;
        @JPName("cardType")
        public String  cardType;
    }

    public static class RespBean implements android.os.Parcelable, Bean {

        @JPName("url")
        public String url;    //获取url

        protected RespBean(android.os.Parcel in) {
            url = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(url);
        }


        public static final Creator<RespBean> CREATOR = new Creator<RespBean>() {
            @Override
            public RespBean createFromParcel(android.os.Parcel in) {
                return new RespBean(in);
            }

            @Override
            public RespBean[] newArray(int size) {
                return new RespBean[size];
            }
        };
    }
}

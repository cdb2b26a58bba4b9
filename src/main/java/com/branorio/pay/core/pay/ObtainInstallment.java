/*
 * Fetches installment plan details over HTTP through a PayHttpService and stores the converted
 * reply in output. execute builds the call from input via the service's API, runs it with a type
 * description of JPPRespBean wrapping RespBean and ControlBean, then converts the raw response.
 * ReqBean carries plan, coupon, token, app and payment fields; its JPPBootBean constructor fills
 * only package name, session and source. RespBean can be written to and rebuilt from a Parcel.
 */
package com.branorio.pay.core.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.bean.InstallmentBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

public class ObtainInstallment extends BaseRequest<ObtainInstallment.ReqBean,
        JPPRespBean<ObtainInstallment.RespBean, ControlBean>> {

    private final PayHttpService service;

    public ObtainInstallment(PayHttpService service) {
        super();
        this.service = service;
    }

    @Override
    public int getId() {
        return 160;
    }

    @Override
    public void execute() throws Throwable {
        // The call is built from input as it stands when execute runs, so input should be filled
        // in first.
        HttpRequest request = (HttpRequest) service.getApi().obtainInstallment(input).request();
        // The type description names the wrapper class and then its two type arguments, matching
        // the declared output type JPPRespBean<RespBean, ControlBean>.
        HttpResponse<HttpRequest> response = service.execute(
                request,
                new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class));
        // Any failure here or in the steps above propagates out of execute, leaving output
        // unassigned by this call.
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    public static class ReqBean extends JPPBaseReqBean {

        @JPName("planId")
        public String installmentId;

        @JPName("couponId")
        public String couponId;

        @JPName("couponPayInfo")
        public String couponToken;

        @JPName("token")
        public String channelToken;

        @JPName("appId")
        public String appId;

        @JPName("payParam")
        public String payParam;

        /**
         * 业务来源参数
         */
        @JPName("source")
        public String source;


        public ReqBean() {
            super();
        }

        /**
         * param must not be null; installmentId, couponId, tokens, appId and payParam stay null
         * until set separately.
         */
        public ReqBean(JPPBootBean param) {
            super();

            this.appPackage = param.packageName;
            this.sessionKey = param.session;
            this.source = param.source;
        }
    }

    public static class RespBean implements Parcelable, Bean {

        @JPName("planInfo")
        public InstallmentBean installment;

        @JPName("shouldPayDesc")
        public String rawAmountDesc;

        @JPName("realAmount")
        public String amount;

        @JPName("topDiscountDesc")
        public String discount;


        /**
         * Reads fields in exactly the order writeToParcel writes them, so any field added or
         * reordered must change both methods together.
         */
        protected RespBean(Parcel in) {
            this.installment = in.readParcelable(InstallmentBean.class.getClassLoader());
            this.rawAmountDesc = in.readString();
            this.amount = in.readString();
            this.discount = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.installment, flags);
            dest.writeString(this.rawAmountDesc);
            dest.writeString(this.amount);
            dest.writeString(this.discount);
        }

        @Override
        public int describeContents() {
            // Zero signals that the parcel holds no special objects such as file descriptors.
            return 0;
        }

        public static final Parcelable.Creator<RespBean> CREATOR = new Parcelable.Creator<RespBean>() {

            @Override
            public RespBean createFromParcel(Parcel source) {
                return new RespBean(source);
            }

            @Override
            public RespBean[] newArray(int size) {
                return new RespBean[size];
            }

        };

    }

}

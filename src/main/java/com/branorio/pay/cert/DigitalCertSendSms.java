/*
 * Sends the request that asks the server for certificate SMS information. The caller puts a
 * ReqBean, usually built from a JPPBootBean, into the inherited input field and then calls
 * execute. execute resets the frequency limiter, builds an HTTP request from the input through the
 * shared CertHttpService, runs it, and converts the reply into output. checkFrequency lets a
 * caller ask whether the limiter, which each execute resets, has expired before it sends again.
 */
package com.branorio.pay.cert;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.util.FrequencyLimiter;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

public class DigitalCertSendSms
        extends BaseRequest<DigitalCertSendSms.ReqBean, JPPRespBean<DigitalCertSendSms.RespBean, Void>> {

    private final CertHttpService service;
    private final FrequencyLimiter invoker = new FrequencyLimiter();

    public DigitalCertSendSms(CertHttpService service) {
        this.service = service;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() throws Throwable {
        // The reset happens before the network call, so a request that throws later still counts
        // as an attempt for checkFrequency.
        invoker.reset();
        HttpRequest req = (HttpRequest) service.getApi().create(input).request(PayLogger.getLogger());
        // The generic type passed here, JPPRespBean with RespBean and Void, must describe the same
        // shape as the unchecked cast on the next line.
        HttpResponse<HttpRequest> resp = service.execute(req, new JPGenericType(JPPRespBean.class, RespBean.class, Void.class));
        output = (JPPRespBean<RespBean, Void>) req.getResponseConverter().convert(resp);
    }

    public boolean checkFrequency() {
        return invoker.isExpired();
    }

    @Override
    public int getId() {
        return 6;
    }

    public static class ReqBean extends JPPBaseReqBean {

        @JPName("appSource")
        public String source;

        public ReqBean() {
        }

        /**
         * Copies the package name, the session and its mode, and the source from the boot bean.
         * The other inherited fields keep their defaults.
         */
        public ReqBean(JPPBootBean boot) {
            this.appPackage = boot.packageName;
            this.sessionKey = boot.session;
            this.sessionKeyMode = boot.mode;
            this.source = boot.source;
        }
    }

    public static class RespBean implements Parcelable, Bean {

        @JPName("sendSmsInfo")
        public DigitalCertSms sms;

        public RespBean() {
        }

        protected RespBean(Parcel in) {
            sms = in.readParcelable(DigitalCertSms.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(sms, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RespBean> CREATOR = new Creator<RespBean>() {
            @Override
            public RespBean createFromParcel(Parcel in) {
                return new RespBean(in);
            }

            @Override
            public RespBean[] newArray(int size) {
                return new RespBean[size];
            }
        };

    }

}

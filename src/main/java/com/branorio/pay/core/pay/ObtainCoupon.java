/*
 * Asks the server for coupon options for a source, token, app and pay parameter. execute builds
 * the HTTP request from the service's API and the input bean, runs it through the service with a
 * generic type describing the reply, and converts the response into output with that request's
 * converter. The reply holds the coupon option list and can be written to and rebuilt from a
 * Parcel.
 */
package com.branorio.pay.core.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.pay.core.bean.CouponBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

import java.util.List;

public class ObtainCoupon extends BaseRequest<ObtainCoupon.ReqBean, JPPRespBean<ObtainCoupon.RespBean, ControlBean>> {

    /**
     * Public string constants exposed by this request class.
     */
    public static final String SOURCE_TYPE_CASHIER = "payIndex";
    public static final String SOURCE_TYPE_COMBINATION = "combinPay";
    private final PayHttpService service;

    public ObtainCoupon(PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        // A fixed id for this request type.
        return 161;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() throws Throwable {
        HttpRequest request = (HttpRequest) service.getApi().obtainCoupon(input).request();
        // The generic type lists the outer response class and then its two type arguments, in the
        // same order as in this class's declared response type.
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class));
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    public static class ReqBean extends JPPBaseReqBean {

        /**
         * Sent under the wire name source.
         */
        @JPName("source")
        public String source;

        /**
         * Sent under the wire name token.
         */
        @JPName("token")
        public String token;

        @JPName("appId")
        public String appId;

        @JPName("payParam")
        public String payParam;

        public ReqBean() {

        }

        /**
         * Copies only the package name and session from the boot bean; source, token, appId and
         * payParam stay null until the caller sets them.
         */
        public ReqBean(JPPBootBean bootBean) {
            this.appPackage = bootBean.packageName;
            this.sessionKey = bootBean.session;
        }
    }

    public static class RespBean implements Parcelable, Bean {

        /**
         * Filled from the couponList field of the reply; the items are CouponBean.OptionBean
         * values.
         */
        @JPName("couponList")
        public List<CouponBean.OptionBean> options;

        protected RespBean(Parcel in) {
            // Each item is built with CouponBean.OptionBean's CREATOR; a list written as null
            // reads back as null.
            options = in.createTypedArrayList(CouponBean.OptionBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the list in the typed form that the Parcel constructor reads.
            dest.writeTypedList(options);
        }

        @Override
        public int describeContents() {
            // Returns 0 because the bean carries no file descriptors.
            return 0;
        }

        /**
         * Required by Parcelable to rebuild beans and arrays of beans from a Parcel.
         */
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

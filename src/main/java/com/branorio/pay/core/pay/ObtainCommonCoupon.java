/*
 * Asks the server for common coupon options for a channel, token, app and pay parameter, and can
 * name a specific coupon id. execute builds the HTTP request from the service's API and the input
 * bean, runs it through the service with a generic type describing the reply, and converts the
 * response into output with that request's converter. The reply holds the coupon option list,
 * offers the first option through a helper, and can be written to and rebuilt from a Parcel.
 */
package com.branorio.pay.core.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.pay.core.bean.CommonCouponOptionBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

import java.util.List;

public class ObtainCommonCoupon extends BaseRequest<ObtainCommonCoupon.ReqBean, JPPRespBean<ObtainCommonCoupon.RespBean, ControlBean>> {

    private final PayHttpService service;

    public ObtainCommonCoupon(PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        // A fixed id for this request type.
        return 162;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() throws Throwable {
        HttpRequest request = (HttpRequest) service.getApi().obtainCommonCoupon(input).request();
        // The generic type lists the outer response class and then its two type arguments, in the
        // same order as in this class's declared response type.
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class));
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    public static class ReqBean extends JPPBaseReqBean {

        @JPName("source")
        public String source;

        /**
         * The Java field names differ from their wire names here: channelId goes out as
         * payChannelId and channelToken as token.
         */
        @JPName("payChannelId")
        public String channelId;

        @JPName("token")
        public String channelToken;

        @JPName("appId")
        public String appId;

        @JPName("payParam")
        public String payParam;

        /**
         * Sent as couponId; it stays null unless the caller sets it.
         */
        @JPName("couponId")
        public String couponId;

        public ReqBean() {
        }

        /**
         * Copies the package name, session and source from the boot bean; the channel, token, app,
         * pay parameter and coupon fields stay null until set.
         */
        public ReqBean(JPPBootBean bootBean) {
            this.appPackage = bootBean.packageName;
            this.sessionKey = bootBean.session;
            this.source = bootBean.source;
        }
    }

    public static class RespBean implements Parcelable, Bean {

        /**
         * Filled from the couponList field of the reply.
         */
        @JPName("couponList")
        public List<CommonCouponOptionBean> options;

        /**
         * Returns null when the list is null or empty, so callers must check for null. For
         * example, a list of three options returns the one at index 0.
         */
        public CommonCouponOptionBean getFirst() {
            return options != null && options.size() > 0
                    ? options.get(0) : null;
        }

        protected RespBean(Parcel in) {
            // Each item is built with CommonCouponOptionBean's CREATOR; a list written as null
            // reads back as null.
            options = in.createTypedArrayList(CommonCouponOptionBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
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

/*
 * Sends a URL to the server and gets a jump URL back. execute asks the service's API for the call
 * with the input bean, runs the underlying HTTP request through the service with a generic type
 * describing the reply, and converts the response into output with that request's converter. The
 * reply bean can be written to and rebuilt from a Parcel.
 */
package com.branorio.pay.core.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

public class DealH5Url extends BaseRequest<DealH5Url.ReqBean, JPPRespBean<DealH5Url.RespBean, ControlBean>> {

    private final PayHttpService service;

    public DealH5Url(PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        // A fixed id for this request type.
        return 208;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() throws Throwable {
        HttpRequest request = (HttpRequest) service.getApi().dealH5Url(input).request();
        // The generic type lists the outer response class and then its two type arguments, in the
        // same order as in this class's declared response type.
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(JPPRespBean.class, DealH5Url.RespBean.class, ControlBean.class));
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    public static class ReqBean extends JPPBaseReqBean {

        /**
         * Sent under the wire name url.
         */
        @JPName("url")
        public String url;
    }

    /**
     * Holds the single field the server returns; the parser fills it through the JPName mapping.
     */
    public static class RespBean implements Parcelable, Bean {

        @JPName("jumpUrl")
        public String jumpUrl;

        /**
         * A no-argument constructor for building an empty instance.
         */
        public RespBean() {

        }

        protected RespBean(Parcel in) {
            // Reads the only field that writeToParcel writes, so a null jumpUrl reads back as
            // null.
            jumpUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(jumpUrl);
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

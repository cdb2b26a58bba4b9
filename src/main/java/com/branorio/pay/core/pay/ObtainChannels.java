/*
 * Asks the server for the list of payment channels that apply to a pay parameter and app id.
 * execute builds the HTTP request from the service's API and the input bean, runs it through the
 * service with a generic type describing the reply, and converts the response into output with
 * that request's converter. The reply wraps the channel list in a bean that can be written to and
 * rebuilt from a Parcel.
 */
package com.branorio.pay.core.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

import java.util.List;

public class ObtainChannels extends BaseRequest<ObtainChannels.ReqBean, JPPRespBean<ObtainChannels.RespBean, ControlBean>> {

    private final PayHttpService service;

    public ObtainChannels(PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        // A fixed id for this request type.
        return 163;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() throws Throwable {
        HttpRequest request = (HttpRequest) service.getApi().obtainChannels(input).request();
        // The generic type lists the outer response class and then its two type arguments, in the
        // same order as in this class's declared response type.
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class));
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    public static class ReqBean extends JPPBaseReqBean {

        /**
         * Sent under the wire name payParam, with appId below it.
         */
        @JPName("payParam")
        public String payParam;

        @JPName("appId")
        public String appId;
    }

    public static class RespBean implements Parcelable, Bean {

        /**
         * Filled from the payChannelList field of the reply; the Java name differs from the wire
         * name.
         */
        @JPName("payChannelList")
        public List<PayChannelBean> channels;

        public RespBean() {

        }

        protected RespBean(Parcel in) {
            // createTypedArrayList builds each item with PayChannelBean's CREATOR. A list written
            // as null reads back as null, and an empty list reads back as an empty list.
            channels = in.createTypedArrayList(PayChannelBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the list in the typed form that the Parcel constructor reads.
            dest.writeTypedList(channels);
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

/*
 * Request step that sends the dispatch request and stores the server reply, whose data says
 * whether the new SDK or the legacy one handles the payment. execute() runs synchronously. It
 * builds the HTTP request from the API with the inherited input and runs it through
 * PayHttpService, using a type that describes JPPRespBean of RespBean and ControlBean. It then
 * converts the response into output, which callers read with getOutput().
 */
package com.branorio.pay.dispatcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

public class ObtainDispatchInfo extends BaseRequest<ObtainDispatchInfo.ReqBean, JPPRespBean<ObtainDispatchInfo.RespBean, ControlBean>> {

    private final PayHttpService service;

    public ObtainDispatchInfo(PayHttpService service) {
        this.service = service;
    }

    @Override
    public void execute() throws Throwable {
        HttpRequest request = service.getApi().obtainDispatchInfo(input).request();
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(JPPRespBean.class, ObtainDispatchInfo.RespBean.class, ControlBean.class));
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    @Override
    public int getId() {
        return 17;
    }

    /**
     * Request body. appId is sent under the key bizId and payParam under accountParam, while the
     * session key and its mode are fields inherited from JPPBaseReqBean.
     */
    public static class ReqBean extends JPPBaseReqBean {

        @JPName("source")
        public String source;             //来源标识

        @JPName("bizId")
        public String appId;

        @JPName("accountParam")
        public String payParam;
    }

    public static class RespBean implements Parcelable, Bean {
        @JPName("fingerSwitch")
        public boolean fingerSwitch;   // 是否开启指纹

        @JPName("tdSignedDataSwitch")
        public boolean tdSignedDataSwitch;

        /**
         * Starts true, so the new SDK is the default unless the reply sets this switch to false.
         */
        @JPName("lightVersionCutSwitch")
        public boolean newSdk = true;  // 是否走新代码，默认走新代码

        public RespBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each boolean is written as one byte in a fixed order, and the Parcel constructor
            // must read them back in that same order. Reordering or adding a field therefore needs
            // a change in both places.
            dest.writeByte(this.fingerSwitch ? (byte) 1 : (byte) 0);
            dest.writeByte(this.tdSignedDataSwitch ? (byte) 1 : (byte) 0);
            dest.writeByte(this.newSdk ? (byte) 1 : (byte) 0);
        }

        protected RespBean(Parcel in) {
            this.fingerSwitch = in.readByte() != 0;
            this.tdSignedDataSwitch = in.readByte() != 0;
            this.newSdk = in.readByte() != 0;
        }

        public static final Creator<RespBean> CREATOR = new Creator<RespBean>() {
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

/*
 * Requests the bank-card binding discount list from the pay HTTP service as one use-case step. The
 * caller sets a ReqBean as input; execute builds the HTTP request from the service API, runs it,
 * and converts the response into a JPPRespBean whose data is a RespBean and whose control part is
 * a ControlBean, stored as output. RespBean carries a title and a list of bank discount entries
 * and can travel in a Parcel.
 */
package com.branorio.pay.core.bindcard;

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

import java.util.List;

public class ObtainBindCardDiscount extends BaseRequest<ObtainBindCardDiscount.ReqBean, JPPRespBean<ObtainBindCardDiscount.RespBean, ControlBean>> {

    public ObtainBindCardDiscount(PayHttpService service) {
        this.service = service;
    }

    /**
     * The service supplies both the API that builds the request and the executor that runs it.
     */
    private final PayHttpService service;

    @Override
    public int getId() {
        return 240;
    }

    @Override
    public void execute() throws Throwable {
        HttpRequest httpRequest = service.getApi().obtainBindCardDiscount(this.input).request();
        // JPGenericType names the outer JPPRespBean and its two type arguments so the converter
        // can build the nested types that the unchecked cast below expects.
        HttpResponse<HttpRequest> response = service.execute(httpRequest,
                new JPGenericType(JPPRespBean.class,
                        RespBean.class,
                        ControlBean.class
                ));
        this.output = (JPPRespBean<RespBean, ControlBean>) httpRequest.getResponseConverter().convert(response);
    }

    public static class ReqBean extends JPPBaseReqBean {
        @JPName("appId")
        public String appId;

        @JPName("payParam")
        public String payParam;

        @JPName("sdkToken")
        public String sdkToken;
    }

    public static class RespBean implements Parcelable, Bean {
        @JPName("title")
        public String title;

        /**
         * The server sends this list under the key bankMarketingList.
         */
        @JPName("bankMarketingList")
        public List<BankDiscountBean> discountList;

        /**
         * Reads in the same order writeToParcel writes: title first, then the typed list built
         * with BankDiscountBean.CREATOR.
         */
        protected RespBean(Parcel in) {
            title = in.readString();
            discountList = in.createTypedArrayList(BankDiscountBean.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeTypedList(discountList);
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

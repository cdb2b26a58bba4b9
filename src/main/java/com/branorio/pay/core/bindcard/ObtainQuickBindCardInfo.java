/*
 * Fetches the one-key card-binding screen data. execute passes the ReqBean in input to
 * PayHttpService, and the converted JPPRespBean, carrying RespBean data and a ControlBean, becomes
 * output. RespBean holds the title texts, a binding URL, a description prefix and a list of
 * QuickBindBankBean entries, each parcelled through its own CREATOR. It has the same fields in the
 * same parcel order as QuickBindCardInfoBean, but reads its subtitle from the JSON key "subtitle"
 * rather than "subTitle".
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

import java.util.List;

/**
 * 一键绑卡信息
 */
public class ObtainQuickBindCardInfo extends BaseRequest<ObtainQuickBindCardInfo.ReqBean, JPPRespBean<ObtainQuickBindCardInfo.RespBean, ControlBean>> {
    private final PayHttpService service;

    public ObtainQuickBindCardInfo(PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        // Fixed id of this request type, next to 242 and 243 of the other requests in this
        // package.
        return 241;
    }

    @Override
    public void execute() throws Throwable {
        HttpRequest request = service.getApi().obtainQuickBindCardInfo(input).request();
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
    }

    public static class RespBean implements android.os.Parcelable, Bean {

        @JPName("title")
        public String                      title;
        @JPName("subtitle")
        public String                      subTitle;
        @JPName("oneKeyBindCardUrl")
        public String url;    //获取url
        @JPName("bindCardDescPrefix")
        public String bankPrefix;
        @JPName("bankList")
        public List<QuickBindBankBean> bankList;

        /**
         * Reads must follow the exact order of writeToParcel: four strings, then the bank list. A
         * list written as null comes back null.
         */
        protected RespBean(android.os.Parcel in) {
            title = in.readString();
            subTitle = in.readString();
            url = in.readString();
            bankPrefix = in.readString();
            bankList = in.createTypedArrayList(QuickBindBankBean.CREATOR);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(subTitle);
            dest.writeString(url);
            dest.writeString(bankPrefix);
            // writeTypedList parcels each QuickBindBankBean with its own writeToParcel, and
            // createTypedArrayList on the reading side rebuilds them through
            // QuickBindBankBean.CREATOR.
            dest.writeTypedList(bankList);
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

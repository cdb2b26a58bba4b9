/*
 * Refreshes the user's card information during new-card payment. execute encrypts payChannelId,
 * sends the ReqBean through PayHttpService and stores the converted JPPRespBean, with RespBean
 * data and a ControlBean, in output. RespBean returns a token, a UrisBean of addresses and the
 * card details as a CardPinBean, each nested value parcelled with its own class loader.
 */
package com.branorio.pay.core.bindcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.UrisBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.RSA;
import com.branorio.v2.net.http.HttpRequest;

/**
 * 新绑卡支付刷新用户卡信息接口
 */
public class RefreshCardInfo extends BaseRequest<RefreshCardInfo.ReqBean, JPPRespBean<RefreshCardInfo.RespBean, ControlBean>> {
    private final PayHttpService service;

    public RefreshCardInfo(PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        // Fixed id of this request type, after 241 and 242 of the other requests in this package.
        return 243;
    }

    @Override
    public void execute() throws Throwable {
        // payChannelId is sent RSA-encrypted with the server's public key
        input.payChannelId = RSA.encryptToBase64("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2J90v29jSOPt1TP+/W0Ce6P0/2Vl2MXsa2SASun2o6plTAnT2PL6B5Fl7KY5O2XvzfrDMVjIOrANlQ6RL6s2T07FQqoRpwNuCY8beBwvixoNBAxHex7uT8T3C3Hbl4Fv6EK3A7QCJeeHbq5dpG2SU4vpSGVCvxSR9X/jU9dG3bS/0dmbK5CvOf0Z2gsPsBsxfFpyMkF7hUAw1LQXzB6Dbu8IQFO/osKcJEGChNY0gCRD4pLr9Ip22MadmcFVgXzO6Dq6A2Qm9Av4KVCQJgHuHOBEZQN2VsTHy4q58P9sb9Iowcw5WqFaFrT+Soiqabdz5W5TdJOIjcCymLeq7vgxgwIDAQAB", input.payChannelId);
        HttpRequest request = service.getApi().refreshCardInfo(input).request();
        // Decoding matches the other requests here: JPGenericType gives the service the full
        // JPPRespBean<RespBean, ControlBean> shape at run time.
        output = (JPPRespBean) request.getResponseConverter()
                .convert(service.execute(request, new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class)));
    }

    public static class ReqBean extends JPPBaseReqBean {
        @JPName("appId")
        public String  appId;

        @JPName("token")
        public String token;

        @JPName("payParam")
        public String  payParam;

        @JPName("extraInfo")
        public Pay.ExtraInfoBean extraInfo;

        @JPName("payChannelId")
        public String payChannelId;
    }

    public static class RespBean implements Parcelable, Bean {

        @JPName("token")
        public String      token;

        /**
         * Here the JSON key "url" holds a UrisBean object, not a plain string as in the other
         * beans of this package.
         */
        @JPName("url")
        public UrisBean    urls;

        @JPName("bankCardInfo")
        public CardPinBean bankCardInfo;

        /**
         * Reads token, urls, then bankCardInfo in writeToParcel's order; urls or card info written
         * as null comes back null.
         */
        protected RespBean(Parcel in) {
            token = in.readString();
            urls = in.readParcelable(UrisBean.class.getClassLoader());
            bankCardInfo = in.readParcelable(CardPinBean.class.getClassLoader());
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(token);
            dest.writeParcelable(urls, flags);
            dest.writeParcelable(bankCardInfo, flags);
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

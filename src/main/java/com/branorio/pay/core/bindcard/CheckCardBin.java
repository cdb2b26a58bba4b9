/*
 * Sends a card number, with business type, app id, token, payment parameters and name, to the
 * card-bin check call of PayHttpService and stores the parsed reply in output. execute first makes
 * sure the request has a plain secret key, then builds the call from input, runs it, and converts
 * the raw response. The reply is typed as JPPRespBean with a RespBean data part and a ControlBean
 * control part. ReqBean marks its sensitive fields with JPEncryption and receives the encrypted
 * key and encrypted payload through its setters, which fill the "data" and "bizData" keys.
 */
package com.branorio.pay.core.bindcard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.ProtocolVersionHolder;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.UrisBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPEncryption;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

public class CheckCardBin extends BaseRequest<CheckCardBin.ReqBean, JPPRespBean<CheckCardBin.RespBean, ControlBean>> {

    public static final String BIZ_TYPE_BT = "btQuickAddNewCard";

    //接口service
    private final PayHttpService service;

    public CheckCardBin(PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        return 240;
    }

    @Override
    public void execute() throws Throwable {
        // A key the caller already set is kept. Only a null or empty key is replaced by
        // JPUtils.createRandom(16), so the key used for this call stays readable through
        // getSecretKey afterwards.
        if(TextUtils.isEmpty(input.secretKey)) {
            input.secretKey = JPUtils.createRandom(16);
        }
        // The request is built from input only after the key is set, so anything that reads the
        // key while building it sees a non-empty value.
        HttpRequest<JPPRespBean<RespBean, ControlBean>> request =
                service.getApi().checkCardBin(input).request();
        // JPGenericType names the full generic shape so the JPPRespBean wrapper, its RespBean data
        // and its ControlBean control part can be parsed despite erasure.
        HttpResponse<JPPRespBean<RespBean, ControlBean>> response = service.execute(request,
                new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class)
        );
        // The request's own converter turns the HTTP response into output; any failure here or in
        // the call propagates out of execute, which declares Throwable.
        output = request.getResponseConverter().convert(response);
    }


    //请求参数 RequestBean
    public static class ReqBean extends JPPBaseReqBean implements ProtocolVersionHolder {
        @JPName("bizType")
        @JPEncryption
        public String bizType;
        @JPName("cardNo")
        @JPEncryption
        public String cardNo;
        @JPName("appId")
        public String appId;
        @JPName("token")
        public String token;
        @JPName("payParam")
        public String payParam;

        /**
         * Plain secret key, kept out of the sent form by JPExclusion and out of Java serialization
         * by transient; only its encrypted form travels, under "data".
         */
        @JPExclusion
        public transient String secretKey;

        /**
         * Set through setEncryptionSecretKey and sent under the JSON key "data".
         */
        @JPName("data")
        public String encryptedSecretKey;
        /**
         * Set through setEncryptionResult and sent under the JSON key "bizData".
         */
        @JPName("bizData")
        public String encrypted;
        @JPName("name")
        @JPEncryption
        public String name;



        @Override
        public void setEncryptionSecretKey(String encryptionSecretKey) {
            encryptedSecretKey = encryptionSecretKey;
        }

        @Override
        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        @Override
        public void setEncryptionResult(String encryptedData) {
            encrypted = encryptedData;
        }

        /**
         * protocolVersion is inherited from JPPBaseReqBean; these two methods expose it through
         * ProtocolVersionHolder.
         */
        @Override
        public String getProtocolVersion() {
            return protocolVersion;
        }

        @Override
        public void setProtocolVersion(String version) {
            protocolVersion = version;
        }

        @Override
        public String getSecretKey() {
            return secretKey;
        }
    }

    //服务器响应参数
    public static class RespBean implements Bean, Parcelable {
        //卡模型
        @JPName("bankCardInfo")
        public CardPinBean bankCardInfo;
        @JPName("url")
        public UrisBean urls;
        @JPName("token")
        public String token;

        /**
         * The Parcel order is token, urls, bankCardInfo, which differs from the field order above;
         * writeToParcel must keep this same order.
         */
        protected RespBean(Parcel in) {
            token = in.readString();
            urls = in.readParcelable(UrisBean.class.getClassLoader());
            bankCardInfo = in.readParcelable(CardPinBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(token);
            dest.writeParcelable(urls, flags);
            dest.writeParcelable(bankCardInfo, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this to rebuild RespBean from a Parcel and to size arrays of it.
         */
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

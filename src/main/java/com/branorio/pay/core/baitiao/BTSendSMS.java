/*
 * Sends the request through the service API's sendSms adapter. The selected card is marked
 * @JPEncryption and a generated secret key is attached. The reply is parsed as a JPPRespBean
 * carrying a RespBean and no control data. RespBean returns a token, authOrderInfo, bizMethod, a
 * title, a tip and a plan description, and it is Parcelable so it can be handed on. The caller
 * fills input, calls execute and reads the result from output.
 */
package com.branorio.pay.core.baitiao;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.bean.BasePayReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPEncryption;
import com.branorio.v2.lib.encryption.JPSignatureSupport;
import com.branorio.v2.lib.util.JPDigest;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.HttpResponse;

/**
 * 白条发送短信验证码
 */
public class BTSendSMS extends BaseRequest<BTSendSMS.ReqBean, JPPRespBean<BTSendSMS.RespBean, Void>> {

    /**
     * Extends BasePayReqBean like BTEncryptInfo, so secretKey, nonce, ts and the app fields come
     * from there.
     */
    public static class ReqBean extends BasePayReqBean implements JPSignatureSupport {
        /**
         * 来源
         */
        @JPName("source")
        public String source;

        /**
         * 当前支付的渠道id
         */
        @JPName("payChannelId")
        public String payChannelId;

        /**
         * 支付方式类型
         */
        @JPName("payWayType")
        public String payWayType;

        /**
         * 渠道验签数据
         */
        @JPName("channelSign")
        public String payChannelSign;

        /**
         * 签名数据
         */
        @JPName("signData")
        public String sign;

        /**
         * 令牌
         */
        @JPName("token")
        public String token;

        /**
         * 额外信息
         */
        @JPName("extraInfo")
        public Pay.ExtraInfoBean extra;

        /**
         * 当前选中银行卡
         */
        @JPName("bankCard")
        @JPEncryption
        public Pay.BankCardBean card;

        @JPName("payEnum")
        public String payEnum;

        /**
         * Holds a mode value such as CODE_FACE_SMS, declared at the end of this class.
         */
        @JPName("btQuickCode")
        public String code;

        /**
         * Sent under cardInfo, the same key that BTBankCardBean.token is read from.
         */
        @JPName("cardInfo")
        public String cardToken;

        public ReqBean() {
        }

        /**
         * appPackage, sessionKey, appId and payParam are inherited, and source is declared here.
         */
        public ReqBean(JPPBootBean jppBean) {
            this.appPackage = jppBean.packageName;
            this.sessionKey = jppBean.session;
            this.source = jppBean.source;
            this.appId = jppBean.appId;
            this.payParam = jppBean.payParam;
        }

        @Override
        public String sign(Object... params) {
            // A new nonce is made on every call, so the signature must be computed after all
            // signed fields are set.
            nonce = JPUtils.createRandom(8);
            // Unlike the query and encrypt requests, this signature includes payWayType. A null or
            // empty payWayType adds nothing, so the text "null" never enters the digest. For
            // example, channel "C1", payWayType null, nonce "N" and ts "T" give the MD5 of the
            // salt followed by "C1", "N", "T".
            sign = JPDigest.md5("YOUR_SIGN_SALT"
                    + payChannelId
                    + (TextUtils.isEmpty(payWayType) ? "" : payWayType)
                    + nonce + ts);
            return sign;
        }

        /**
         * 表示为发送人脸+验证码验证信息
         */
        public static final String CODE_FACE_SMS = "1";

    }

    /**
     * Data part of the reply. Its Parcel order (authOrderInfo first, then token) differs from the
     * declaration order, and writeToParcel and the constructor must stay in step.
     */
    public static class RespBean implements Parcelable, Bean {

        @JPName("token")
        public String token;

        @JPName("authOrderInfo")
        public String authOrderInfo;

        @JPName("bizMethod")
        public String bizMethod;

        @JPName("title")
        public String title;

        @JPName("commonTip")
        public String tip;

        @JPName("planDesc")
        public String installmentInfo;

        public RespBean() {
        }

        /**
         * Mirrors writeToParcel exactly. Swapping any two reads would exchange their values.
         */
        protected RespBean(Parcel in) {
            this.authOrderInfo = in.readString();
            this.token = in.readString();
            this.bizMethod = in.readString();
            this.title = in.readString();
            this.tip = in.readString();
            this.installmentInfo = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is the contract read by the protected constructor.
            dest.writeString(this.authOrderInfo);
            dest.writeString(this.token);
            dest.writeString(this.bizMethod);
            dest.writeString(this.title);
            dest.writeString(this.tip);
            dest.writeString(this.installmentInfo);
        }

        /**
         * Used by Parcel to rebuild a RespBean through the protected constructor.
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

    private final PayHttpService service;

    public BTSendSMS(PayHttpService service) {
        this.service = service;
    }

    @Override
    public void execute() throws Throwable {
        // As in BTEncryptInfo, a random 16-character key is created only when the caller has not
        // set one.
        if (TextUtils.isEmpty(input.secretKey)) {
            input.secretKey = JPUtils.createRandom(16);
        }
        // The adapter comes from the API's sendSms method rather than from a URL template, so
        // there is no path placeholder here.
        HttpRequestAdapter adapter = service.getApi().sendSms(input);
        // The key must be attached before request() builds the request.
        adapter.putExtra(1, input.getSecretKey());
        HttpRequest request = (HttpRequest) adapter.request();
        // Void as the second type argument means the reply carries no typed control data.
        HttpResponse<HttpRequest> response = service.execute(request,
                new JPGenericType(JPPRespBean.class,
                        RespBean.class,
                        Void.class));
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    @Override
    public int getId() {
        // Fixed request id, distinct from 224 and 226.
        return 228;
    }

}

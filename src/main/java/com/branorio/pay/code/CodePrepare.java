/*
 * Runs the pre-payment request for a scan-code payment as one flow step. The flow passes a ReqBean
 * in through setInput. onExecute makes sure the bean has a secret, runs a KeyHandshake key
 * exchange on it, posts the bean as JSON and keeps the parsed response for getOutput. On success
 * the flow moves on with proceed. Any throwable, including a network or parse failure, goes to
 * onError instead.
 */
package com.branorio.pay.code;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.converter.JsonReqConverter;
import com.branorio.pay.converter.JsonRespConverter;
import com.branorio.pay.core.ProtocolVersionHolder;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.external.ExternalPrepareBean;
import com.branorio.pay.core.handshake.KeyHandshake;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.BaseHttpService;
import com.branorio.v2.net.http.HttpProvider;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.HttpResponse;
import com.branorio.v2.net.http.annotation.Entry;
import com.branorio.v2.net.http.annotation.HttpService;

/**
 * 扫码支付前置
 */
public class CodePrepare implements Step {

    /**
     * One service per step instance, with its converters registered once in the constructor.
     */
    private final CodeHttpService httpService;

    private ReqBean reqBean;
    /**
     * Stays null until onExecute finishes a request, and holds only the latest response.
     */
    private JPPRespBean<RespBean, ControlBean> respBean;

    @Override
    public Object getInput() {
        return getReqBean();
    }

    @Override
    public Object getOutput() {
        return getRespBean();
    }

    @Override
    public void setInput(Object o) {
        setReqBean((ReqBean) o);
    }

    public CodePrepare(HttpProvider httpProvider) {
        this.httpService = new CodeHttpService(httpProvider);
    }

    public ReqBean getReqBean() {
        return reqBean;
    }

    public void setReqBean(ReqBean reqBean) {
        this.reqBean = reqBean;
    }

    public JPPRespBean<RespBean, ControlBean> getRespBean() {
        return respBean;
    }

    @Override
    public void onExecute(Flow use, Step action) {
        try {
            // A secret already on the bean is kept, and only a null or empty one is replaced by
            // JPUtils.createRandom(16). A null reqBean throws here, and the catch sends that to
            // onError.
            if (TextUtils.isEmpty(reqBean.secretKey))
                reqBean.secretKey = JPUtils.createRandom(16);
            // The exchange runs before the request is built, so whatever it writes through the
            // bean's ProtocolVersionHolder setters is serialized into the body.
            KeyHandshake keyHandshake = new KeyHandshake(reqBean);
            keyHandshake.exchangeSecretKey();

            // PrepareApi's annotation makes this a POST whose body comes from the request
            // converter with id 100, which is JsonReqConverter.
            final HttpRequest request = httpService.api.buildRequest(reqBean).request();
            // Asks for the body to be parsed as JPPRespBean<RespBean, ControlBean>.
            HttpResponse httpResponse = httpService.execute(request, new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class));
            // JsonRespConverter (id 1000) does the parsing. An empty body yields null, and the
            // flow still proceeds with a null response.
            respBean = (JPPRespBean<RespBean, ControlBean>) request.getResponseConverter().convert(httpResponse);
            // Called only after respBean is stored, so the next step can read it through
            // getOutput.
            use.proceed();
        } catch (Throwable throwable) {
            use.onError(throwable);
        }
    }

    /**
     * Fixed identifier of this step within the flow.
     */
    @Override
    public int getId() {
        return 192;
    }

    /**
     * Binds PrepareApi to the given HTTP provider and registers the JSON converters it refers to.
     */
    private static class CodeHttpService extends BaseHttpService {

        final PrepareApi api;

        public CodeHttpService(HttpProvider httpProvider) {
            super(httpProvider);
            api = create(PrepareApi.class);
            // The ids 100 and 1000 must match the requestConverter and responseConverter values on
            // PrepareApi.
            factory.addRequestConverter(100, JsonReqConverter.class);
            factory.addResponseConverter(1000, JsonRespConverter.class);
        }

    }

    public interface PrepareApi {

        @HttpService(method = "POST", url = "https://api.example/service/qrVisitControl", requestConverter = 100, responseConverter = 1000)
        HttpRequestAdapter buildRequest(@Entry ReqBean reqBean);

    }

    /**
     * Request body. The JPName values are the JSON keys. Package, session and session mode live in
     * the parent class.
     */
    public static class ReqBean extends JPPBaseReqBean implements ProtocolVersionHolder {

        @JPName("token")
        public String code;

        @JPName("source")
        public String source;

        /**
         * Filled through setEncryptionSecretKey and sent under the key data.
         */
        @JPName("data")
        public String encryptedSecretKey;

        /**
         * The plain secret is transient and marked JPExclusion. JsonReqConverter leaves it out of
         * the JSON body.
         */
        @JPExclusion
        public transient String secretKey;

        public ReqBean() {
        }

        /**
         * Copies package name, session, session mode, source and scanned code from the boot bean.
         * The secret stays empty so onExecute generates one.
         */
        public ReqBean(JPPCodeBootBean bootBean) {
            super.appPackage = bootBean.packageName;
            super.sessionKey = bootBean.session;
            super.sessionKeyMode = bootBean.mode;
            this.source = bootBean.source;
            this.code = bootBean.code;
        }

        @Override
        public String getProtocolVersion() {
            return protocolVersion;
        }

        @Override
        public void setProtocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
        }

        @Override
        public String getSecretKey() {
            return secretKey;
        }

        @Override
        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        @Override
        public void setEncryptionSecretKey(String encryptionKey) {
            this.encryptedSecretKey = encryptionKey;
        }

        /**
         * Drops the whole-body ciphertext that EncryptionReqConverter would hand over. This
         * request goes out through JsonReqConverter instead.
         */
        @Override
        public void setEncryptionResult(String encryptionResult) {
            // do nothing
        }

    }

    /**
     * Prepare response data that can be passed between Android components in a Parcel.
     */
    public static class RespBean extends ExternalPrepareBean {

        @JPName("repeatParam")
        public String repeatParam;// 二次请求需要携带的参数

        @JPName("pinPhone")
        public String pinPhone;// 请用xxxx连续手机号验证

        @JPName("helpUrl")
        public String helpUrl;// 帮助链接地址

        @JPName("isEditPhone")
        public boolean isEditPhone;   // 是否允许用户修改手机号

        public RespBean() {
        }

        /**
         * Reads fields after the parent's and in the same order writeToParcel writes them. The
         * boolean travels as one byte, non-zero meaning true.
         */
        protected RespBean(Parcel in) {
            super(in);
            repeatParam = in.readString();
            pinPhone = in.readString();
            helpUrl = in.readString();
            isEditPhone = in.readByte() != 0;
        }

        /**
         * Must keep the order read by the Parcel constructor, or the fields are restored into the
         * wrong slots.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(repeatParam);
            dest.writeString(pinPhone);
            dest.writeString(helpUrl);
            dest.writeByte((byte) (isEditPhone ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android reads this field to rebuild RespBean instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<RespBean> CREATOR = new Parcelable.Creator<RespBean>() {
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

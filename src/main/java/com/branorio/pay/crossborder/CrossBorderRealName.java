/*
 * Sends the user's real name and ID number to the cross-border real-name service and keeps the
 * parsed reply as output. ReqBean carries the request: realName and idNo are marked for
 * encryption, the encrypted payload and encrypted key go out as bizData and data, and the plain
 * key and the external value are excluded from the sent fields. execute builds the URL, sends the
 * request through the shared PayHttpService and converts the response into a JPPRespBean, so
 * setInput must be called before execute.
 */
package com.branorio.pay.crossborder;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.ProtocolVersionHolder;
import com.branorio.pay.core.TextTemplate;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPEncryption;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

public class CrossBorderRealName extends BaseRequest<CrossBorderRealName.ReqBean, JPPRespBean<Object,ControlBean>> {

    public static final String URL_TEMPLETE = "service/$0crossBorderRealName";
    private final PayHttpService service;

    public CrossBorderRealName(PayHttpService service) {
        this.service = service;
    }

    @Override
    public void execute() throws Throwable {
        // The template and input.external are passed to TextTemplate.fillPlaceholders; input must
        // already be set or this line throws.
        String url = TextTemplate.fillPlaceholders(URL_TEMPLETE, input.external);
        HttpRequest request = (HttpRequest) service.getApi().newCall(url, input).request();
        // The generic type tells the service to parse the body as a JPPRespBean with an Object
        // payload and ControlBean control data.
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(JPPRespBean.class, Object.class, ControlBean.class));
        // The request's own converter turns the raw response into the output that getOutput
        // returns afterwards.
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    @Override
    public int getId() {
        // Fixed id 176 identifies this request type.
        return 176;
    }

    public static class ReqBean extends JPPBaseReqBean implements ProtocolVersionHolder{
        /**
         * 外部环境
         */
        @JPExclusion
        public String external = "";
        /**
         * 加密数据
         */
        @JPName("bizData")
        public String encrypted;
        /**
         * 加密的终端加密因子密钥
         */
        @JPName("data")
        public String encryptedSecretKey;
        /**
         * 明文的终端加密因子密钥
         */
        @JPExclusion
        public transient String secretKey;

        /**
         * 真实姓名
         */
        @JPName("realName")
        @JPEncryption
        public String realName;

        /**
         * 证件号码
         */
        @JPName("idNo")
        @JPEncryption
        public String idNo;

        /**
         * Copied from the boot bean in the constructor and sent under the name source,
         * unencrypted.
         */
        @JPName("source")
        public String source;

        @Override
        public String getSecretKey() {
            return secretKey;
        }

        @Override
        public void setSecretKey(String secretKey) {
            this.secretKey = secretKey;
        }

        @Override
        public void setEncryptionSecretKey(String encryptedSecretKey) {
            this.encryptedSecretKey = encryptedSecretKey;
        }

        @Override
        public void setEncryptionResult(String encrypted) {
            this.encrypted = encrypted;
        }

        @Override
        public String getProtocolVersion() {
            return protocolVersion;
        }

        @Override
        public void setProtocolVersion(String protocolVersion) {
            this.protocolVersion = protocolVersion;
        }

        @SuppressWarnings("WeakerAccess")
        public ReqBean(JPPBootBean bootBean) {
            this.appPackage = bootBean.packageName;
            this.sessionKey = bootBean.session;
            this.source = bootBean.source;
        }
    }
}

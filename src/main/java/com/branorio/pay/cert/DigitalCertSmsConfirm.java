/*
 * Sends the SMS code the user entered, together with the sign result, to confirm a certificate
 * operation. execute makes sure the request carries a secret key and creates one when it is blank.
 * It hands that key to the request adapter as extra 1, runs the request through CertHttpService
 * and stores the converted reply in output. ReqBean exposes the key and receives the encrypted key
 * and payload through its ProtocolVersionHolder methods. Each execute resets a FrequencyLimiter,
 * which checkFrequency then queries.
 */
package com.branorio.pay.cert;

import android.text.TextUtils;

import com.branorio.pay.util.FrequencyLimiter;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.ProtocolVersionHolder;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPEncryption;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.HttpResponse;

public class DigitalCertSmsConfirm
        extends BaseRequest<DigitalCertSmsConfirm.ReqBean, JPPRespBean<DigitalCertSmsConfirm.RespBean, Void>> {

    private final CertHttpService service;
    private final FrequencyLimiter invoker = new FrequencyLimiter();

    public DigitalCertSmsConfirm(CertHttpService service) {
        this.service = service;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() throws Throwable {
        invoker.reset();
        // The key is made only when it is blank, so reusing the same ReqBean keeps its earlier
        // key. The key must exist before create and putExtra below read it.
        if (TextUtils.isEmpty(input.secretKey)) {
            // 未设置密钥时生成 16 位随机密钥
            input.secretKey = JPUtils.createRandom(16);
        }
        HttpRequestAdapter adapter = service.getApi().create(input);
        adapter.putExtra(1, input.getSecretKey());
        HttpRequest req = (HttpRequest) adapter.request(PayLogger.getLogger());
        HttpResponse<HttpRequest> resp = service.execute(req, new JPGenericType(JPPRespBean.class, RespBean.class, Void.class));
        output = (JPPRespBean<DigitalCertSmsConfirm.RespBean, Void>) req.getResponseConverter().convert(resp);
    }

    public boolean checkFrequency() {
        return invoker.isExpired();
    }

    @Override
    public int getId() {
        return 7;
    }

    public static class ReqBean extends JPPBaseReqBean implements ProtocolVersionHolder {

        @JPName("appSource")
        public String source;

        @JPName("signResult")
        @JPEncryption
        public String signResult;

        @JPName("activeCode")
        @JPEncryption
        public String smsCode;

        /**
         * Transient, so Java serialization skips it.
         */
        @JPExclusion
        public transient String secretKey;

        @JPName("data")
        public String encryptedSecretKey;

        @JPName("bizData")
        public String encrypted;

        public ReqBean() {
        }

        public ReqBean(JPPBootBean boot) {
            this.appPackage = boot.packageName;
            this.sessionKey = boot.session;
            this.sessionKeyMode = boot.mode;
            this.source = boot.source;
        }

        @Override
        public String getSecretKey() {
            return secretKey;
        }

        @Override
        public void setSecretKey(String key) {
            this.secretKey = key;
        }

        /**
         * Stores the encrypted form of the key under the wire name data. setEncryptionResult
         * stores the encrypted payload under bizData.
         */
        @Override
        public void setEncryptionSecretKey(String cryptoKey) {
            this.encryptedSecretKey = cryptoKey;
        }

        @Override
        public void setEncryptionResult(String crypto) {
            this.encrypted = crypto;
        }

        @Override
        public String getProtocolVersion() {
            return protocolVersion;
        }

        @Override
        public void setProtocolVersion(String version) {
            this.protocolVersion = version;
        }

    }

    /**
     * Has no fields, so a successful reply carries no business data beyond the JPPRespBean
     * wrapper.
     */
    public static class RespBean implements Bean {

        public RespBean() {
        }

    }

}

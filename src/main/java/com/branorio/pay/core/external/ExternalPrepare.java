/*
 * Sends the external prepare request: a random secret key is made if none is set, encrypted with
 * an RSA public key, and sent with the request. The response is converted into JPPRespBean of
 * ExternalPrepareBean and ControlBean, and a server pin encrypted with the same secret key is
 * decrypted with AES and handed to PayLogger.
 */
package com.branorio.pay.core.external;

import android.text.TextUtils;

import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPExternalBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.AES;
import com.branorio.v2.lib.encryption.RSA;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.HttpResponse;

public class ExternalPrepare extends BaseRequest<ExternalPrepare.ReqBean, JPPRespBean<ExternalPrepareBean, ControlBean>> {

    private final PayHttpService service;

    public ExternalPrepare(PayHttpService service) {
        this.service = service;
    }

    @Override
    public void execute() throws Throwable {
        // A key already present is reused, so callers can supply their own; otherwise 16 random
        // characters are made.
        if (TextUtils.isEmpty(input.secretKey)) {
            input.secretKey = JPUtils.createRandom(16); // 生成key
        }

        // The public key comes from the system property branorio.pay.rsaPublicKey, with the
        // literal used only when that property is unset; the encrypted key is sent under the name
        // data.
        input.encryptedSecretKey = RSA.encryptToBase64(System.getProperty("branorio.pay.rsaPublicKey", "MIIBIjANBgkqhkiG9w0TPEBLWCPHIX6NJMRVXpQDWGZP1V50r02gNAIb9EI+/F9Pf3S9/6Ih0IBta8UDZxc8y9lhRDfP0ZV8N0Du6UX1H2WybmeHXByPYqWNhC3FA5e1G81RIjqBhpYiCG3rzDzxhxnIXKgBbo3fE5V4I7Fwy1Zk3TT3F9DSZfeYoz8fqY8EF4paBUPOpbNF5S/gK5aM9sP/6huoC4NnFv5Z5euAtAqbzBcrIfM8mNFs1YAPgW6Aol8YYXL/qjScBHTIwWB1tJHB2uEs6Er46VvffgXNwSiE2Il4R7Sy3Os0WQXTOkAzZEXWVIU1SbZYa6w06D6dq3Edwcm5ImTwYiY+Hozvtldo7O9TzAFOrjIqvTzo3yzyspHZDDYF"),
                input.secretKey); // 公钥加密key

        HttpRequestAdapter httpRequestAdapter = service.getApi().externalPrepare(input);
        // The plain key is attached to the adapter as extra 1 alongside the request.
        httpRequestAdapter.putExtra(1, input.secretKey);
        HttpRequest request = httpRequestAdapter.request(PayLogger.getRequestContext());
        HttpResponse response = service.execute(request, new JPGenericType(JPPRespBean.class, ExternalPrepareBean.class, ControlBean.class));
        output = (JPPRespBean) request.getResponseConverter().convert(response);

        // The pin is decrypted only when present, using the same secret key with
        // AES/CBC/PKCS5Padding.
        if (output != null && output.data != null && !TextUtils.isEmpty(output.data.encryptedPin)) {
            PayLogger.setServerPin(AES.decryptToString(input.secretKey, output.data.encryptedPin, "AES/CBC/PKCS5Padding"));
        }
    }

    @Override
    public int getId() {
        return 34;
    }

    public static class ReqBean extends JPPBaseReqBean {

        @JPName("merchant")
        public String merchant;

        @JPName("data")
        public String encryptedSecretKey;

        @JPName("source")
        public String source;

        @JPName("orderId")
        public String orderId;

        /**
         * transient keeps the plain key out of Java serialization; only its RSA-encrypted form in
         * encryptedSecretKey is meant for the wire.
         */
        @JPExclusion
        public transient String secretKey;

        @JPName("signData")
        public String sign;

        @JPName("extraInfo")
        public String extraInfo;

        public ReqBean() {

        }

        /**
         * appPackage, sessionKey and sessionKeyMode are inherited from JPPBaseReqBean; the rest
         * map the boot bean's fields one to one.
         */
        public ReqBean(JPPExternalBootBean bean) {
            appPackage = bean.packageName;
            sessionKey = bean.session;
            sessionKeyMode = bean.mode;
            source = bean.source;
            orderId = bean.orderId;
            merchant = bean.merchant;
            sign = bean.sign;
            extraInfo = bean.extraInfo;
        }
    }
}

/*
 * Sends a request that switches a payment setting on or off, and returns the server's typed reply.
 * The caller fills input, a ReqBean that may be built from boot data; OPTERATION_OPEN and
 * OPTERATION_CLOSE are the two opType values defined here. execute then fixes the protocol
 * version, derives tdSignedData from sdkToken, builds the unifiedSwitch request through
 * PayHttpService, runs it, and converts the reply into output.
 */
package com.branorio.pay.core;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.paysetting.PaySettingStatusBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPSignatureSupport;
import com.branorio.v2.lib.util.JPDigest;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

public class PaySettingToggle extends BaseRequest<PaySettingToggle.ReqBean, JPPRespBean<PaySettingStatusBean, ControlBean>> {

    public static final String OPTERATION_OPEN = "open";
    public static final String OPTERATION_CLOSE = "close";

    private final PayHttpService service;

    public PaySettingToggle(PayHttpService service) {
        this.service = service;
    }

    @Override
    public int getId() {
        return 117;
    }

    @Override
    public void execute() throws Throwable {

        // Overwrites any version the caller set, so this request is always sent under 2.0.0.
        input.protocolVersion = "2.0.0";
        // For example, sdkToken "abc" gives "P-TOKEN*_*abc"; a null sdkToken becomes
        // "P-TOKEN*_*null" through string concatenation.
        input.tdSignedData = "P-TOKEN*_*" + input.sdkToken;

        // requestUnifiedSwitch declares request kind KIND_104, which PayHttpService binds to
        // SignatureReqConverter, and response kind KIND_1000 (JsonRespConverter). The cast to
        // HttpRequest gives access to the response converter used below.
        HttpRequest request = (HttpRequest) service.getApi().requestUnifiedSwitch(input).request();
        // The generic type describes JPPRespBean<PaySettingStatusBean, ControlBean>, the same type
        // that output is cast to.
        HttpResponse response = service.execute(request, new JPGenericType(JPPRespBean.class, PaySettingStatusBean.class, ControlBean.class));

        output = (JPPRespBean<PaySettingStatusBean, ControlBean>) request.getResponseConverter().convert(response);
    }

    /**
     * JPName sets the wire name, and several names differ from the field: fingerVersion is sent as
     * fingerPayVersion, isSecurityKeyboard as safeKeyboard, sign as signData, and nonce as
     * nonceStr.
     */
    public static class ReqBean extends JPPBaseReqBean implements JPSignatureSupport {
        @JPName("sdkToken")
        public String sdkToken;
        @JPName("opType")
        public String opType;
        @JPName("payWayType")
        public String payWayType;
        @JPName("mobilePwd")
        public String mobilePwd;
        @JPName("pcPwd")
        public String pcPwd;
        @JPName("fingerPayVersion")
        public String fingerVersion = "3";
        @JPName("source")
        public String source;
        @JPName("safeKeyboard")
        public boolean isSecurityKeyboard;
        @JPName("tdSignedData")
        public String tdSignedData;
        @JPName("fidoSignedData")
        public String fidoSignedData;
        /**
         * Defaults to empty, so an unset value adds nothing to the signature string rather than
         * the text "null".
         */
        @JPName("openSmallFreeId")
        public String openSmallFreeId = "";
        @JPName("signData")
        public String sign;
        @JPName("nonceStr")
        public String nonce;
        @JPName("fidoDeviceId")
        public String fidoDeviceId;
        @JPName("bizId")
        public String bizId;
        @JPName("accountParam")
        public String accountParam;
        @JPName("bizTokenKey")
        public String bizTokenKey;

        public ReqBean() {
        }

        /**
         * Copies the session-related fields from the boot data; boot must not be null.
         */
        public ReqBean(JPPBootBean boot) {
            this.appPackage = boot.packageName;
            this.sessionKey = boot.session;
            this.sessionKeyMode = boot.mode;
            this.source = boot.source;
        }

        @Override
        public String sign(Object... params) {
            // A new nonce is made on every call, so signing twice gives two different signatures.
            // opType, payWayType and openSmallFreeId must already be set, because they feed the
            // digest.
            nonce = JPUtils.createRandom(8);
            // MD5 over a fixed salt followed by opType, payWayType, openSmallFreeId, nonce and ts,
            // in that order, with null fields entering as "null". The params argument is ignored;
            // the digest is both stored in sign and returned.
            return sign = JPDigest.md5("SIGN_SALT_PLACEHOLDER"
                    + opType
                    + payWayType
                    + openSmallFreeId
                    + nonce
                    + ts);
    }
}
}

/*
 * Request step that asks the server for the status of one pay-way type and returns it as a
 * PaySettingStatusBean. It follows the same build, execute and convert steps as ObtainPaySetting
 * but passes PayLogger into request building. Its ReqBean signs itself: sign draws a fresh nonce
 * and stores an MD5 over a fixed salt, the pay-way type, that nonce and the inherited ts.
 * BIZ_ID_GUIDE holds the same string as JPPaySetBean.BIZ_ID_INTERNAL.
 */
package com.branorio.pay.core.paysetting;

import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPSignatureSupport;
import com.branorio.v2.lib.util.JPDigest;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

public class ObtainPaySettingTypeStatus extends BaseRequest<ObtainPaySettingTypeStatus.ReqBean, JPPRespBean<PaySettingStatusBean, ControlBean>> {

    private final PayHttpService service;
    public static final String BIZ_ID_GUIDE = "quanotor";

    public ObtainPaySettingTypeStatus(PayHttpService service) {
        this.service = service;
    }

    @Override
    public void execute() throws Throwable {
        HttpRequest request = service.getApi().obtainPaySettingTypeStatus(input).request(PayLogger.getInstance());
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(JPPRespBean.class, PaySettingStatusBean.class, ControlBean.class));
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    @Override
    public int getId() {
        return 2;
    }

    public static class ReqBean extends JPPBaseReqBean implements JPSignatureSupport {

        /**
         * 当前支付方式类型
         */
        @JPName("payWayType")
        public String payWayType;
        /**
         * 版本号传入3，代表输入密码采用新控件（指纹）;否则传入2
         */
        @JPName("fingerPayVersion")
        public String fingerVersion = "3";
        /**
         * 应用
         */
        @JPName("source")
        public String source;
        @JPName("bizId")
        public String bizId;
        /**
         * 防刷令牌
         */
        @JPName("nonceStr")
        public String nonce;
        /**
         * 防到时令牌
         */
        @JPName("sdkToken")
        public String sdkToken;
        /**
         * md5(salt + payWayType + nonceStr + ts);
         */
        @JPName("signData")
        public String sign;
        /**
         * 支付入口的账户强绑字段
         */
        @JPName("accountParam")
        public String accountParam;
        /**
         * fido设备号
         */
        @JPName("fidoDeviceId")
        public String fidoDeviceId;
        public ReqBean(){
        }

        /**
         * Unlike ObtainPaySetting.ReqBean, bizId is not filled from the boot bean here; bootBean
         * must be non-null.
         */
        public ReqBean(JPPBootBean bootBean){
            this.appPackage = bootBean.packageName;
            this.sessionKey = bootBean.session;
            this.sessionKeyMode = bootBean.mode;
            this.source = bootBean.source;
        }

        @Override
        public String sign(Object... parameters) {
            // Each call replaces nonce, so the sent nonceStr matches the last signature and
            // signing twice gives two different signatures. Example: with payWayType "fingerprint"
            // and nonce "a1b2c3d4", the digest input is the salt, then "fingerprinta1b2c3d4", then
            // ts; a null payWayType is joined as "null".
            nonce = JPUtils.createRandom(8);
            // md5(salt + payWayType + nonceStr + ts);
            sign = JPDigest.md5("SIGN_SALT_PLACEHOLDER" + payWayType + nonce + ts);
            return sign;
        }

    }
}

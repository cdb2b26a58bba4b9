/*
 * Request step that asks the server for the digital certificate status. execute makes sure the
 * request has a secret key, builds the HTTP call from the service's API, runs it, and converts the
 * reply into a JPPRespBean holding a RespBean and a ControlBean. The ReqBean keeps the plain key
 * out of the serialized body and has setters that place the encrypted key and encrypted payload in
 * the fields sent as data and bizData.
 */
package com.branorio.pay.core.paysetting;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.ProtocolVersionHolder;
import com.branorio.pay.core.bean.JPPRespBean;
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

@Deprecated
public class ObtainCertStatus extends BaseRequest<ObtainCertStatus.ReqBean, JPPRespBean<ObtainCertStatus.RespBean, ControlBean>> {

    private final PayHttpService service;

    public ObtainCertStatus(PayHttpService service) {
        this.service = service;
    }

    @Override
    public void execute() throws Throwable {
        // A key set by the caller is reused; only a null or empty one is replaced with a fresh
        // 16-character random value, and this happens before the request is built from input.
        if (TextUtils.isEmpty(input.secretKey)) {
            input.secretKey = JPUtils.createRandom(16);
        }

        HttpRequest request = service.getApi().obtainCertStatus(input).request();
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(JPPRespBean.class, ObtainCertStatus.RespBean.class, ControlBean.class));
        // output is what a later flow step reads through getOutput, as the presenter does for
        // ObtainPaySetting.
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    @Override
    public int getId() {
        // Kept distinct from ObtainPaySetting (1) and ObtainPaySettingTypeStatus (2).
        return 3;
    }

    public static class ReqBean extends JPPBaseReqBean implements ProtocolVersionHolder {
        @JPExclusion
        public transient String secretKey;

        /**
         * 是否在-pay库写证书
         */
        @JPEncryption
        @JPName("isCertExists")
        public boolean isCertExists;

        /*——————— 加密字段 ———————*/

        @JPName("data")
        public String encryptedSecretKey;

        /**
         * setEncryptionSecretKey fills the data field and setEncryptionResult fills this one; both
         * stay null until those setters run.
         */
        @JPName("bizData")
        public String encrypted;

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

        @Override
        public void setSecretKey(String key) {
            secretKey = key;
        }

        @Override
        public void setEncryptionSecretKey(String encSecretKey) {
            encryptedSecretKey = encSecretKey;
        }

        @Override
        public void setEncryptionResult(String encrypted) {
            this.encrypted = encrypted;
        }
    }

    /**
     * The parcel form holds only certInfo, which may be null through writeParcelable and
     * readParcelable.
     */
    public static class RespBean implements Parcelable, Bean {

        @JPName("certificateInfo")
        public JPPCertificateBean certInfo;

        public RespBean() {
        }

        protected RespBean(Parcel in) {
            certInfo = in.readParcelable(JPPCertificateBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(certInfo, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ObtainCertStatus.RespBean> CREATOR = new Creator<ObtainCertStatus.RespBean>() {
            @Override
            public ObtainCertStatus.RespBean createFromParcel(Parcel in) {
                return new ObtainCertStatus.RespBean(in);
            }

            @Override
            public ObtainCertStatus.RespBean[] newArray(int size) {
                return new ObtainCertStatus.RespBean[size];
            }
        };
    }
}

/*
 * Asks the server whether a certificate exists and fetches the display data for the certificate
 * status page. The request flow matches the SMS confirm request but has no frequency limiter.
 * execute fills in a secret key when it is blank, passes the key to the adapter as extra 1, sends
 * the request through CertHttpService and converts the reply into output. The reply's RespBean
 * wraps a DigitalCertInfo that holds a title, light and dark logo URLs, status text, button text
 * and a titled list of tips. Both response beans can be parcelled to pass between components.
 */
package com.branorio.pay.cert;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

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

import java.util.List;

public class DigitalCertStatus
        extends BaseRequest<DigitalCertStatus.ReqBean, JPPRespBean<DigitalCertStatus.RespBean, Void>> {

    private final CertHttpService service;

    public DigitalCertStatus(CertHttpService service) {
        this.service = service;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void execute() throws Throwable {
        // TextUtils.isEmpty treats both null and "" as blank. A caller that sets its own key keeps
        // it. A generated key is written back into input, so later reads see the same value.
        if (TextUtils.isEmpty(input.secretKey)) {
            // 未设置密钥时生成 16 位随机密钥
            input.secretKey = JPUtils.createRandom(16);
        }
        HttpRequestAdapter adapter = service.getApi().create(input);
        // Extra 1 gives the plain key to the adapter. It is read through getSecretKey after the
        // blank check, so it sees the generated key when one was made.
        adapter.putExtra(1, input.getSecretKey());
        HttpRequest req = (HttpRequest) adapter.request(PayLogger.getLogger());
        HttpResponse<HttpRequest> resp = service.execute(req, new JPGenericType(JPPRespBean.class, RespBean.class, Void.class));
        output = (JPPRespBean<RespBean, Void>) req.getResponseConverter().convert(resp);
    }

    @Override
    public int getId() {
        // Fixed ID for this request; the other two requests here use 6 and 7.
        return 5;
    }

    public static class ReqBean extends JPPBaseReqBean implements ProtocolVersionHolder {

        @JPName("appSource")
        public String source;

        /**
         * Primitive, so it is false when the caller never sets it.
         */
        @JPName("isCertExists")
        @JPEncryption
        public boolean isExist;

        @JPExclusion
        public transient String secretKey;

        @JPName("data")
        public String encryptedSecretKey;

        @JPName("bizData")
        public String encrypted;

        public ReqBean() {
        }

        /**
         * Same copy from the boot bean as the other requests. isExist and secretKey stay at their
         * defaults until the caller sets them.
         */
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
         * Fills the data field with the encrypted key. setEncryptionResult fills bizData with the
         * encrypted payload.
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

    public static class RespBean implements Parcelable, Bean {

        /**
         * Package-private, unlike the other bean fields, so only code in com.branorio.pay.cert can
         * read it.
         */
        @JPName("certificateInfo")
        DigitalCertInfo cert;

        public RespBean() {
        }

        /**
         * Uses DigitalCertInfo's class loader so the nested Parcelable can be resolved. A null
         * cert written by writeParcelable reads back as null.
         */
        protected RespBean(Parcel in) {
            cert = in.readParcelable(DigitalCertInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(cert, flags);
        }

        @Override
        public int describeContents() {
            return 0;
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

    public static class DigitalCertInfo implements Parcelable, Bean {

        @JPName("title")
        public String title;

        @JPName("brightModeLogo")
        public String brightLogoUrl;

        @JPName("darkModeLogo")
        public String darkLogoUrl;

        @JPName("mainDesc")
        public String status;

        @JPName("buttonText")
        public String button;

        @JPName("subDescTitle")
        public String tipsTitle;

        /**
         * May be null; JPPDigitalCertToggleFragment.setTips skips a null list.
         */
        @JPName("subDescInfos")
        public List<String> tips;

        public DigitalCertInfo() {
        }

        /**
         * Reads six strings and then the tip list, mirroring writeToParcel. createStringArrayList
         * returns null when a null list was written.
         */
        protected DigitalCertInfo(Parcel in) {
            title = in.readString();
            brightLogoUrl = in.readString();
            darkLogoUrl = in.readString();
            status = in.readString();
            button = in.readString();
            tipsTitle = in.readString();
            tips = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(brightLogoUrl);
            dest.writeString(darkLogoUrl);
            dest.writeString(status);
            dest.writeString(button);
            dest.writeString(tipsTitle);
            dest.writeStringList(tips);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DigitalCertInfo> CREATOR = new Creator<DigitalCertInfo>() {
            @Override
            public DigitalCertInfo createFromParcel(Parcel in) {
                return new DigitalCertInfo(in);
            }

            @Override
            public DigitalCertInfo[] newArray(int size) {
                return new DigitalCertInfo[size];
            }
        };

    }

}

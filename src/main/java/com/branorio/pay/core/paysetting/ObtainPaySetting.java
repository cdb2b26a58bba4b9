/*
 * Request step that fetches the payment-setting page: the pay ways for the top and bottom of the
 * page, password-change links, a brand line and a biz id. The presenter sets its input, runs
 * execute on the user-case executor, and reads the converted JPPRespBean from output in the step
 * that follows. ReqBean is built from the boot bean plus a bizType, and RespBean is parcelable so
 * the presenter can save the last response with its own state.
 */
package com.branorio.pay.core.paysetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PayWayBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

import java.util.List;

public class ObtainPaySetting extends BaseRequest<ObtainPaySetting.ReqBean, JPPRespBean<ObtainPaySetting.RespBean, ControlBean>> {

    private final PayHttpService service;

    public ObtainPaySetting(PayHttpService service) {
        this.service = service;
    }

    @Override
    public void execute() throws Throwable {
        // Builds the call from the API with the ReqBean, then executes it with a generic type
        // naming JPPRespBean, RespBean and ControlBean as the shape of the reply.
        HttpRequest request = service.getApi().obtainPaySetting(input).request();
        HttpResponse<HttpRequest> response = service.execute(request, new JPGenericType(JPPRespBean.class, ObtainPaySetting.RespBean.class, ControlBean.class));
        output = (JPPRespBean) request.getResponseConverter().convert(response);
    }

    @Override
    public int getId() {
        return 1;
    }

    /**
     * fingerVersion defaults to "3" and nonceStr gets 8 random characters when the object is
     * constructed, so each ReqBean carries one nonce and a new nonce needs a new ReqBean.
     */
    public static class ReqBean extends JPPBaseReqBean {

        /**
         * “payment”(半屏负一屏)/“account”（交易号账户）
         */
        @JPName("bizType")
        public String bizType;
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
        public String nonceStr = JPUtils.createRandom(8);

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
         * bootBean must be non-null. Its appId is sent as bizId; bizType, accountParam and
         * fidoDeviceId are not set here.
         */
        public ReqBean(JPPBootBean bootBean){
            this.appPackage = bootBean.packageName;
            this.sessionKey = bootBean.session;
            this.sessionKeyMode = bootBean.mode;
            this.source = bootBean.source;
            this.bizId = bootBean.appId;
        }

    }

    public static class RespBean implements Parcelable, Bean {
        /**
         * 会员修改交易密码的url
         */
        @JPName("modifyPwdUrl")
        public String modifyPwdUrl;
        /**
         * 会员修改PC免密额度设置密码的url
         */
        @JPName("modifyPcPwdUrl")
        public String modifyPcPwdUrl;

        /**
         * 负一屏置顶的支付方式集合
         */
        @JPName("payWayInfoList")
        public List<PayWayBean> payWayInfoList;
        /**
         * 负一屏置底的支付方式集合
         */
        @JPName("bottomPayWayInfoList")
        public List<PayWayBean> bottomPayWayInfoList;
        /**
         * 负一屏底部品牌
         */
        @JPName("newBottomDesc")
        public String brand;
        /**
         * 负一屏小额设置用，bizid
         */
        @JPName("bizId")
        public String bizId;

        public RespBean(){
        }

        /**
         * Reads in the exact order writeToParcel writes; createTypedArrayList returns null for a
         * list written as null, which the presenter's null checks on both lists allow for.
         */
        protected RespBean(Parcel in){
            this.modifyPwdUrl = in.readString();
            this.modifyPcPwdUrl = in.readString();
            this.payWayInfoList = in.createTypedArrayList(PayWayBean.CREATOR);
            this.bottomPayWayInfoList = in.createTypedArrayList(PayWayBean.CREATOR);
            this.brand = in.readString();
            this.bizId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(modifyPwdUrl);
            dest.writeString(modifyPcPwdUrl);
            dest.writeTypedList(payWayInfoList);
            dest.writeTypedList(bottomPayWayInfoList);
            dest.writeString(brand);
            dest.writeString(bizId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ObtainPaySetting.RespBean> CREATOR = new Creator<ObtainPaySetting.RespBean>() {
            @Override
            public ObtainPaySetting.RespBean createFromParcel(Parcel in) {
                return new ObtainPaySetting.RespBean(in);
            }

            @Override
            public ObtainPaySetting.RespBean[] newArray(int size) {
                return new ObtainPaySetting.RespBean[size];
            }
        };
    }
}

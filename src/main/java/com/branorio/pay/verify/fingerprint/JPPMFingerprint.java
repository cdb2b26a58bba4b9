/*
 * Declares the contract of the fingerprint module: the status codes its results carry, the states
 * of an invocation and the operations a caller uses. A caller initializes it with an Activity and
 * can read the device id and its state. It then builds a toggle or verify Step, which takes the
 * matching request bean and yields a FingerprintVerifyResultBean, or it shows the toggle screen
 * inside a pay flow. FingerprintVerifyResultBean compares the codes with ==, so each value must
 * stay distinct.
 */
package com.branorio.pay.verify.fingerprint;

import android.app.Activity;

import com.branorio.pay.base.BasePayFlow;
import com.branorio.pay.core.bean.PaySettingTypeBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.usercase.Step;

public interface JPPMFingerprint {
    /**
     * 成功
     */
    int CODE_SUCCESS = 65536;
    /**
     * 加密错误
     */
    int CODE_FAIL_CRYPTO_ERROR = 2;
    /**
     * 用户重复调用(已有一个正在工作中请稍后重试)
     */
    int CODE_USER_REPEATED_CALL = 1;
    /**
     * 其他错误
     */
    int CODE_OTHERS_ERROR = 0;
    /**
     * 服务器错误
     */
    int CODE_SERVER_ERROR = 3;
    /**
     * 参数错误
     */
    int CODE_PARAMETER_ERROR = 4;

    /**
     * 当前Android版本低于API 23
     */
    int CODE_SDK_LESS_23 = 0x1000;
    /**
     * 设备不支持指纹功能
     */
    int CODE_NO_HARDWARE = 0x1001;
    /**
     * 当前应用没有指纹权限
     */
    int CODE_NO_PERMISSION = 0x1002;
    /**
     * 当前设备没有录入任何指纹
     */
    int CODE_NO_FINGERPRINT = 0x1004;
    /**
     * 当前设备没有安全密码保护
     */
    int CODE_NO_KEYGUARD = 0x1003;
    /**
     * 当前应用未支持指纹功能
     */
    int CODE_NO_MODULE = 0x1005;
    /**
     * 无设备指纹设备和指纹传感器
     */
    int CODE_NO_AUTHENTICATOR = 0x2000;
    /**
     * 未注册指纹
     */
    int CODE_UNREGISERED_FACED_ID = 0x2001;
    /**
     * 验证失败
     */
    int CODE_AUTH_FAILED = 0x2002;
    /**
     * 秘钥错误
     */
    int CODE_KEYHANDLE_ERROR = 0x2004;
    /**
     * FacetID为空
     */
    int CODE_FACETID_NULL = 0x2003;
    /**
     * 指纹验证次数过多
     */
    int CODE_VERIFY_TOO_MUCH = 0x2008;
    /**
     * 指纹验证三次均输入错误
     */
    int CODE_VERIFY_THREE_TIME = 0x2009;
    /**
     * 用户中断错误
     */
    int CODE_USER_INTERRUPTED = 0x2005;
    /**
     * 指纹信息发生变更
     */
    int CODE_FINGERS_CHANGER = 0x2006;
    /**
     * 用户取消错误
     */
    int CODE_USER_CANCELLED = 0x2007;
    /**
     * 指纹界面展示
     */
    int CODE_AUTH_UI_DISPLAY = 0x20A0;

    /**
     * 指纹模块变化
     */
    int CODE_CHANGE_MODLE = 0x20A1;


    /**
     * The invocation states are not yet launched and running, followed by one of three end states:
     * canceled, success or failure. These values overlap the low result codes, for example 0 is
     * both INVOKE_STATE_UNLAUNCHED and CODE_OTHERS_ERROR, so a state must never be passed where a
     * result code is expected.
     */
    int INVOKE_STATE_UNLAUNCHED = 0;
    int INVOKE_STATE_RUNNING = 1;
    int INVOKE_STATE_CANCELED = 2;
    int INVOKE_STATE_SUCCESS = 3;
    int INVOKE_STATE_FAILURE = 4;

    void initialize(Activity activity);

    int getDeviceIdState();

    String getDeviceId();

    /**
     * Both factories produce Steps with the same result type, so one result handler can serve both
     * toggle and verify.
     */
    Step<FingerprintToggleReqBean, FingerprintVerifyResultBean> createToggleBusiness(int requestCode, Activity activity);

    Step<FingerprintVerifyReqBean, FingerprintVerifyResultBean> createVerifyBusiness(int requestCode, Activity activity);

    void showFingerprintToggle(BasePayFlow flow,
                               int requestCode,
                               JPPBootBean bootBean,
                               PaySettingTypeBean settingTypeBean,
                               String brand);
}

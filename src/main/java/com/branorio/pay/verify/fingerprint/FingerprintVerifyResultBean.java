/*
 * Holds the outcome of a fingerprint toggle or verification step: a fixed status code from
 * JPPMFingerprint, plus optional result text and a downgrade pay way. It travels between
 * components as a Parcel, always in the order code, result, downgradePayWay. isSuccessful and
 * isCanceled classify the code, and getErrorMessage turns a failure code into a Chinese message
 * for the user.
 */
package com.branorio.pay.verify.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

public class FingerprintVerifyResultBean implements Parcelable, Bean {
    public final int code;
    public String result;
    /**
     * The public constructor leaves both strings null, so callers set them after construction when
     * they are needed.
     */
    public String downgradePayWay;

    public FingerprintVerifyResultBean(int code) {
        this.code = code;
    }

    public boolean isSuccessful() {
        return code == JPPMFingerprint.CODE_SUCCESS;
    }

    public boolean isCanceled() {
        // A user cancel and a user interruption both count as cancelled, so callers can handle
        // them the same way instead of as errors.
        return code == JPPMFingerprint.CODE_USER_CANCELLED
                || code == JPPMFingerprint.CODE_USER_INTERRUPTED;
    }

    protected FingerprintVerifyResultBean(Parcel in) {
        super();
        code = in.readInt();
        result = in.readString();
        downgradePayWay = in.readString();
    }

    public static final Creator<FingerprintVerifyResultBean> CREATOR = new Creator<FingerprintVerifyResultBean>() {
        @Override
        public FingerprintVerifyResultBean createFromParcel(Parcel in) {
            return new FingerprintVerifyResultBean(in);
        }

        @Override
        public FingerprintVerifyResultBean[] newArray(int size) {
            return new FingerprintVerifyResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(result);
        dest.writeString(downgradePayWay);
    }

    /**
     * Maps a status code to a user-facing message, and several codes share one text. For example,
     * both too-many-attempts codes give the same try-later message, and codes 0 and 0x2000 to
     * 0x2004 give a generic server-busy message. Any code not listed returns null, including
     * CODE_SUCCESS, CODE_USER_CANCELLED, CODE_SERVER_ERROR and CODE_FINGERS_CHANGER, so callers
     * must handle null.
     */
    public static String getErrorMessage(int code) {
        String message = null;
        switch (code) {
            case JPPMFingerprint.CODE_NO_HARDWARE:
                message = "当前机型不支持指纹支付";
                break;
            case JPPMFingerprint.CODE_NO_KEYGUARD:
                message = "当前设备暂不支持指纹支付，请设置手机锁屏密码";
                break;
            case JPPMFingerprint.CODE_NO_PERMISSION:
                message = "当前应用未获取指纹权限，请到手机设置内授权";
                break;
            case JPPMFingerprint.CODE_NO_FINGERPRINT:
                message = "当前设备没有录入指纹，请设置后重试";
                break;
            case JPPMFingerprint.CODE_SDK_LESS_23:
                message = "手机系统版本过低，暂不支持指纹支付";
                break;
            case JPPMFingerprint.CODE_NO_MODULE:
                message = "应用不支持指纹验证";
                break;
            case JPPMFingerprint.CODE_VERIFY_TOO_MUCH:
            case JPPMFingerprint.CODE_VERIFY_THREE_TIME:
                message = "指纹验证次数过多，请稍后再试";
                break;
            case JPPMFingerprint.CODE_NO_AUTHENTICATOR:
            case JPPMFingerprint.CODE_UNREGISERED_FACED_ID:
            case JPPMFingerprint.CODE_AUTH_FAILED:
            case JPPMFingerprint.CODE_KEYHANDLE_ERROR:
            case JPPMFingerprint.CODE_FACETID_NULL:
            case JPPMFingerprint.CODE_OTHERS_ERROR:
                message = "服务器繁忙,请稍后再试";
                break;
            default:
                break;
        }
        return message;
    }
}

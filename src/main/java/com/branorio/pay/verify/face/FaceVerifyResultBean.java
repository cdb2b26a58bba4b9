/*
 * An immutable record of one face verification: the SDK result code, token, message and raw detail
 * string, made Parcelable. Its code constants are the values FaceVerifyUtils and
 * FaceVerifyPresenter branch on.
 */
package com.branorio.pay.verify.face;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

public class FaceVerifyResultBean implements Parcelable, Bean {

    /**
     * 刷脸验证成功
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * 刷脸验证不通过
     */
    public static final int CODE_FAILURE_1 = 1;
    /**
     * 刷脸验证不通过
     */
    public static final int CODE_FAILURE_2 = 2;
    /**
     * 刷脸过程中，退出操作
     */
    public static final int CODE_CANCEL = 3;
    /**
     * 刷脸功能无权限的时候返回
     */
    public static final int CODE_NO_PERMISSION = 4;
    /**
     * filterResultMessage treats 5 like 1 and 2, returning no message.
     */
    public static final int CODE_FAILURE_5 = 5;
    /**
     * 风险信息
     */
    public static final int CODE_RISK = 6;
    /**
     * Package-private; 7 has no case in filterResultMessage, so it falls through to null.
     */
    static final int CODE_FAILURE_7 = 7;

    public final int code;
    public final String token;
    public final String message;
    /**
     * Holds the SDK's detail argument.
     */
    public final String json;

    public FaceVerifyResultBean(int code, String token, String message, String json) {
        this.code = code;
        this.token = token;
        this.message = message;
        this.json = json;
    }

    /**
     * The read order must match writeToParcel: the int code first, then token, message and json.
     */
    protected FaceVerifyResultBean(Parcel in) {
        this.code = in.readInt();
        this.token = in.readString();
        this.message = in.readString();
        this.json = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(token);
        dest.writeString(message);
        dest.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel and newArray delegate to createBean and createBeanArray.
     */
    public static final Creator<FaceVerifyResultBean> CREATOR = new Creator<FaceVerifyResultBean>() {
        @Override
        public FaceVerifyResultBean createFromParcel(Parcel in) {
            return createBean(in);
        }

        @Override
        public FaceVerifyResultBean[] newArray(int size) {
            return createBeanArray(size);
        }

        public FaceVerifyResultBean createBean(Parcel in) {
            return new FaceVerifyResultBean(in);
        }

        public FaceVerifyResultBean[] createBeanArray(int size) {
            return new FaceVerifyResultBean[size];
        }
    };

}

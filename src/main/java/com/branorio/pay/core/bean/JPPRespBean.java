/*
 * Generic response holder with a result code, message, control part, payload and error code, plus
 * result-code constants. secretKey carries @JPExclusion, unlike the other fields, which carry
 * @JPName keys.
 */
package com.branorio.pay.core.bean;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 服务端返回数据的基类
 * resultData:业务数据，resData:服务端返回的加密后的数据
 */
public class JPPRespBean<DATA, CTRL> implements Bean {

    public static final int OK = 0;// 成功
    public static final int ERROR = 1; // 异常
    public static final int SMS = 2; // 短信

    @JPName("resultCode")
    public int code;
    @JPName("resultMsg")
    public String message;
    @JPName("resData")
    public String encryptedData;
    @JPName("resultCtrl")
    public CTRL ctrl;
    @JPName("resultData")
    public DATA data;
    @JPExclusion
    public String secretKey;
    @JPName("errorCode")
    public String errorCode;

    /**
     * 等待中
     */
    public static final int WAITING = 1024;

    /**
     * 内部结果码
     */
    public static final int INTERNAL_EXCEPTION = 11;
    public static final int INTERNAL_CANCELED = 12;
    public static final int INTERNAL_DATA_ERROR = 13;
    public static final int INTERNAL_INTERRUPT = 14;

    /**
     * Only code 0 counts as success and only code 1 as failure. Any other code, such as SMS (2) or
     * WAITING (1024), makes both checks false.
     */
    public boolean isSuccessful() {
        return code == OK;
    }

    public boolean isFailure() {
        return code == ERROR;
    }
}

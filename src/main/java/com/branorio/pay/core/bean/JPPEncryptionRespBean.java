/*
 * Holds a response whose resultData arrives as an encrypted string; the caller places the
 * decrypted payload in data. toResponseBean then turns it into a JPPRespBean.
 */
package com.branorio.pay.core.bean;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 加密服务端返回数据的基类
 */
public class JPPEncryptionRespBean<DATA, CTRL> implements Bean {

    @JPName("resultCode")
    public int code;
    @JPName("resultMsg")
    public String message;
    @JPName("resultData")
    public String encryptedData;
    @JPName("resultCtrl")
    public CTRL ctrl;

    /**
     * 解密后的 data业务数据
     */
    public DATA data;

    /**
     * The new bean shares code, message, data and ctrl with this one, and its encryptedData stays
     * null. data must therefore be set before this call.
     */
    public JPPRespBean<DATA, CTRL> toResponseBean() {
        JPPRespBean<DATA, CTRL> respBean = new JPPRespBean<>();
        respBean.code = code;
        respBean.message = message;
        respBean.data = data;
        respBean.ctrl = ctrl;
        return respBean;
    }

}

package com.fenrelin.live.models;

import java.io.Serializable;

/**
 * The live gateway's answer: resultCode 0 when the gateway took the call, the business result in resultData.
 */
public class GwResponse<T> implements Serializable {
    public int resultCode;
    public String resultMsg;
    public T resultData;
}

package com.fenrelin.live.models;

import java.io.Serializable;

/** Common part of the chart server's resultData: the business result {code, msg}. */
public class BaseResult implements Serializable {
    public Result result;

    public static class Result implements Serializable {
        public int code;
        public String msg;
    }
}

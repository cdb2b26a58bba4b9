package com.selroza.risk.identity.face.bean;

import java.io.Serializable;

/**
 * The verify server's answer to a face check: code 0 passed; data carries the verify id and a prompt.
 */
public class IdentityResultIn implements Serializable {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String verifyId;
        private String promptMsg;

        public String getVerifyId() {
            return verifyId;
        }

        public String getPromptMsg() {
            return promptMsg;
        }
    }
}

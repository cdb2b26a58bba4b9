/*
 * A request body whose only field, sessionKey, is written by Gson when it is set.
 */
package com.talrinor.payment.quanotor.netnew.bean.request.impl;

import java.io.Serializable;

public class ConfigInfoParam implements Serializable {
    private String sessionKey;
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
}

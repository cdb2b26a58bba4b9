/*
 * Holds one jump URL from the server, read through its only getter.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPDealH5UrlResultData implements Serializable {
    private String jumpUrl;
    public String getJumpUrl() { return jumpUrl; }
}

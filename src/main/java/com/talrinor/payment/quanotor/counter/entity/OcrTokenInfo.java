/*
 * Carries one token string, which a getter reads back.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class OcrTokenInfo implements Serializable {
    private String ocrToken;
    public String getOcrToken() { return ocrToken; }
}

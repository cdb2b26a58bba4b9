/*
 * Public strings for a code request: token, session key, source, mode, data, protocol version.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class QRCodeReqParam implements Serializable {
    public String token;
    public String sessionKey;
    public String source;
    public String mode;
    public String data;
    public String protocolVersion;
}

/*
 * Builds the request by copying six fields from a JDPOpenPayParam when it is constructed.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.JDPOpenPayParam;

/** The visit control request of an outside merchant's order (open pay). */
public class JDPVisitControlParamModel extends CPRequestParam {
    public String merchant;
    public String orderId;
    public String source;
    public String sessionKey;
    public String mode;
    public String extraInfo;

    public JDPVisitControlParamModel(JDPOpenPayParam param) {
        // A null param returns early and leaves all six fields null instead of throwing.
        if (param == null) {
            return;
        }
        merchant = param.merchant;
        orderId = param.orderId;
        source = param.source;
        sessionKey = param.sessionKey;
        // mode is read through getMode(), while the other five values are read straight from
        // fields.
        mode = param.getMode();
        extraInfo = param.extraInfo;
    }
}

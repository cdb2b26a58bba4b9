/*
 * Serializable holder of one ConfigInfoParam. It does not extend CPRequestParam, so it carries
 * none of the shared request fields.
 */
package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.netnew.bean.request.impl.ConfigInfoParam;
import java.io.Serializable;

public class ConfigInfoEncryptParam implements Serializable {
    private ConfigInfoParam configInfoParam;
    public void setConfigInfoParam(ConfigInfoParam configInfoParam) { this.configInfoParam = configInfoParam; }
}

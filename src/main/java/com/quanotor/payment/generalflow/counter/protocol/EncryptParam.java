package com.quanotor.payment.generalflow.counter.protocol;

import com.branorio.json.JsonAdapter;
import com.quanotor.payment.generalflow.core.RunningContext;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request whose sensitive fields travel encrypted: {@link #encrypt()} moves them (as JSON) into
 * "bizData", encrypted with the session key, and puts the wrapped session key into "data".
 */
public abstract class EncryptParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String data;
    public String bizData;

    /** Puts the sensitive fields into the map and clears them here. */
    protected abstract void takeSecrets(Map<String, Object> secrets);

    public void encrypt() {
        Map<String, Object> secrets = new LinkedHashMap<>();
        takeSecrets(secrets);
        if (secrets.isEmpty()) {
            return;
        }
        bizData = RunningContext.encryptData(JsonAdapter.string(secrets));
        data = RunningContext.AES_KEY_RSA;
    }
}

/*
 * Signs the request and logs the signature. It then hands the bean to a fresh
 * EncryptionReqConverter for encryption, the key handshake and the final JSON.
 */
package com.branorio.pay.converter;

import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.ProtocolVersionHolder;
import com.branorio.v2.lib.converter.Converter;
import com.branorio.v2.lib.encryption.JPSignatureSupport;

/**
 * Request bean encrypt converter.
 */
public class SignatureEncryptionReqConverter implements Converter<JPSignatureSupport, String> {

    @Override
    public String convert(JPSignatureSupport req) throws Throwable {
        if (req == null) return null;

        PayLogger.info("Sign:" + req.sign());

        final EncryptionReqConverter instance = new EncryptionReqConverter();
        // The signed bean must also implement ProtocolVersionHolder, or this cast throws
        // ClassCastException.
        return instance.convert((ProtocolVersionHolder) req);
    }

}

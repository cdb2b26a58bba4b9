/*
 * Signs the request bean, logs the signature and serializes it as JSON with no encryption. Fields
 * marked JPExclusion or JPEncryption are left out.
 */
package com.branorio.pay.converter;

import com.branorio.pay.log.PayLogger;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.converter.Converter;
import com.branorio.v2.lib.encryption.JPEncryption;
import com.branorio.v2.lib.encryption.JPSignatureSupport;

/**
 * request bean convert to signature string.
 */
public class SignatureReqConverter implements Converter<JPSignatureSupport, String> {

    @Override
    public String convert(JPSignatureSupport req) throws Throwable {
        if (req == null) return null;

        // sign() runs before serialization, so any state it sets on the bean is included in the
        // JSON.
        PayLogger.info("Sign:" + req.sign());

        return JsonAdapter.string(req, JsonAdapter.getDefaultNameStrategy(), null, new Class[]{JPExclusion.class, JPEncryption.class});
    }

}

/*
 * Signs the request and logs the signature. It then serializes the bean as JSON, skipping only
 * JPExclusion fields, so fields marked JPEncryption are not removed.
 */
package com.branorio.pay.converter;

import com.branorio.pay.log.PayLogger;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.converter.Converter;
import com.branorio.v2.lib.encryption.JPSignatureSupport;

/**
 * request bean convert to signature string.
 */
public class SimpleSignatureReqConverter implements Converter<JPSignatureSupport, String> {

    @Override
    public String convert(JPSignatureSupport req) throws Throwable {
        if (req == null) return null;

        // sign() runs first, so anything it stores on the bean is part of the returned JSON.
        PayLogger.info("Sign:" + req.sign());

        return JsonAdapter.string(req, JsonAdapter.getDefaultNameStrategy(), null, new Class[]{JPExclusion.class});
    }

}

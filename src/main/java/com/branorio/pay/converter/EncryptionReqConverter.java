/*
 * Serializes the request, encrypts that JSON with the bean's own secret and stores the ciphertext
 * back on the bean. It then runs the key handshake and serializes the bean a second time as the
 * body actually sent.
 */
package com.branorio.pay.converter;

import android.text.TextUtils;

import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.ProtocolVersionHolder;
import com.branorio.pay.core.handshake.KeyHandshake;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.converter.Converter;
import com.branorio.v2.lib.encryption.AES;
import com.branorio.v2.lib.encryption.JPEncryption;

/**
 * Request bean encrypt converter.
 */
public class EncryptionReqConverter implements Converter<ProtocolVersionHolder, String> {

    @Override
    public String convert(ProtocolVersionHolder req) throws Throwable {
        if (req == null) return null;

        String rawJson = JsonAdapter.string(req, new Class[]{JPEncryption.class});
        if (TextUtils.isEmpty(rawJson)) return null;

        PayLogger.debug("Encryption: " + rawJson.length() + " chars");
        // The bean must already hold a secret key. The cipher is AES/CBC/PKCS5Padding with a
        // Base64 result.
        req.setEncryptionResult(AES.encryptToBase64(req.getSecretKey(), rawJson, "AES/CBC/PKCS5Padding"));

        // handshake
        KeyHandshake keyHandshake = new KeyHandshake(req);
        keyHandshake.exchangeSecretKey();

        // Runs after setEncryptionResult and the handshake so their output is in the body. Fields
        // marked JPExclusion or JPEncryption are dropped.
        String jsonString = JsonAdapter.string(req, JsonAdapter.getDefaultNameStrategy(), null, new Class[]{JPExclusion.class, JPEncryption.class});

        PayLogger.info(jsonString);

        return jsonString;
    }

}

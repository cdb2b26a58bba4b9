/*
 * Parses a response body into a JPPRespBean of the type set through setType. If the server sends
 * an AES-encrypted payload, it decrypts it and parses the plaintext instead. The key is read from
 * request extra 1 and copied onto the result as secretKey.
 */
package com.branorio.pay.converter;

import android.text.TextUtils;

import com.branorio.pay.log.PayLogger;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.encryption.AES;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.net.http.HttpResponse;
import com.branorio.v2.net.http.converter.HttpResponseConverter;

import java.lang.reflect.Type;

public class DecryptionRespConverter implements HttpResponseConverter<JPPRespBean> {
    private Type type;

    @Override
    public JPPRespBean convert(HttpResponse resp) throws Throwable {
        if (resp == null) return null;

        String json = resp.getString();
        // A null response or empty body gives null rather than an error.
        if (TextUtils.isEmpty(json)) return null;

        JPLog.v(json);
        // setType must have been called before convert, since the type decides which bean class is
        // built.
        JPPRespBean respBean = (JPPRespBean) JsonAdapter.object(json, type);
        if (respBean == null) {
            PayLogger.error("Result is null. Type:" + type + " Strategy:" + JsonAdapter.getDefaultNameStrategy());
            return null;
        }

        final String key = (String) resp.getRequest().getExtra(1);
        if (!TextUtils.isEmpty(respBean.encryptedData)) {
            // The decrypted JSON is parsed into the same type and replaces the outer bean, so
            // values only on the outer object are not carried over.
            String decryptJson = AES.decryptToString(key, respBean.encryptedData, "AES/CBC/PKCS5Padding");
            PayLogger.debug("Decryption:" + decryptJson);
            respBean = (JPPRespBean) JsonAdapter.object(decryptJson, type);
        }

        respBean.secretKey = key;
        return respBean;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public void setType(Type type) {
        this.type = type;
    }
}

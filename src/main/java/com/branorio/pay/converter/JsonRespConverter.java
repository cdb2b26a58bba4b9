/*
 * Parses a response body into a JPPRespBean of the type set through setType, with no decryption.
 * CodePrepare registers it under id 1000. The request's extra 1 is copied onto the result as
 * secretKey.
 */
package com.branorio.pay.converter;

import android.text.TextUtils;

import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.net.http.HttpResponse;
import com.branorio.v2.net.http.converter.HttpResponseConverter;

import java.lang.reflect.Type;

/**
 * Response json to bean.
 */
public class JsonRespConverter implements HttpResponseConverter<JPPRespBean> {

    private Type type;

    @Override
    public JPPRespBean convert(HttpResponse resp) throws Throwable {
        if (resp == null) return null;

        String json = resp.getString();
        // A null response or empty body gives null rather than an error.
        if (TextUtils.isEmpty(json)) return null;

        JPLog.v(json);
        JPPRespBean respBean = (JPPRespBean) JsonAdapter.object(json, type);
        // If the JSON parses to null, null is returned and no key is set.
        if (respBean != null) {
            respBean.secretKey = (String) resp.getRequest().getExtra(1);
        }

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

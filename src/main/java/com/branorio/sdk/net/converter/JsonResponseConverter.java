package com.branorio.sdk.net.converter;

import com.branorio.json.JsonAdapter;
import com.branorio.sdk.net.bean.ResponseBean;

/**
 * Parses the body as JSON into the result type ({@code ResponseBean<DATA, CTRL>}). An empty body
 * gives null; malformed JSON throws (the service reports it as a parse failure).
 */
public class JsonResponseConverter<DATA, CTRL> extends NetResponseConverter<DATA, CTRL> {

    @Override
    public ResponseBean<DATA, CTRL> convert(String body) throws Throwable {
        if (body == null || body.length() == 0) {
            return null;
        }
        return JsonAdapter.object(body, type != null ? type : ResponseBean.class);
    }
}

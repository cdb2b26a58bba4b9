package com.branorio.sdk.net.converter;

import com.branorio.json.JsonAdapter;
import com.branorio.lib.converter.Converter;

/**
 * The request entry as a JSON body (fields named by JPName).
 */
public class JsonRequestConverter implements Converter<Object, String> {

    @Override
    public String convert(Object entry) throws Throwable {
        if (entry == null) {
            return null;
        }
        if (entry instanceof String) {
            return (String) entry;
        }
        return JsonAdapter.string(entry);
    }
}

/*
 * Turns any request object into a JSON body with the default naming strategy, skipping fields
 * marked JPExclusion. A null request gives a null body.
 */
package com.branorio.pay.converter;

import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.converter.Converter;

/**
 * Request bean convert to json.
 */
public class JsonReqConverter implements Converter<Object, String> {

    @Override
    public String convert(Object req) throws Throwable {
        if (req == null) {
            return null;
        }

        return JsonAdapter.string(req, JsonAdapter.getDefaultNameStrategy(), null, new Class[]{JPExclusion.class});
    }

}

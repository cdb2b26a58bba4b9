package com.quanotor.payment.generalflow.net.converter;

import com.branorio.sdk.net.bean.ResponseBean;
import com.branorio.sdk.net.converter.JsonResponseConverter;

/**
 * Parses the common answer of the general flow's services; an answer without a message takes
 * its error code as message, so a failure always has text to show.
 */
public class CommonResponseConverter<DATA, CTRL> extends JsonResponseConverter<DATA, CTRL> {

    @Override
    public ResponseBean<DATA, CTRL> convert(String body) throws Throwable {
        ResponseBean<DATA, CTRL> bean = super.convert(body);
        if (bean != null && bean.getCode() != ResponseBean.CODE_SUCCESS
                && (bean.getMessage() == null || bean.getMessage().length() == 0)) {
            bean.setMessage(bean.getErrorCode());
        }
        return bean;
    }
}

package com.quanotor.payment.generalflow.net.converter;

import com.branorio.sdk.net.bean.ResponseBean;
import com.quanotor.payment.generalflow.counter.entity.PayResponse;

/**
 * Parses a pay (or pay poll) answer; the error code of a failed payment result inside the data
 * becomes the answer's error code, so the callbacks see why it failed.
 */
public class PayResultConverter<DATA, CTRL> extends CommonResponseConverter<DATA, CTRL> {

    @Override
    public ResponseBean<DATA, CTRL> convert(String body) throws Throwable {
        ResponseBean<DATA, CTRL> bean = super.convert(body);
        if (bean != null && bean.getErrorCode() == null && bean.getData() instanceof PayResponse) {
            PayResponse data = (PayResponse) bean.getData();
            if (data.resultInfo != null) {
                bean.setErrorCode(data.resultInfo.errorCode);
            }
        }
        return bean;
    }
}

package com.talrinor.payment.quanotor.netnew.converter.processor;

import com.talrinor.payment.quanotor.counter.entity.CPPayConfig;
import com.talrinor.payment.quanotor.counter.entity.ControlInfo;
import com.talrinor.payment.quanotor.netnew.bean.response.Response;

public interface Preprocessor {
    Response<CPPayConfig,ControlInfo> process(Response<CPPayConfig,ControlInfo> p0);
}

/*
 * Turns PayHttpApi into a callable proxy over the given HttpProvider and registers the converter
 * classes that the interface's kinds refer to. Request kinds 100, 101, 103, 104, 105 and 106 map
 * to JsonReqConverter, EncryptionReqConverter, SignatureEncryptionReqConverter,
 * SignatureReqConverter, SimpleSignatureReqConverter and PayRequestConverter. Response kinds 1000
 * and 1001 map to JsonRespConverter and DecryptionRespConverter. Callers get the proxy from
 * getApi, build a request, and run it with execute, as PaySettingToggle does.
 */
package com.branorio.pay.core.service;

import com.branorio.pay.converter.DecryptionRespConverter;
import com.branorio.pay.converter.EncryptionReqConverter;
import com.branorio.pay.converter.JsonReqConverter;
import com.branorio.pay.converter.JsonRespConverter;
import com.branorio.pay.converter.SignatureEncryptionReqConverter;
import com.branorio.pay.converter.SignatureReqConverter;
import com.branorio.pay.converter.SimpleSignatureReqConverter;
import com.branorio.pay.core.baitiao.PayRequestConverter;
import com.branorio.v2.net.http.BaseHttpService;
import com.branorio.v2.net.http.HttpProvider;

/**
 * 主要的Http API接口的使用模块。
 */
public class PayHttpService extends BaseHttpService {

    /**
     * Field initializers run after super(...) returns but before the rest of the constructor body,
     * so this proxy is created before any of the converters below are registered.
     */
    private final PayHttpApi api = create(PayHttpApi.class);

    public PayHttpService(HttpProvider provider) {
        super(provider, 32);

        // 模块内信息 RequestConverter
        factory.addRequestConverter(PayHttpApi.KIND_100, JsonReqConverter.class);
        factory.addRequestConverter(PayHttpApi.KIND_101, EncryptionReqConverter.class);
        factory.addRequestConverter(PayHttpApi.KIND_103, SignatureEncryptionReqConverter.class);
        factory.addRequestConverter(PayHttpApi.KIND_104, SignatureReqConverter.class);
        factory.addRequestConverter(PayHttpApi.KIND_105, SimpleSignatureReqConverter.class);
        factory.addRequestConverter(PayHttpApi.KIND_106, PayRequestConverter.class);

        // 模块内信息 ResponseConverter
        factory.addResponseConverter(PayHttpApi.KIND_1000, JsonRespConverter.class);
        factory.addResponseConverter(PayHttpApi.KIND_1001, DecryptionRespConverter.class);
    }

    public PayHttpApi getApi() {
        return api;
    }
}

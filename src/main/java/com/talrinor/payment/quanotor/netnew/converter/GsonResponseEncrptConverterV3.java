package com.talrinor.payment.quanotor.netnew.converter;

import com.branorio.sdk.netlib.converter.ResponseType;
import com.talrinor.payment.quanotor.net.crypto.CryptoManager;
import com.talrinor.payment.quanotor.netnew.converter.processor.Preprocessor;

/** The answer of a sealed request (CommonEncryptParam): its resultData comes sealed with the same key. */
public class GsonResponseEncrptConverterV3<T> extends GsonResponseConverterV3<T> {

    public GsonResponseEncrptConverterV3(ResponseType<?> responseType, CryptoManager.EncryptInfo encryptInfo,
                                         Preprocessor<T> preprocessor) {
        super(responseType, encryptInfo, preprocessor);
    }
}

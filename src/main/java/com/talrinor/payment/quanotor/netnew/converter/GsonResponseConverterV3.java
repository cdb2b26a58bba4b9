package com.talrinor.payment.quanotor.netnew.converter;

import com.branorio.sdk.netlib.converter.ResponseType;
import com.talrinor.payment.quanotor.net.crypto.CryptoManager;
import com.talrinor.payment.quanotor.netnew.converter.processor.Preprocessor;

/**
 * Version-3 answers: a resultData sealed with the call's key is opened, the answer is read into the
 * response type and handed to the preprocessor.
 */
public class GsonResponseConverterV3<T> extends GsonResponseConverter<T> {

    protected final CryptoManager.EncryptInfo encryptInfo;
    protected final Preprocessor<T> preprocessor;

    public GsonResponseConverterV3(ResponseType<?> responseType, CryptoManager.EncryptInfo encryptInfo,
                                   Preprocessor<T> preprocessor) {
        super(responseType);
        this.encryptInfo = encryptInfo;
        this.preprocessor = preprocessor;
    }

    @Override
    public T convert(String body) {
        T result = super.convert(openResultData(body, encryptInfo));
        return preprocessor == null ? result : preprocessor.process(result);
    }
}

/*
 * Builds the HTTP client for the certificate endpoints. The constructor registers two request
 * converters (ids 100 and 101) and two response converters (ids 1000 and 1001) on the inherited
 * factory. The api proxy built from DigitalCertApi picks among them by those ids.
 */
package com.branorio.pay.cert;

import com.branorio.pay.converter.DecryptionRespConverter;
import com.branorio.pay.converter.EncryptionReqConverter;
import com.branorio.pay.converter.JsonReqConverter;
import com.branorio.pay.converter.JsonRespConverter;
import com.branorio.v2.net.http.BaseHttpService;
import com.branorio.v2.net.http.HttpProvider;

public class CertHttpService extends BaseHttpService {

    /**
     * Field initializers run after the super(...) call and before the constructor body, so this
     * proxy is created before the converters below are registered.
     */
    private final DigitalCertApi api = create(DigitalCertApi.class);

    public CertHttpService(HttpProvider provider) {
        super(provider, 4);
        factory.addRequestConverter(100, JsonReqConverter.class);
        factory.addRequestConverter(101, EncryptionReqConverter.class);
        factory.addResponseConverter(1000, JsonRespConverter.class);
        factory.addResponseConverter(1001, DecryptionRespConverter.class);
    }

    public DigitalCertApi getApi() {
        return api;
    }
}

/*
 * A Response2 subtype that also carries a ResponseBean. Copies go through GatewayResponseBuilder,
 * which keeps the bean when built from a GatewayResponse. Processors can therefore swap the bean
 * with toBuilder().setBean(...) and still keep request, code and message.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2;

import com.jd.jrapp.bm.bmnetwork.jrgateway.bean.ResponseBean;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor.GatewayRequest;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.Response2;

public class GatewayResponse extends Response2 {
    private ResponseBean bean;

    /**
     * Overridden so generic Response2 code that calls newBuilder gets a GatewayResponseBuilder and
     * the bean survives the copy.
     */
    @Override
    public Response2.Builder newBuilder() {
        return toBuilder();
    }

    @Override
    public JRRequest getRequest() {
        return this.getRequest2();
    }

    protected GatewayResponse(GatewayResponseBuilder builder) {
        super(builder);
        bean = builder.bean;
    }

    public ResponseBean getBean() {
        return bean;
    }

    /**
     * Casts the inherited request; a request that is not a GatewayRequest throws
     * ClassCastException.
     */
    public GatewayRequest getRequest2() {
        return (GatewayRequest) super.getRequest();
    }

    public GatewayResponseBuilder toBuilder() {
        return new GatewayResponseBuilder(this);
    }

    public static class GatewayResponseBuilder extends Response2.Builder {
        private ResponseBean bean;

        /**
         * Built from a plain Response2, the bean starts null until setBean is called.
         */
        public GatewayResponseBuilder(Response2 response) {
            super(response);
        }
        public GatewayResponseBuilder() {

        }
        public GatewayResponseBuilder(GatewayResponse response) {
            super(response);
            this.bean = response.bean;
        }

        public GatewayResponseBuilder setBean(ResponseBean bean) {
            this.bean = bean;
            return this;
        }

        @Override
        public Response2 build() {
            return this.buildGatewayResponse();
        }

        /**
         * Checks the inherited request, code and message fields; for example, code -1 or a null
         * message throws IllegalStateException instead of building.
         */
        public GatewayResponse buildGatewayResponse() {
            if (request == null)
                throw new IllegalStateException("request == null");
            if (code < 0)
                throw new IllegalStateException("code < 0: " + code);
            if (message == null)
                throw new IllegalStateException("message == null");
            return new GatewayResponse(this);
        }

    }
}

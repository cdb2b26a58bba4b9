package com.talrinor.payment.quanotor.net.converter;

import com.branorio.sdk.net.converter.JsonRequestConverter;

/**
 * The SDK's request body: the request parameter as JSON. NetService has already sealed its
 * bizData and put the sealed key in "data".
 */
public class JDPayRequestConverter extends JsonRequestConverter {
}

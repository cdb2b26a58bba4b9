/*
 * A card request that sends only the fields inherited from CPRequestParam.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class FrontCardParam extends CPRequestParam {
}

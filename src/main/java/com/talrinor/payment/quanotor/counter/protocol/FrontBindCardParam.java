/*
 * A bind-card request that carries only the shared CPRequestParam fields.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class FrontBindCardParam extends CPRequestParam {
}

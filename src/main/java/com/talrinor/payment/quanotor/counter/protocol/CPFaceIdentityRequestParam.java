/*
 * Declares no members; the request reuses CPRequestParam under its own type name.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPFaceIdentityRequestParam extends CPRequestParam {
}

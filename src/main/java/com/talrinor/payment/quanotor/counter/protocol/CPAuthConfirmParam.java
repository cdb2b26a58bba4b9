/*
 * Adds no members to CPRequestParam; it only gives the request a separate type.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPAuthConfirmParam extends CPRequestParam {
}

/*
 * A user-info query that sends only the shared CPRequestParam fields.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPQueryUserInfoParam extends CPRequestParam {
}

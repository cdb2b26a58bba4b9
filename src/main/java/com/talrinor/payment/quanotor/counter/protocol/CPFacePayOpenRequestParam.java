/*
 * Adds nothing to CPRequestParam; only the type itself tells this request apart.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class CPFacePayOpenRequestParam extends CPRequestParam {
}
